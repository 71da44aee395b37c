/*
 * Models a run as Start with an input, Next outputs, and End with an optional error.
 */
package io.cyranix.lux

sealed class Signal<in I, out O> {

    data class Start<I>(val input: I) : Signal<I, Nothing>()

    data class Next<out O>(val output: O) : Signal<Any?, O>()

    data class End(val reason: Throwable?) : Signal<Any?, Nothing>()

}
