/*
 * Tests okio pieces from Java: deflating into a buffer and inflating back, UTF-8 conversion both
 * ways, and a lock helper that releases the lock after its action, including when the action
 * throws.
 */
package okio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class OkioPiecesTest {

	@Test
	void deflateThenInflateGivesTheDataBack() throws Exception {
		String text = "hello hello hello hello";
		Buffer compressed = new Buffer();
		// Closing the sink ends the deflate stream, so the inflater later finds a complete stream
		// in the buffer.
		try (DeflaterSink sink = _DeflaterSinkExtensions.deflate(compressed, new Deflater())) {
			// The text is all ASCII, so its length equals its UTF-8 byte count.
			sink.write(new Buffer().writeUtf8(text), text.length());
		}
		InflaterSource source = _InflaterSourceExtensions.inflate(compressed, new Inflater());
		Buffer out = new Buffer();
		// read returns -1 once the compressed input is used up, so the loop drains the buffer.
		while (source.read(out, 1024) != -1) {
			// read all
		}
		assertEquals(text, out.readUtf8());
	}

	@Test
	void utf8BothWays() {
		// "äb€" mixes one-, two- and three-byte UTF-8 characters.
		byte[] bytes = "äb€".getBytes(StandardCharsets.UTF_8);
		assertEquals("äb€", _JvmPlatformKt.toUtf8String(bytes));
		assertArrayEquals(bytes, _JvmPlatformKt.asUtf8ToByteArray("äb€"));
	}

	@Test
	void withLockHoldsTheLockOnlyWhileTheActionRuns() {
		ReentrantLock lock = _JvmPlatformKt.newLock();
		assertTrue(_JvmPlatformKt.withLock(lock, lock::isHeldByCurrentThread));
		assertFalse(lock.isLocked());
		// The action's exception passes out of withLock unchanged, and the next line checks that
		// the lock was released anyway.
		assertThrows(IllegalStateException.class, () -> _JvmPlatformKt.withLock(lock, () -> {
			throw new IllegalStateException();
		}));
		assertFalse(lock.isLocked());
	}
}
