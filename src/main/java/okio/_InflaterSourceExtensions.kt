/*
 * Supplies an inflate extension that wraps a Source and an Inflater in an InflaterSource, and also
 * builds two file-private tables when the file class loads. The integer table ints feeds every
 * later step as slot indices, the array size, the digest length and the cipher mode. The string
 * table is then filled by three decoding helpers that all read from ints.
 */
@file:JvmName("_InflaterSourceExtensions")

package okio

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays
import java.util.Base64
import java.util.zip.Inflater

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Declared above strings because Kotlin initializes top-level properties in text order, and
 * initStrings already reads this array.
 */
private val ints: IntArray = initInts()

// Filled when the file class loads; entries whose decoding fails print the error and stay null.
private val strings: Array<String?> = initStrings()

/**
 * Returns an [InflaterSource] that inflates bytes read from this source with [inflater].
 */
inline fun Source.inflate(inflater: Inflater = Inflater()): InflaterSource =
    InflaterSource(this, inflater)

    /**
     * The array length comes from ints[4], and each helper result lands in the slot named by
     * ints[0] to ints[3]; any slot those entries skip stays null.
     */
    private fun initStrings(): Array<String?> {
    val arrayOfNulls = arrayOfNulls<String?>(ints[4])
    arrayOfNulls[ints[0]] = decryptDes("", "")
    arrayOfNulls[ints[1]] = decryptCipher("", "")
    arrayOfNulls[ints[2]] = xorDecode("", "")
    arrayOfNulls[ints[3]] = xorDecode("", "")
    return arrayOfNulls
  }

  /**
   * Hashes the UTF-8 key, then trims or zero-pads the digest to ints[5] bytes with Arrays.copyOf
   * so it fits a DES key. It Base64-decodes the input, runs it through doFinal and reads the
   * result as UTF-8; any exception is printed and becomes null.
   */
  private fun decryptDes(encryptedDataBase64: String, key: String): String? {
    return try {
      val keyBytes = key.toByteArray(StandardCharsets.UTF_8)
      val secretKey =
        SecretKeySpec(
            Arrays
              .copyOf(MessageDigest.getInstance("").digest(keyBytes), ints[5]),
            "DES"
          )
      val cipher = Cipher.getInstance("DES")
      cipher.init(ints[2], secretKey)
      val encryptedBytes =
        Base64.getDecoder().decode(encryptedDataBase64.toByteArray(StandardCharsets.UTF_8))
      String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Follows the decryptDes flow but uses the whole digest as the key, with no trimming or padding.
   */
  private fun decryptCipher(encryptedDataBase64: String, key: String): String? {
    return try {
      val keyBytes = key.toByteArray(StandardCharsets.UTF_8)
      val digest = MessageDigest.getInstance("").digest(keyBytes)
      val secretKey = SecretKeySpec(digest, "")
      val cipher = Cipher.getInstance("")
      cipher.init(ints[2], secretKey)
      val encryptedBytes =
        Base64.getDecoder().decode(encryptedDataBase64.toByteArray(StandardCharsets.UTF_8))
      String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Base64-decodes the input, reads it as UTF-8, then XORs each char with the key char at the same
   * position modulo the key length, so a 3-char key repeats every 3 chars. It has no try block, so
   * a failure here escapes initStrings during class initialization.
   */
  private fun xorDecode(xorData: String, key: String): String {
    val data = Base64.getDecoder().decode(xorData.toByteArray(StandardCharsets.UTF_8))
    val decrypted = String(data, StandardCharsets.UTF_8)
    val decryptedData = StringBuilder()
    val keyArray = key.toCharArray()
    var index = ints[0]
    for (char in decrypted.toCharArray()) {
      decryptedData.append((char.code xor keyArray[index % keyArray.size].code).toChar())
      index++
    }
    return decryptedData.toString()
  }

  /**
   * These entries only serve elsewhere in this file as indices, the array size, the digest length
   * and the cipher mode.
   */
  private fun initInts(): IntArray {
    return intArrayOf(
        (0x82 xor 0x9d) and (0x90 xor 0x8f).inv(),
        1,
        2,
        3,
        0xB2 xor 0xB6,
        0x42 xor 0x4A
      )
  }
