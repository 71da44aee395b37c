/*
 * Turns a flow of Signal events into Async states and writes each one through the FocusedSetter.
 * The writes happen in onEach, so state changes only as the returned flow is collected. onEnd
 * marks a run that is still Executing as failed. reset puts the state back to Idle.
 */
package io.cyranix.lux.actions

import io.cyranix.lux.Async
import io.cyranix.lux.Signal
import io.cyranix.lux.focus.FocusedSetter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

val <I, O> FocusedSetter<*, Async<I, O>>.toAsyncActions: ActionsFactory<I, O, Async<I, O>>
    get() {
        // onEnd changes only an Executing state, so a Success or Failure already written from the
        // signal flow is kept.
        return ActionsFactory(
                onSignal = {
                    it.map {
                        // A reasonless End maps to null, and filterNotNull drops it, so set is
                        // never called with null.
                        when (it) {
                            is Signal.Start -> Async.Executing(it.input)
                            is Signal.Next -> Async.Success(it.output)
                            // an end without a reason leaves the state untouched
                            is Signal.End -> it.reason?.let { Async.Failure(it) }
                        }
                    }
                            .filterNotNull()
                            .onEach { set(it) }
                },
                onEnd = {
                    modify { async ->
                        when (async) {
                            is Async.Executing -> Async.Failure(it)
                            else -> async
                        }
                    }
                },
                reset = { set(Async.Idle()) }
        )
    }
