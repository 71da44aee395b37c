/*
 * Models one asynchronous run's state: Executing with its input, Success with its output, Failure
 * with its exception, or Idle. Variance lets each case fit any Async of its type.
 */
package io.cyranix.lux

sealed class Async<in I, out O> {

    data class Executing<I>(val input: I) : Async<I, Nothing>()

    data class Success<out O>(val output: O) : Async<Any?, O>()

    data class Failure(val reason: Throwable) : Async<Any?, Nothing>()

    /**
     * Carries nothing, so every Idle equals every other one.
     */
    class Idle : Async<Any?, Nothing>() {

        override fun equals(other: Any?) = other is Idle

        override fun hashCode() = javaClass.hashCode()

        override fun toString() = "Idle"

    }

}
