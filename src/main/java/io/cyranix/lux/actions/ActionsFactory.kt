package io.cyranix.lux.actions

import io.cyranix.lux.Signal
import io.cyranix.lux.asCancel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * What a kind of focus does with a run: onSignal turns the signals of one run into the flow that
 * writes them, onEnd tells it the run was stopped, reset puts it back to its start.
 */
class ActionsFactory<I, O, T>(
        val onSignal: (Flow<Signal<I, O>>) -> Flow<T>,
        val onEnd: (Throwable) -> Unit,
        val reset: () -> Unit
) {

    /**
     * Actions that run work in scope, one run at a time: a start cancels the run in progress. A
     * run signals Start, a Next for each output, then End with the work's exception, if any.
     */
    operator fun invoke(scope: CoroutineScope, work: (I) -> Flow<O>): Actions<I & Any> =
            object : Actions<I & Any> {

                // A no-op until the first start, so cancel, stop and reset before that cancel
                // nothing.
                private var run: () -> Unit = {}

                override fun start(input: I & Any) {
                    // Cancelled before the new launch, so an earlier run cannot write a signal
                    // after this run's Start.
                    cancel()
                    val signals = flow<Signal<I, O>> {
                        emit(Signal.Start<I>(input))
                        emitAll(work(input).map { Signal.Next(it) })
                        emit(Signal.End(null))
                    }.catch { emit(Signal.End(it)) }
                    run = onSignal(signals).launchIn(scope).asCancel()
                }

                override fun stop() {
                    cancel()
                    // onEnd is called even with no run in progress; the focus decides what that
                    // changes.
                    onEnd(CancellationException("Stopped"))
                }

                override fun reset() {
                    cancel()
                    this@ActionsFactory.reset()
                }

                override fun cancel() = run()

            }

}
