/*
 * Checks that restoring suite 3 runs without throwing when called directly rather than from a
 * button event.
 */
package de.valmelio.installer.Engine;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

class RestoreTest {

	@Test
	void restoreSuiteThreeOpensTheLinkWithoutAMouseEvent() {
		assertDoesNotThrow(() -> Restore.restoreSuite(3));
	}
}
