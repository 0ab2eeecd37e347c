package de.valmelio.installer.Helper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PgeiFileTest {

	@Test
	void laodFileReadsAResourceLineByLine() {
		String text = PgeiFile.laodFile("pgei-test.txt");
		assertTrue(text.startsWith("first line"));
		assertTrue(text.contains("second line"));
	}
}
