/*
 * Checks Machine on an Async state whose actions emit the input's length. One test runs in the
 * test scope and follows a composed state. The other passes no scope and drives the run through a
 * test Main dispatcher.
 */
package io.cyranix.lux

import io.cyranix.lux.actions.toAsyncActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalCoroutinesApi::class)
class MachineTest {

    private fun machine(scope: CoroutineScope? = null) =
            Machine<Async<String, Int>, _>(Async.Idle(), scope) { scope, lens ->
                lens.toAsyncActions(scope) { flowOf(it.length) }
            }

    @Test
    fun actionsChangeStateAndComposedStateFollows() = runTest {
        val machine = machine(this)
        // Maps each state to its Success output, or null for any other state.
        val output = machine.compose { (it as? Async.Success)?.output }
        machine.actions.start("abc")
        advanceUntilIdle()
        assertEquals(Async.Success(3), machine.state.value)
        assertEquals(3, output.state.value)
    }

    @Test
    fun withoutScopeRunsOnMain() = runTest {
        // Main is swapped for a dispatcher on runTest's scheduler so advanceUntilIdle drives the
        // run; finally restores it so later tests see the real Main.
        Dispatchers.setMain(StandardTestDispatcher(testScheduler))
        try {
            val machine = machine()
            machine.actions.start("ab")
            // Right after start the run is only queued on that dispatcher, so the state is still
            // Idle.
            assertEquals(Async.Idle(), machine.state.value)
            advanceUntilIdle()
            assertEquals(Async.Success(2), machine.state.value)
        } finally {
            Dispatchers.resetMain()
        }
    }

}
