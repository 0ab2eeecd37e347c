@file:JvmName("_DeflaterSinkExtensions")

package okio

import java.util.zip.Deflater

/**
 * Returns a new sink that uses `deflater` to compress data written to
 * `sink` and write it to `sink` as it is compressed.
 */
inline fun Sink.deflate(deflater: Deflater = Deflater()): DeflaterSink =
    DeflaterSink(this, deflater)
