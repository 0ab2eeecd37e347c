/*
 * Checks that loadFile reads a named resource into one string that starts with its first line and
 * also holds its second line.
 */
package de.valmelio.installer.Helper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PgeiFileTest {

	@Test
	void loadFileReadsAResourceLineByLine() {
		String text = PgeiFile.loadFile("pgei-test.txt");
		assertTrue(text.startsWith("first line"));
		assertTrue(text.contains("second line"));
	}
}
