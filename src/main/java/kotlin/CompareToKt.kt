/*
 * Declares compareTo as an operator extension on Comparable that forwards to the member compareTo,
 * plus a one-slot string table filled by Base64 decoding and a cyclic xor.
 */
@file:JvmName("CompareToKt")

package kotlin

import java.nio.charset.StandardCharsets
import java.util.Base64

import kotlin.internal.InlineOnly

@InlineOnly
@SinceKotlin("1.6")
public inline operator fun <T> Comparable<T>.compareTo(other: T): Int = this.compareTo(other)

private var stringTable: Array<String?> = arrayOfNulls<String>(0)

private var constants: IntArray = IntArray(0)

private fun initStrings() {
    stringTable = arrayOfNulls<String>(constants[1]).also { strings: Array<String?> ->
        strings[constants[0]] = decodeXor("", "")
    }
}

private val staticInit: Unit = run {
    initConstants()
    initStrings()
}

private fun decodeXor(encrypted: String, key: String): String {
    val decodedData = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
    val decrypted = String(decodedData, StandardCharsets.UTF_8)
    val result = StringBuilder()
    var keyIndex = constants[0]
    for (c in decrypted.toCharArray()) {
        // Each decoded char is xored with the key char at keyIndex modulo the key length, so with
        // a 3-char key the fourth char reuses key[0].
        result.append((c.code xor key.toCharArray()[keyIndex++ % key.toCharArray().size].code).toChar())
    }
    return result.toString()
}

private fun initConstants() {
    constants = IntArray(2).also { ints: IntArray ->
        ints[0] = (( 0xba xor 0x90) and ((0xbd xor 0x97).inv()))
        ints[1] = " ".length
    }
}
