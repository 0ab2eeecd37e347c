/*
 * Runs a DeepRecursiveFunction by handing its block and argument to DeepRecursiveScopeImpl and
 * returning what runCallLoop produces. Also keeps an internal Result wrapping the coroutine
 * suspension marker, and a one-slot string table that staticInit fills by Base64 decoding and a
 * cyclic xor, after setting the constants that size and index it.
 */
@file:JvmName("DeepRecursiveKt")

package kotlin

import java.nio.charset.StandardCharsets
import java.util.Base64

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Executes this deep recursive function with a given [value].
 */
@SinceKotlin("1.7")
@WasExperimental(ExperimentalStdlibApi::class)
public operator fun <T, R> DeepRecursiveFunction<T, R>.invoke(value: T): R =
    DeepRecursiveScopeImpl(block, value).runCallLoop()

private var constants: IntArray = IntArray(0)

private var stringTable: Array<String?> = arrayOfNulls<String>(0)

private fun initStrings() {
    stringTable = arrayOfNulls<String>(constants[1]).also { strings: Array<String?> ->
        strings[constants[0]] = decodeXor("", "")
    }
}

private val staticInit: Unit = run {
    initConstants()
    initStrings()
}

internal val UNDEFINED_RESULT = Result.success(COROUTINE_SUSPENDED)

private fun decodeXor(encrypted: String, key: String): String {
    val decodedData = Base64.getDecoder().decode(encrypted.toByteArray(StandardCharsets.UTF_8))
    val decrypted = String(decodedData, StandardCharsets.UTF_8)
    val result = StringBuilder()
    var keyIndex = constants[0]
    for (c in decrypted.toCharArray()) {
        result.append((c.code xor key.toCharArray()[keyIndex++ % key.toCharArray().size].code).toChar())
    }
    return result.toString()
}

private fun initConstants() {
    constants = IntArray(2).also { ints: IntArray ->
        ints[0] = (0x7f xor 0x6d) and ((0x18 xor 0xa).inv())
        ints[1] = " ".length
    }
}
