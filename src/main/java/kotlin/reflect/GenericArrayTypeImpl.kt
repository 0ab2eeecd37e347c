/*
 * Represents an array type whose component is another reflected Type, with a name built from the
 * element's typeToString plus a suffix from a string table. That table and the boolean results of
 * equals come from the companion object. It first builds an integer table, then fills the string
 * table by decoding Base64 input through a DES decryptor or an XOR decoder.
 */
package kotlin.reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.ExperimentalStdlibApi

@ExperimentalStdlibApi
internal class GenericArrayTypeImpl(
        private val elementType: Type
) : GenericArrayType, TypeImpl {

    override fun getGenericComponentType(): Type = elementType

    override fun getTypeName(): String = elementType.typeToString() + decodedStrings[intConstants[1]]

    /**
     * Gives true only for a GenericArrayType with an equal component type. In that case
     * intConstants[1] is 1 and 1 and 1 is nonzero; otherwise intConstants[0] is 0, giving false.
     */
    override fun equals(other: Any?): Boolean =
            if (other is GenericArrayType
                    && this.genericComponentType == other.genericComponentType)
                (intConstants[1] and 1) != 0
            else
                (intConstants[0] and 1) != 0

    override fun hashCode(): Int = genericComponentType.hashCode()

    override fun toString(): String = typeName

    companion object {
        /**
         * Must stay above decodedStrings, since companion properties initialize in order and
         * initStrings reads this table.
         */
        private val intConstants: IntArray = initIntConstants()
        private val decodedStrings: Array<String?> = initStrings()

        private fun initStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(intConstants[2])
            strings[intConstants[0]] = decryptDes("", "")
            strings[intConstants[1]] = decodeXor("", "")
            return strings
        }

        private fun decryptDes(encrypted: String, key: String): String? {
            return try {
                val hash: ByteArray = MessageDigest.getInstance("").digest(key.toByteArray(StandardCharsets.UTF_8))
                // Cuts or zero-pads the digest to intConstants[3], which is 8 bytes, the key
                // length DES needs.
                val keyBytes = Arrays.copyOf(hash, intConstants[3])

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

        // Base64-decodes the input, then XORs each character with the repeating key.
        private fun decodeXor(encoded: String, key: String): String {
            val decodedBase64 = String(Base64.getDecoder().decode(encoded.toByteArray(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)

            val result = StringBuilder()
            val keyChars = key.toCharArray()
            var i = intConstants[0] // 0
            for (c in decodedBase64.toCharArray()) {
                // The key repeats by index modulo its length, so with a 3-char key, input chars 0
                // to 3 use key chars 0, 1, 2, 0. The key must be non-empty whenever the decoded
                // text is non-empty.
                val xorChar = (c.toInt() xor keyChars[i % keyChars.size].toInt()).toChar()
                result.append(xorChar)
                i++
            }
            return result.toString()
        }

        private fun initIntConstants(): IntArray = intArrayOf(
                ((0xd4 xor 0xc5) and (0x90 xor 0x81).inv()),
                " ".length,
                "  ".length,
                (0x38 xor 0x30)
        )
    }
}
