/*
 * Gives getter, setter and optional views over one source through a single Arrow lens, since a
 * lens can serve as all three.
 */
package io.cyranix.lux.focus

import arrow.optics.Getter
import arrow.optics.PLens
import arrow.optics.POptional
import arrow.optics.PSetter
import io.cyranix.lux.Mutable

interface FocusedLens<S, A> : Focused<S>, FocusedGetter<S, A>, FocusedSetter<S, A>, FocusedOptional<S, A> {

    val lens: PLens<S, S, A, A>

    /**
     * run makes the composed lens this@run, which the new view then uses as its lens, getter,
     * setter and optional over the same source.
     */
    fun <B> compose(other: PLens<A, A, B, B>): FocusedLens<S, B> = lens.compose(other).run {
        object : FocusedLens<S, B> {

            override val source: Mutable<S> = this@FocusedLens.source

            override val lens: PLens<S, S, B, B> = this@run

            // The composed lens also serves as getter, setter and optional.
            override val getter: Getter<S, B> = lens

            override val setter: PSetter<S, S, B, B> = lens

            override val optional: POptional<S, S, B, B> = lens

        }
    }

    /**
     * A lens argument also fits the inherited plus overloads; Kotlin picks this most specific one,
     * so the result stays a FocusedLens.
     */
    operator fun <B> plus(other: PLens<A, A, B, B>) = compose(other)

}
