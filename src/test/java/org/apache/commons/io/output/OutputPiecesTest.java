/*
 * Tests two commons-io output classes: a counting stream's counters and resets, and a writer that
 * refuses writes and flushes but closes quietly.
 */
package org.apache.commons.io.output;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class OutputPiecesTest {

	@Test
	void countingOutputStreamCountsAndResets() throws IOException {
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		try (CountingOutputStream out = new CountingOutputStream(target)) {
			out.write(1);
			out.write(new byte[] { 2, 3, 4 });
			// Writes only 6 and 7, so the count is 1 + 3 + 2 = 6.
			out.write(new byte[] { 5, 6, 7 }, 1, 2);
			assertEquals(6, out.getCount());
			assertEquals(6, out.resetCount());
			assertEquals(0, out.getByteCount());
			out.write(8);
			// After the reset, only byte 8 has been counted.
			assertEquals(1, out.resetByteCount());
		}
		// Resets only touch the counters; the target still receives all 7 bytes.
		assertEquals(7, target.size());
	}

	@Test
	void closedWriterThrowsOnWriteAndFlushButNotOnClose() {
		ClosedWriter writer = new ClosedWriter();
		assertThrows(IOException.class, () -> writer.write(new char[] { 'a' }, 0, 1));
		assertThrows(IOException.class, writer::flush);
		assertDoesNotThrow(writer::close);
	}
}
