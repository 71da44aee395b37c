/*
 * Tests focuses built by adding Arrow optics to a Mutable holding Pair(Pair(1, "x"), null). Lens
 * chains read and write the nested string, and a Getter and a PSetter attach to a lens focus. A
 * nullable Optional reaches the second slot only when it holds a value.
 */
package io.cyranix.lux.focus

import arrow.core.Either
import arrow.optics.Getter
import arrow.optics.Lens
import arrow.optics.POptional
import arrow.optics.PSetter
import io.cyranix.lux.Mutable
import kotlin.test.Test
import kotlin.test.assertEquals

class FocusTest {

    private val mutable = Mutable(Pair(Pair(1, "x"), null as Int?))

    @Test
    fun lensesReadSetAndModifyNestedPart() {
        val focus = mutable + Lens.pairFirst() + Lens.pairSecond()
        assertEquals("x", focus.get())
        focus.set("y")
        focus.modify { it + "z" }
        assertEquals(Pair(Pair(1, "yz"), null), mutable.get())
    }

    @Test
    fun composedGetterSetterAndOptional() {
        val first = mutable + Lens.pairFirst()
        assertEquals(1, (first + Getter<Pair<Int, String>, Int> { it.first }).get())
        val setter = PSetter<Pair<Int, String>, Pair<Int, String>, Int, Int> { s, map ->
            s.copy(first = map(s.first))
        }
        (first + setter).modify { it + 1 }
        assertEquals(2, mutable.get().first.first)

        val optional = mutable + Lens.pairSecond() + POptional.nullable()
        // With second null the Optional finds nothing and returns Left with the whole held value.
        assertEquals(Either.Left(mutable.get()), optional.getOrModify())
        // Setting through the Optional while second is null leaves it null, as the next assertion
        // checks.
        optional.set(5)
        assertEquals(null, mutable.get().second)

        mutable.set(mutable.get().copy(second = 3))
        // Once second is 3 the Optional focuses it and returns Right(3).
        assertEquals(Either.Right(3), optional.getOrModify())
    }

}
