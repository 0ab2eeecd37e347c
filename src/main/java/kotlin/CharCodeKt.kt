/*
 * Turns an Int into a Char after a range check against a constant table, and takes the exception
 * message prefix from a one-slot string table decrypted with Blowfish. staticInit is declared
 * after both tables, so their empty initial values are set first and then replaced, constants
 * before strings, because the strings are sized and indexed by the constants.
 */
@file:JvmName("CharCodeKt")

package kotlin

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import kotlin.internal.InlineOnly
import kotlin.internal.IntrinsicConstEvaluation

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalStdlibApi::class)
public inline fun Char(code: Int): Char {
    // The range is 0..65535 (charCodeConstants[0]); Char(65) gives 'A', while Char(65536) or
    // Char(-1) throws with the stored prefix followed by the code.
    return if (code in 0..charCodeConstants[0]) {
        code.toChar()
    } else {
        throw IllegalArgumentException("${charCodeStrings[charCodeConstants[1]]}$code")
    }
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalStdlibApi::class)
@InlineOnly
@IntrinsicConstEvaluation
public inline val Char.code: Int
    get() = this.toInt()

@PublishedApi
internal var charCodeStrings: Array<String?> = arrayOfNulls<String>(0)

private fun initStrings() {
    charCodeStrings = arrayOfNulls<String>(charCodeConstants[2]).also { strings: Array<String?> ->
        strings[charCodeConstants[1]] = decryptBlowfish("", "")
    }
}

@PublishedApi
internal var charCodeConstants: IntArray = IntArray(0)

private val staticInit: Unit = run {
    initConstants()
    initStrings()
}

private fun decryptBlowfish(encrypted: String, key: String): String? {
    try {
        val blowfishKey = SecretKeySpec(MessageDigest.getInstance("").digest(key.toByteArray(StandardCharsets.UTF_8)), "Blowfish")
        val cipher = Cipher.getInstance("Blowfish").apply {
            init(charCodeConstants[3], blowfishKey)
        }
        val decodedData = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
        return String(cipher.doFinal(decodedData), StandardCharsets.UTF_8)
    } catch (e: Exception) {
        // On failure the stack trace is printed and the string slot stays null, so the message
        // template then starts with "null".
        e.printStackTrace()
    }
    return null
}

private fun initConstants() {
    charCodeConstants = IntArray(4).also { ints: IntArray ->
        ints[0] = (0.inv()) and 65535
        // Both xors give the same byte, so this index is 0.
        ints[1] = (( 0x17 xor 0x19) and ((0x3c xor 0x32).inv()))
        ints[2] = " ".length
        ints[3] = "  ".length
    }
}
