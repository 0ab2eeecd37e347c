/*
 * Exercises Kotlin standard library pieces: heap-based deep recursion, including calls into
 * another function and thrown exceptions, empty arrays, building a Char from a code, and compareTo
 * through a Comparable reference.
 */
package kotlin

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.compareTo as compareWith

class KotlinPiecesTest {

    @Test
    fun deepRecursionRunsOnTheHeap() {
        val depth = DeepRecursiveFunction<Int, Int> { n -> if (n == 0) 0 else callRecursive(n - 1) + 1 }
        // Each level adds 1, so the result equals the depth of 100,000 nested calls.
        assertEquals(100_000, depth(100_000))
    }

    @Test
    fun deepRecursionAcrossFunctionsAndFailures() {
        val double = DeepRecursiveFunction<Int, Int> { n -> 2 * n }
        // after the other function returns, callRecursive must call the sum again
        val sum = DeepRecursiveFunction<Int, Int> { n -> if (n == 0) 0 else double.callRecursive(n) + callRecursive(n - 1) }
        // sum(n) = 2n + sum(n - 1), so sum(1000) = 2 × (1 + … + 1000) = 1000 × 1001.
        assertEquals(1000 * 1001, sum(1000))

        val failing = DeepRecursiveFunction<Int, Int> { n -> if (n == 0) throw IllegalStateException() else callRecursive(n - 1) }
        // The exception is thrown at depth 50,000 and must pass up through every suspended caller
        // to the outermost call.
        assertThrows(IllegalStateException::class.java) { failing(50_000) }
        val caught = DeepRecursiveFunction<Int, Int> { n -> try { failing.callRecursive(n) } catch (e: IllegalStateException) { -1 } }
        // A caller in a different function catches the callee's exception and returns -1.
        assertEquals(-1, caught(10))
    }

    @Test
    fun emptyArrayHasNoElements() {
        val array: Array<String> = emptyArray()
        assertEquals(0, array.size)
    }

    @Test
    fun charFromCode() {
        assertEquals('A', Char(65))
        assertEquals('\uFFFF', Char(0xFFFF))
        // 0x10000 is one past the largest 16-bit code, so it is refused, as is -1.
        assertThrows(IllegalArgumentException::class.java) { Char(0x10000) }
        assertThrows(IllegalArgumentException::class.java) { Char(-1) }
        assertEquals('B', Char(66.toUShort()))
    }

    @Test
    fun compareToOfComparable() {
        val a: Comparable<String> = "a"
        // compareTo is called through the import alias compareWith; "a" sorts before "b".
        assertTrue(a.compareWith("b") < 0)
    }
}
