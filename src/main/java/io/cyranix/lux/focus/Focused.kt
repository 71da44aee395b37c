/*
 * Binds an optic view to one mutable source value of type S.
 */
package io.cyranix.lux.focus

import io.cyranix.lux.Mutable

interface Focused<S> {

    val source: Mutable<S>

}
