/*
 * Provides checked and nullable casts on KClass, both gated by isInstance, and takes the
 * ClassCastException message prefix from a file-level string table. That table is filled at load
 * time from a seven-entry integer table using a direct cipher, a DES cipher on a truncated digest
 * and a Base64 XOR decoder. A failed decryption prints its stack trace and leaves a null entry.
 * The integer table is declared first because top-level properties initialize in textual order.
 */
@file:JvmName("KClasses")

package kotlin.reflect

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.internal.LowPriorityInOverloadResolution

private val intConstants = initIntConstants()
private val decodedStrings = initStrings()

@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
@LowPriorityInOverloadResolution
public fun <T : Any> KClass<T>.cast(value: Any?): T {
    // A null value fails isInstance, so cast(null) always throws. The message appends
    // qualifiedName, which the template renders as "null" for local or anonymous classes.
    if (!isInstance(value)) {
        throw ClassCastException("${decodedStrings[intConstants[1]]}${qualifiedName}")
    }
    return value as T
}

@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
@LowPriorityInOverloadResolution
public fun <T : Any> KClass<T>.safeCast(value: Any?): T? {
    // Uses the same test as cast but returns null instead of throwing, so a null input and a
    // non-instance give the same result.
    return if (isInstance(value)) value as T else null
}

private fun decryptDesDirect(encrypted: String, key: String): String? {
    return try {
        val hash = MessageDigest.getInstance("").digest(key.toByteArray(StandardCharsets.UTF_8))
        // Uses the whole digest as the key without truncation, so the digest length must suit the
        // chosen cipher.
        val secretKey = SecretKeySpec(hash, "")
        val cipher = Cipher.getInstance("")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        val decodedBytes = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
        val decryptedBytes = cipher.doFinal(decodedBytes)
        String(decryptedBytes, StandardCharsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private fun initStrings(): Array<String?> {
    // intConstants[5] is 5, giving one slot for each of indices 0 to 4 filled below.
    val strings = arrayOfNulls<String>(intConstants[5])

    strings[intConstants[0]] = decryptDesDirect("", "")
    strings[intConstants[1]] = decryptDes("", "")
    strings[intConstants[2]] = decodeXor("", "")
    strings[intConstants[3]] = decodeXor("", "")
    strings[intConstants[4]] = decodeXor("", "")
    return strings
}

// Base64-decodes the input, then XORs each character with the repeating key.
private fun decodeXor(encoded: String, key: String): String {
    val decodedBase64 = String(Base64.getDecoder().decode(encoded.toByteArray(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)

    val result = StringBuilder()
    val keyChars = key.toCharArray()
    var i = intConstants[0] // 0
    for (c in decodedBase64.toCharArray()) {
        val xorChar = (c.toInt() xor keyChars[i % keyChars.size].toInt()).toChar()
        result.append(xorChar)
        i++
    }
    return result.toString()
}

private fun decryptDes(encrypted: String, key: String): String? {
    return try {
        val hash: ByteArray = MessageDigest.getInstance("").digest(key.toByteArray(StandardCharsets.UTF_8))
        // intConstants[6] is 8, the DES key length in bytes.
        val keyBytes = Arrays.copyOf(hash, intConstants[6])

        val secretKey = SecretKeySpec(keyBytes, "DES")
        val cipher = Cipher.getInstance("DES")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)

        val decodedBytes = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
        val decryptedBytes = cipher.doFinal(decodedBytes)

        String(decryptedBytes, StandardCharsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Evaluates to [0, 1, 2, 3, 4, 5, 8]. Both 0x2 xor 0x44 and 0x2e xor 0x68 are 0x46, and x and
 * inv(x) is 0.
 */
private fun initIntConstants(): IntArray = intArrayOf(
    ((0x2 xor 0x44) and (0x2e xor 0x68).inv()),
    " ".length,
    "  ".length,
    "   ".length,
    (0x33 xor 0x37),
    (0x5a xor 0x5f),
    ((0x1 xor 0x9))
)
