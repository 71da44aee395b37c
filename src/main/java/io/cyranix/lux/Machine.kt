/*
 * Bundles a coroutine scope, a read-only state flow and an actions object. initialize stores the
 * value in a MutableStateFlow, gives the actions factory the scope and an identity lens that
 * writes into that flow, and exposes only its read side; compose derives views computed on each
 * read.
 */
package io.cyranix.lux

import io.cyranix.lux.focus.FocusedLens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

class Machine<S, A>(
    val scope: CoroutineScope,
    val state: StateFlow<S>,
    val actions: A
) {

    /**
     * The same scope and actions, over a state derived from this one on each read.
     */
    fun <R> compose(transform: (S) -> R): Machine<R, A> =
        Machine(scope, state.compose(transform), actions)

    companion object {
        /**
         * Holds value in a new state that actions reach through the lens they are given. Without a
         * scope, work runs on Dispatchers.Main.
         */
        operator fun <S, A> invoke(
            value: S,
            scope: CoroutineScope? = null,
            actions: (CoroutineScope, FocusedLens<S, S>) -> A
        ): Machine<S, A> = initialize(value, scope, actions)
    }

}

internal fun Job.asCancel(): () -> Unit {
    return { cancel() }
}

internal fun <S, A> initialize(
    value: S,
    scope: CoroutineScope?,
    actionsFactory: (CoroutineScope, FocusedLens<S, S>) -> A
): Machine<S, A> {
    val state = MutableStateFlow(value)
    val mutable: Mutable<S> = state.toMutable()

    // The fallback scope uses a SupervisorJob, so a failed child job does not cancel its siblings
    // or the scope itself.
    val resultScope =
        scope ?: CoroutineScope(Dispatchers.Main + SupervisorJob())

    val actions = actionsFactory(resultScope, mutable.lens)

    return Machine(resultScope, state, actions)
}

/**
 * Nothing is cached: value and replayCache apply transform on every access, and collect applies it
 * to every upstream emission, so equal outputs can repeat; with transform { it % 2 }, upstream 1
 * then 3 emits 1 twice.
 */
internal fun <T, R> StateFlow<T>.compose(transform: (value: T) -> R): StateFlow<R> {
    return object : StateFlow<R>, Flow<R> by this@compose.map(transform) {

        override suspend fun collect(collector: FlowCollector<R>): Nothing {
            this@compose.collect { collector.emit(transform(it)) }
        }

        override val value: R
            get() = transform(this@compose.value)

        override val replayCache: List<R>
            get() = this@compose.replayCache.map(transform)
    }
}
