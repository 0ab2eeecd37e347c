/*
 * Opens a 1280 by 720 window holding one label, centered on the screen. The label's icon is an
 * image that PictureCalculation builds at that same size from the given path list and offset. The
 * label's text comes from a one-entry table filled at class load by a Base64 and XOR helper.
 */
package de.valmelio.installer.Controller;

import de.valmelio.installer.Helper.PictureCalculation;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ShowPictureController extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;

	public ShowPictureController(List<String> path, Integer offset) {
		setBounds(0, 0, 1280, 720);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(null);
		setContentPane(contentPane);

		JLabel pictureLabel = new JLabel(strings[0]);
		BufferedImage bufferedImage = PictureCalculation.calculate(path, offset, 1280, 720);
		// When the calculation returns null, the label gets no icon and shows only its text.
		ImageIcon imageIcon = bufferedImage == null ? null : new ImageIcon(bufferedImage);
		pictureLabel.setIcon(imageIcon);
		pictureLabel.setBounds(0, 0, 1280, 720);
		contentPane.add(pictureLabel);

		// Uses the default screen size; on a 1920 by 1080 screen the window lands at (320, 180).
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();

		// Center the window on the screen
		this.setLocation(dimension.width / 2 - this.getSize().width / 2,
				dimension.height / 2 - this.getSize().height / 2);
	}

	private static String[] strings;

	static {
		initStrings();
	}

	/**
	 * Runs once from the static initializer, before any constructor reads strings[0].
	 */
	private static void initStrings() {
		strings = new String[1];
		strings[0] = xorDecode("", "");
	}

	// Base64-decodes the text, then XORs it with the repeating key.
	private static String xorDecode(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = key.toCharArray();

		int i = 0;
		for (char currentChar : encoded.toCharArray()) {
			// One key char per text char, with the key index wrapping around the key's length.
			decoded.append((char) (currentChar ^ keyChars[i % keyChars.length]));
			i++;
		}

		return decoded.toString();
	}
}
