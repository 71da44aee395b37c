/*
 * Folds a flow of Signal events into a Stream, which keeps the run state and the latest output
 * apart. Each folded value is written through the FocusedSetter as the returned flow is collected.
 * onEnd fails a run that is still Executing, and reset restores an empty Stream.
 */
package io.cyranix.lux.actions

import io.cyranix.lux.Async
import io.cyranix.lux.Signal
import io.cyranix.lux.Stream
import io.cyranix.lux.focus.FocusedSetter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningFold

val <I, O> FocusedSetter<*, Stream<I, O>>.toStreamActions: ActionsFactory<I, O, Stream<I, O>>
    get() {
        // runningFold emits its initial empty Stream first, so collecting sets that before any
        // signal arrives. A Start replaces the whole Stream, which drops the previous result.
        return ActionsFactory(
                onSignal = {
                    it.runningFold(Stream<I, O>(), { stream, signal ->
                        when (signal) {
                            is Signal.Start -> Stream<I, O>(state = Async.Executing(signal.input))
                            is Signal.Next -> stream.copy(result = signal.output)
                            // an end without a reason counts as a successful completion
                            is Signal.End -> when {
                                // For Start(i), Next(a), Next(b), End(null), the state stays
                                // Executing(i) while result becomes a and then b. It ends as
                                // Success(Unit) with result b, because the output lives in result.
                                signal.reason != null -> stream.copy(state = Async.Failure(signal.reason))
                                else -> stream.copy(state = Async.Success(Unit))
                            }
                        }
                    })
                            .onEach { set(it) }
                },
                onEnd = {
                    modify { stream ->
                        when (stream.state) {
                            is Async.Executing -> stream.copy(state = Async.Failure(it))
                            else -> stream
                        }
                    }
                },
                reset = { set(Stream<I, O>()) }
        )
    }
