/*
 * Checks that the documentation window shows the given text at a 16 point font. Selecting the size
 * box's first entry sets the font to 10, and the second sets it back to 16.
 */
package de.valmelio.installer.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DocumentationControllerTest {

	@Test
	void showsTheTextAndTheSizeBoxSetsTheFontSize() throws Exception {
		AtomicReference<DocumentationController> window = new AtomicReference<>();
		// invokeAndWait builds and shows the window on the event dispatch thread and waits, so the
		// assertions see a finished window. The AtomicReference carries the window out of the
		// lambda.
		SwingUtilities.invokeAndWait(() -> {
			window.set(new DocumentationController("Test", "some documentation"));
			window.get().setVisible(true);
		});
		DocumentationController documentation = window.get();
		assertEquals("some documentation", documentation.textPane.getText());
		assertEquals(16, documentation.textPane.getFont().getSize());

		JComboBox<?> sizeBox = null;
		// If the content pane holds more than one JComboBox, the last one becomes the size box.
		for (Component component : documentation.getContentPane().getComponents()) {
			if (component instanceof JComboBox) {
				sizeBox = (JComboBox<?>) component;
			}
		}
		// The lambdas need an effectively final copy of the variable set in the loop.
		JComboBox<?> box = sizeBox;
		SwingUtilities.invokeAndWait(() -> box.setSelectedIndex(0));
		assertEquals(10, documentation.textPane.getFont().getSize());
		SwingUtilities.invokeAndWait(() -> box.setSelectedIndex(1));
		assertEquals(16, documentation.textPane.getFont().getSize());
		SwingUtilities.invokeAndWait(documentation::dispose);
	}
}
