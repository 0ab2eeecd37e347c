/*
 * Checks that the picture window still opens for a name that yields no picture, leaving the label
 * in its first component without an icon.
 */
package de.valmelio.installer.Controller;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ShowPictureControllerTest {

	@Test
	void opensWithoutAPictureWhenTheDownloadFails() throws Exception {
		AtomicReference<ShowPictureController> window = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> window.set(new ShowPictureController(List.of("missing"), 0)));
		assertNull(((JLabel) window.get().getContentPane().getComponent(0)).getIcon());
		SwingUtilities.invokeAndWait(window.get()::dispose);
	}
}
