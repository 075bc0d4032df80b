/*
 * Covers standalone helpers with no shared state, each judged only by visible results: where
 * iteration stops and what happens once it is exhausted, how exceptions are suppressed, and how a
 * lambda renders as a string.
 */
package app.attrs

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class SmallPartsTest {

    /**
     * Calls nextLong until hasNext turns false, so a wrong end check shows up as a missing or
     * extra value.
     */
    private fun LongProgressionIterator.drain(): List<Long> {
        val values = mutableListOf<Long>()
        while (hasNext()) values += nextLong()
        return values
    }

    @Test
    fun progressionsIterateToTheirEndAndNoFurther() {
        // Counting from 1 by 3 lands exactly on the end value 7, after which nextLong must throw.
        val iterator = LongProgressionIterator(1, 7, 3)
        assertEquals(listOf(1L, 4L, 7L), iterator.drain())
        assertThrows(NoSuchElementException::class.java) { iterator.nextLong() }
        assertEquals(listOf(10L, 7L, 4L), LongProgressionIterator(10, 4, -3).drain())
        // A start above the end with a positive step yields no values at all.
        val empty = LongProgressionIterator(5, 1, 1)
        assertFalse(empty.hasNext())
        assertThrows(NoSuchElementException::class.java) { empty.nextLong() }
    }

    @Test
    fun suppressedExceptionsAreRecorded() {
        val cause = IllegalStateException("cause")
        val suppressed = RuntimeException("later")
        ThrowableSuppressor().addSuppressed(cause, suppressed)
        assertArrayEquals(arrayOf<Throwable>(suppressed), cause.suppressed)
    }

    @Test
    fun lambdasRenderTheirArity() {
        assertEquals("(Any?, Any?) -> Any?", object : ArityLambda<Unit>(2) {}.toString())
        assertEquals("() -> Any?", object : ArityLambda<Unit>(0) {}.toString())
    }
}
