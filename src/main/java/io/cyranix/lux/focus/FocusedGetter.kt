/*
 * Reads a part A of the current source through an Arrow Getter; composing yields a new view that
 * shares the same source.
 */
package io.cyranix.lux.focus

import arrow.optics.Getter
import io.cyranix.lux.Mutable

interface FocusedGetter<S, A> : Focused<S> {

    val getter: Getter<S, A>

    /**
     * Reads the source afresh on each call, so later changes show up.
     */
    fun get() = getter.get(source.get())

    fun <B> compose(other: Getter<A, B>): FocusedGetter<S, B> = object : FocusedGetter<S, B> {

        override val source: Mutable<S> = this@FocusedGetter.source

        override val getter: Getter<S, B> = this@FocusedGetter.getter.compose(other)

    }

    operator fun <B> plus(other: Getter<A, B>) = compose(other)

}
