/*
 * Wraps a getter and setter pair as a mutable cell that also works as a delegated property, and
 * builds lenses over it: compose exposes one arrow PLens as getter, setter, optional and lens,
 * each tied back to this Mutable as source. Storage comes from a captured local or from a
 * MutableStateFlow.
 */
package io.cyranix.lux

import arrow.optics.Getter
import arrow.optics.PLens
import arrow.optics.POptional
import arrow.optics.PSetter
import io.cyranix.lux.focus.FocusedLens
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Mutable<S>(
    val get: () -> S,
    val set: (S) -> Unit
) : ReadWriteProperty<Nothing?, S> {

    val lens: FocusedLens<S, S> = this.compose(PLens.id())

    fun modify(map: (S) -> S) {
        get().run(map).run(set)
    }

    operator fun <A> plus(lens: PLens<S, S, A, A>) = compose(lens)

    fun <A> compose(lens: PLens<S, S, A, A>): FocusedLens<S, A> =
        object : FocusedLens<S, A> {
            override val source: Mutable<S> = this@Mutable
            override val getter: Getter<S, A> = lens
            override val setter: PSetter<S, S, A, A> = lens
            override val optional: POptional<S, S, A, A> = lens
            override val lens: PLens<S, S, A, A> = lens
        }

    override fun getValue(thisRef: Nothing?, property: KProperty<*>): S {
        return get()
    }

    override fun setValue(thisRef: Nothing?, property: KProperty<*>, value: S) {
        set(value)
    }

    companion object {
        /**
         * Each call captures its own local, so separately created Mutables never share storage.
         */
        operator fun <S> invoke(value: S): Mutable<S> {
            var state = value
            return Mutable({ state }, { state = it })
        }
    }

}

fun <S> MutableStateFlow<S>.toMutable(): Mutable<S> {
    // Writes assign the flow's value, so its collectors see each change.
    return Mutable(this::value, { value = it })
}
