package io.cyranix.lux.actions

import io.cyranix.lux.Signal
import kotlinx.coroutines.flow.Flow

/**
 * What a kind of focus does with a run: onSignal turns the signals of one run into the flow that
 * writes them, onEnd tells it the run was stopped, reset puts it back to its start.
 */
class ActionsFactory<I, O, T>(
        val onSignal: (Flow<Signal<I, O>>) -> Flow<T>,
        val onEnd: (Throwable) -> Unit,
        val reset: () -> Unit
)
