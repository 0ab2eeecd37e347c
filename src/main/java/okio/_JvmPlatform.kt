/*
 * Holds JVM helpers for UTF-8 conversion between ByteArray and String and for running a block
 * under a ReentrantLock. On class load it also builds two file-private tables, an integer table
 * ints and then a string table filled by three decoding helpers. The string table depends on ints
 * for its size, its slot indices, the DES key length, the cipher mode and the XOR start position.
 * Because of that, the two properties must keep their text order.
 */
package okio

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays
import java.util.Base64
import java.util.concurrent.locks.ReentrantLock

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

/**
 * Must stay above strings, since Kotlin runs top-level initializers in text order and initStrings
 * reads this array.
 */
private val ints: IntArray = initInts()

// Filled when the file class loads; entries whose decoding fails print the error and stay null.
private val strings: Array<String?> = initStrings()

internal fun ByteArray.toUtf8String(): String = String(this, Charsets.UTF_8)

internal fun String.asUtf8ToByteArray(): ByteArray = this.toByteArray(Charsets.UTF_8)

/**
 * Each call creates a new lock, so callers that need to share one lock must keep and pass the same
 * instance.
 */
internal fun newLock(): ReentrantLock = ReentrantLock()

/**
 * The call is inline, so the action may return from the calling function. unlock in finally still
 * runs on a normal return, a non-local return or a thrown exception.
 */
internal inline fun <T> ReentrantLock.withLock(action: () -> T): T {
    // lock sits before the try, so a failure to acquire never reaches unlock in finally.
    lock()
    try {
      return action()
    } finally {
      unlock()
    }
  }

  /**
   * The array length comes from ints[5], and the five results are written to the slots named by
   * ints[0] to ints[4]. The two XOR slots are not caught here, so any failure in them aborts class
   * initialization.
   */
  private fun initStrings(): Array<String?> {
    val arrayOfNulls = arrayOfNulls<String?>(ints[5])
    arrayOfNulls[ints[0]] = xorDecode("", "")
    arrayOfNulls[ints[1]] = decryptDes("", "")
    arrayOfNulls[ints[2]] = decryptDes("", "")
    arrayOfNulls[ints[3]] = decryptCipher("", "")
    arrayOfNulls[ints[4]] = xorDecode("", "")
    return arrayOfNulls
  }

  /**
   * Digests the UTF-8 key and trims or zero-pads it to ints[6] bytes for a DES key. It then
   * decrypts the Base64 payload and returns it as UTF-8, or prints the exception and returns null.
   */
  private fun decryptDes(encryptedDataBase64: String, key: String): String? {
    return try {
      val keyBytes = key.toByteArray(StandardCharsets.UTF_8)
      val secretKey =
        SecretKeySpec(
            Arrays
              .copyOf(MessageDigest.getInstance("").digest(keyBytes), ints[6]),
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
   * Follows the decryptDes flow but keeps the full digest as the key.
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
   * XORs each decoded char with key[i % key.size], so char 4 under a 3-char key uses key[1]. A
   * Base64 error is not caught.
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
   * Built from XOR and mask expressions, these values are only read in this file as indices, the
   * array size, the digest length and the cipher mode.
   */
  private fun initInts(): IntArray {
    return intArrayOf(
        (0x19 xor 0x12) and (0x3E xor 0x35).inv(),
        1,
        2,
        3,
        0xBE xor 0xBA,
        0x23 xor 0x26,
        0x96 xor 0x9E
      )
  }
