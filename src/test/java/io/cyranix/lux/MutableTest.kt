/*
 * Checks Mutable. Set then modify turn 1 into 20, and a delegated var adds one to reach 21. Also,
 * toMutable writes through to a MutableStateFlow, appending "b" to its value.
 */
package io.cyranix.lux

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.test.Test
import kotlin.test.assertEquals

class MutableTest {

    @Test
    fun holdsSetsModifiesAndDelegates() {
        val mutable = Mutable(1)
        mutable.set(2)
        mutable.modify { it * 10 }
        assertEquals(20, mutable.get())

        var delegated by mutable
        delegated += 1
        assertEquals(21, mutable.get())
    }

    @Test
    fun writesThroughToStateFlow() {
        val flow = MutableStateFlow("a")
        flow.toMutable().modify { it + "b" }
        assertEquals("ab", flow.value)
    }

}
