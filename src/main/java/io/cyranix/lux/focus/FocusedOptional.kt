/*
 * Targets a part A that may be absent, using an Arrow optional over the shared source; writes go
 * through the setter path because the optional doubles as the setter.
 */
package io.cyranix.lux.focus

import arrow.core.Either
import arrow.optics.POptional
import arrow.optics.PSetter
import io.cyranix.lux.Mutable

interface FocusedOptional<S, A> : Focused<S>, FocusedSetter<S, A> {

    val optional: POptional<S, S, A, A>

    /**
     * Right holds the focus when it is present, otherwise Left holds the whole current source
     * unchanged.
     */
    fun getOrModify(): Either<S, A> = optional.getOrModify(source.get())

    fun <B> compose(other: POptional<A, A, B, B>): FocusedOptional<S, B> = optional.compose(other).run {

        object : FocusedOptional<S, B> {

            override val source: Mutable<S> = this@FocusedOptional.source

            override val optional: POptional<S, S, B, B> = this@run

            /**
             * optional here resolves to the override above, the composed optional.
             */
            override val setter: PSetter<S, S, B, B> = optional

        }
    }

    operator fun <B> plus(other: POptional<A, A, B, B>) = compose(other)

}
