/*
 * Pairs an Async state, idle by default, with a result that starts null.
 */
package io.cyranix.lux

data class Stream<I, out O>(
        val state: Async<I, Unit> = Async.Idle(),
        val result: O? = null)
