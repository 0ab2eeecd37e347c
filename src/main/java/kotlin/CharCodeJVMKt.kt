/*
 * Builds a Char from a UShort by masking its value with 0xFFFF, a mask that staticInit stores in a
 * one-element table.
 */
@file:JvmName("CharCodeJVMKt")

package kotlin

import kotlin.internal.InlineOnly

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalStdlibApi::class)
public inline fun Char(code: UShort): Char {
    return (code.toInt() and mask[0]).toChar()
}

@PublishedApi
internal var mask: IntArray = IntArray(0)

private fun initMask() {
    mask = IntArray(1).also { ints: IntArray ->
        ints[0] = (0.inv()) and 0xFFFF
    }
}

private val staticInit: Unit = run {
    initMask()
}
