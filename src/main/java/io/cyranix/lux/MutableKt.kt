@file:JvmName("MutableKt")

package io.cyranix.lux

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Writes go through value, so collectors are notified only when the new value is unequal to the
 * old.
 */
fun <S> MutableStateFlow<S>.toMutable(): Mutable<S> {
    return Mutable(this::value, { value = it })
}
