/*
 * Writes a part A back by having an Arrow setter rebuild the whole S inside source.modify;
 * composing keeps the same source and extends the setter.
 */
package io.cyranix.lux.focus

import arrow.optics.PSetter
import io.cyranix.lux.Mutable

interface FocusedSetter<S, A> : Focused<S> {

    val setter: PSetter<S, S, A, A>

    fun set(focus: A) = source.modify { setter.set(it, focus) }

    /**
     * map sees only the focused part, and the setter places its result back into the current S.
     */
    fun modify(map: (focus: A) -> A) = source.modify { setter.modify(it, map) }

    fun <B> compose(other: PSetter<A, A, B, B>): FocusedSetter<S, B> = object : FocusedSetter<S, B> {

        override val source: Mutable<S> = this@FocusedSetter.source

        override val setter: PSetter<S, S, B, B> = this@FocusedSetter.setter.compose(other)

    }

    operator fun <B> plus(other: PSetter<A, A, B, B>) = compose(other)

}
