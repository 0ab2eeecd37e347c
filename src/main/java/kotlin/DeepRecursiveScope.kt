/*
 * Defines the sealed scope a DeepRecursiveFunction block runs in; @RestrictsSuspension limits that
 * block to suspending through this scope's own members, the two callRecursive forms. The companion
 * fills its int table first and then decrypts its two strings with DES, because the table size,
 * slot indices, cipher mode and key length all come from those ints.
 */
package kotlin

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.RestrictsSuspension

/**
 * The scope of the block in [DeepRecursiveFunction].
 */
@SinceKotlin("1.7")
@WasExperimental(ExperimentalStdlibApi::class)
@RestrictsSuspension
public sealed class DeepRecursiveScope<T, R> {
    /**
     * Calls the function of this scope recursively with the given [value] as an argument.
     */
    public abstract suspend fun callRecursive(value: T): R

    /**
     * Calls this deep recursive function with the given [value] as an argument.
     */
    public abstract suspend fun <U, S> DeepRecursiveFunction<U, S>.callRecursive(value: U): S

    /**
     * Always throws [UnsupportedOperationException]; use [callRecursive] instead.
     */
    @Deprecated(
        level = DeprecationLevel.ERROR,
        message =
        "'invoke' should not be called from DeepRecursiveScope. Use 'callRecursive' to do recursion in the heap instead of the call stack.",
        replaceWith = ReplaceWith("this.callRecursive(value)")
    )
    /**
     * Deprecation at ERROR level rejects calls at compile time; if the body ever runs, it throws
     * with string slot constants[1], which is 1.
     */
    public operator fun invoke(function: DeepRecursiveFunction<*, *>, value: Any?): Nothing =
        throw UnsupportedOperationException(stringTable[constants[1]])

    private companion object {
        private var constants = IntArray(4).apply {
            // Both xors give 0x0d, so this index is 0.
            this[0] = (0xa2 xor 0xaf) and ((0xf xor 2).inv())
            this[1] = " ".length
            this[2] = "  ".length
            // 0x91 xor 0x99 is 8, the byte length of a DES key, so the digest is cut to 8 bytes.
            this[3] = 0x91 xor 0x99
        }

        private val stringTable = arrayOfNulls<String>(constants[2]).apply {
            this[constants[0]] = decryptDes("", "")
            this[constants[1]] = decryptDes(
                "",
                ""
            )
        }
        private fun decryptDes(encrypted: String, key: String): String? {
            try {
                val desKey = SecretKeySpec(
                    MessageDigest.getInstance("")
                        .digest(key.toByteArray(StandardCharsets.UTF_8))
                        .copyOf(constants[3]), "DES"
                )

                val cipher = Cipher.getInstance("DES").apply {
                    // constants[2] is 2, which is both the string table size and
                    // Cipher.DECRYPT_MODE.
                    init(constants[2], desKey)
                }

                val decodedData = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
                return String(cipher.doFinal(decodedData), StandardCharsets.UTF_8)
            } catch (e: Exception) {
                // Any exception while hashing, building the cipher, decoding or decrypting is
                // printed and the slot gets null.
                e.printStackTrace()
            }
            return null
        }
    }
}
