/*
 * Tests the actions that lenses on a shared Async or Stream Mutable produce, under runTest's
 * virtual time. runCurrent runs only work due now, so a delay(10) leaves a run in progress, while
 * advanceUntilIdle finishes everything. Async tests cover success, failure, stop and replacement
 * by a second start; stream tests cover output kept after end and cancel; one test wraps actions
 * in Actions.Instance.
 */
package io.cyranix.lux.actions

import io.cyranix.lux.Async
import io.cyranix.lux.Mutable
import io.cyranix.lux.Stream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertSame

class ActionsTest {

    /**
     * A fresh test class instance per test means these start Idle and empty each time.
     */
    private val async = Mutable<Async<String, Int>>(Async.Idle())

    private val stream = Mutable(Stream<String, Int>())

    @Test
    fun asyncRunsToSuccessAndResets() = runTest {
        val actions = async.lens.toAsyncActions(this) { flow { delay(10); emit(it.length) } }
        actions.start("abc")
        runCurrent()
        assertEquals(Async.Executing("abc"), async.get())
        advanceUntilIdle()
        assertEquals(Async.Success(3), async.get())

        actions.reset()
        assertEquals(Async.Idle(), async.get())
    }

    @Test
    fun asyncWorkThatThrowsEndsInFailure() = runTest {
        val error = IllegalStateException("bad")
        async.lens.toAsyncActions(this) { flow<Int> { throw error } }.start("a")
        advanceUntilIdle()
        assertSame(error, (async.get() as Async.Failure).reason)
    }

    @Test
    fun asyncStopFailsOnlyARunInProgress() = runTest {
        val actions = async.lens.toAsyncActions(this) { flow { delay(10); emit(it.length) } }
        actions.start("a")
        runCurrent()
        // Stop during the delay cancels the run and ends it with a CancellationException, so the
        // state becomes Failure.
        actions.stop()
        advanceUntilIdle()
        assertIs<CancellationException>((async.get() as Async.Failure).reason)

        actions.start("ab")
        advanceUntilIdle()
        // The run has already ended here, so stop leaves Success(2) in place: only a run in
        // progress turns into Failure.
        actions.stop()
        assertEquals(Async.Success(2), async.get())
    }

    @Test
    fun asyncSecondStartCancelsFirst() = runTest {
        val actions = async.lens.toAsyncActions(this) {
            flow { delay(if (it == "slow") 100 else 10); emit(it.length) }
        }
        actions.start("slow")
        runCurrent()
        // This start cancels the slow run before its delay ends, so its length 4 never arrives and
        // Success(2) stands.
        actions.start("ab")
        advanceUntilIdle()
        assertEquals(Async.Success(2), async.get())
    }

    @Test
    fun streamKeepsLastOutput() = runTest {
        stream.lens.toStreamActions(this) { flowOf(1, 2, 3) }.start("a")
        advanceUntilIdle()
        // Three outputs leave the last one, 3, beside Success(Unit) as the run state.
        assertEquals(Stream<String, Int>(Async.Success(Unit), 3), stream.get())

        val error = IllegalStateException("bad")
        stream.lens.toStreamActions(this) { flow { emit(4); throw error } }.start("a")
        advanceUntilIdle()
        // The 4 emitted before the throw is kept, and Failure carries the very error thrown.
        assertEquals(Stream<String, Int>(Async.Failure(error), 4), stream.get())
    }

    @Test
    fun streamCancelKeepsStateAndResetClears() = runTest {
        val actions = stream.lens.toStreamActions(this) { flow { emit(1); delay(10); emit(2) } }
        actions.start("a")
        runCurrent()
        // Cancel stops the run after its first emit but reports no end, so the state stays
        // Executing with 1.
        actions.cancel()
        advanceUntilIdle()
        assertEquals(Stream(Async.Executing("a"), 1), stream.get())

        actions.reset()
        assertEquals(Stream(), stream.get())
    }

    @Test
    fun instanceOverridesStartAndDelegatesTheRest() = runTest {
        val actions = object : Actions.Instance<String>(async.lens.toAsyncActions(this) { flowOf(it.length) }) {
            // Only start is overridden, so " ab " is trimmed to "ab" of length 2, while reset goes
            // straight to the wrapped actions.
            override fun start(input: String) = super.start(input.trim())
        }
        actions.start(" ab ")
        advanceUntilIdle()
        assertEquals(Async.Success(2), async.get())

        actions.reset()
        assertEquals(Async.Idle(), async.get())
    }

}
