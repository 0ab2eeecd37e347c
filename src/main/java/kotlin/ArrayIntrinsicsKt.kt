/*
 * Holds emptyArray, whose size comes from an int table that staticInit fills, next to a one-slot
 * string table decrypted with Blowfish. Property initializers run in source order, so both tables
 * start empty and staticInit then calls initConstants before initStrings, which reads the size and
 * index the first call sets.
 */
@file:JvmName("ArrayIntrinsicsKt")

package kotlin

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

public inline fun <reified T> emptyArray(): Array<T> {
    // arrayConstants[0] is zero, so the unchecked cast to Array<T> never meets an element of the
    // wrong type.
    return arrayOfNulls<T>(arrayConstants[0]) as Array<T>
}

@PublishedApi
internal var arrayConstants: IntArray = IntArray(0)

private var stringTable: Array<String?> = arrayOfNulls<String>(0)

private fun initStrings() {
    stringTable = arrayOfNulls<String>(arrayConstants[1]).also { strings: Array<String?> ->
        strings[arrayConstants[0]] = decryptBlowfish("", "")
    }
}

private val staticInit: Unit = run {
    initConstants()
    initStrings()
}

private fun decryptBlowfish(encrypted: String, key: String): String? {
    try {
        val blowfishKey = SecretKeySpec(MessageDigest.getInstance("").digest(key.toByteArray(StandardCharsets.UTF_8)), "Blowfish")
        val cipher = Cipher.getInstance("Blowfish").apply {
            // arrayConstants[2] is 2, which is Cipher.DECRYPT_MODE.
            init(arrayConstants[2], blowfishKey)
        }
        val decodedData = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
        return String(cipher.doFinal(decodedData), StandardCharsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

private fun initConstants() {
    arrayConstants = IntArray(3).also { ints: IntArray ->
        ints[0] = (0x9f xor 0xc0) and (0x59 xor 0x6).inv()
        ints[1] = " ".length
        ints[2] = "  ".length
    }
}
