package io.cyranix.lux

import io.cyranix.lux.actions.toAsyncActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

/**
 * Counts the words of each argument in turn, printing every state the Machine goes through.
 */
fun main(args: Array<String>) = runBlocking {
    // Blank input makes the work throw, so that argument ends in Failure and the loop goes on.
    val machine = Machine<Async<String, Int>, _>(Async.Idle(), this) { scope, lens ->
        lens.toAsyncActions(scope) { input ->
            flow {
                require(input.isNotBlank()) { "nothing to count" }
                // Trim, then split on runs of whitespace: " a  b c " gives 3.
                emit(input.trim().split(Regex("\\s+")).size)
            }
        }
    }
    // Unconfined, the printer runs at each change, before the next one is made.
    val printer = launch(Dispatchers.Unconfined) { machine.state.collect { println(it) } }
    for (arg in args) {
        machine.actions.start(arg)
        // The work never suspends, so the run is over when this coroutine resumes.
        yield()
    }
    // The printer collects forever; without this cancel runBlocking would never return.
    printer.cancel()
}
