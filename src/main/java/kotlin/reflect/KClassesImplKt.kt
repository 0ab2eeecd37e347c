/*
 * Exposes the class's qualified name as an extension and holds a one-entry string table filled by
 * Blowfish decryption at load time. The integer table is initialized first because it sizes and
 * indexes that table.
 */
@file:JvmName("KClassesImplKt")

package kotlin.reflect

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

private val intConstants = initIntConstants()
private val decodedStrings = initStrings()

/**
 * Returns only qualifiedName, so local and anonymous classes give null with no simple-name
 * fallback.
 */
public fun KClass<*>.getQualifiedOrSimpleName(): String? = qualifiedName

private fun initStrings(): Array<String?> {
    val strings = arrayOfNulls<String>(intConstants[1])
    strings[intConstants[0]] = decryptBlowfish("", "")
    return strings
}

private fun decryptBlowfish(encrypted: String, key: String): String? {
    return try {
        val hash: ByteArray = MessageDigest.getInstance("").digest(key.toByteArray(StandardCharsets.UTF_8))
        val secretKey = SecretKeySpec(hash, "Blowfish")
        val cipher = Cipher.getInstance("Blowfish")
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
 * Evaluates to [0, 1, 2]; only the first two entries are read.
 */
private fun initIntConstants(): IntArray = intArrayOf(
        ((0x70 xor 0x4c) and (0xfa xor 0xc6).inv()),
        " ".length,
        "  ".length
)
