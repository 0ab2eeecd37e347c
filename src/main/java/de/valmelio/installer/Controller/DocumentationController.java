/*
 * Opens a fixed-size window that shows the caller's text in a scrollable text pane, with a combo
 * box for picking one of four font sizes. The constructor reads its labels and font names from a
 * static strings table. A static initializer fills that table once at class load, running each
 * entry through one of three decoding helpers. Because the table is built before any constructor
 * runs, every index the window uses (0 to 13) is set by then.
 */
package de.valmelio.installer.Controller;

import java.awt.Font;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class DocumentationController extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by the constructor and the combo box listener; it stays null until the constructor
	 * creates it further down, before the window can receive selections.
	 */
	JTextPane textPane;
	public DocumentationController(String title, String text) {
		setBounds(100, 100, 755, 686);
		// The window title is a fixed prefix from the table followed by the caller's title.
		setTitle(strings[0] + title);
		JComboBox<String> comboBox = new JComboBox<>();
		comboBox.setBounds(620, 20, 108, 27);
		comboBox.setFont(new Font(strings[1], Font.PLAIN, 16));
		// The positions 0 to 3 of these entries are the indexes the listener below switches on.
		String[] items = new String[4];
		items[0] = strings[2];
		items[1] = strings[3];
		items[2] = strings[4];
		items[3] = strings[5];
		comboBox.setModel(new DefaultComboBoxModel<String>(items));
		// Maps the selected position to a point size: 0 gives 10, 1 gives 16, 2 gives 20 and 3
		// gives 30. For example, choosing the third entry sets a 20-point font.
		comboBox.addActionListener(e -> {
			int selectedIndex = comboBox.getSelectedIndex();
			switch (selectedIndex) {
				case 0:
					textPane.setFont(new Font(strings[9], Font.PLAIN, 10));
					break;
				case 1:
					textPane.setFont(new Font(strings[10], Font.PLAIN, 16));
					break;
				case 2:
					textPane.setFont(new Font(strings[11], Font.PLAIN, 20));
					break;
				case 3:
					textPane.setFont(new Font(strings[12], Font.PLAIN, 30));
					break;
				// getSelectedIndex returns -1 when nothing is selected, which lands here and uses
				// the smallest size.
				default:
					textPane.setFont(new Font(strings[13], Font.PLAIN, 10));
					break;
			}
		});
		
		// With a null layout each component is placed only by its own setBounds call, so moving or
		// resizing one needs new explicit coordinates.
		getContentPane().setLayout(null);
		getContentPane().add(comboBox);
		
		JLabel label = new JLabel(strings[6]);
		label.setBounds(565, 23, 31, 21);
		label.setFont(new Font(strings[7], Font.PLAIN, 16));
		getContentPane().add(label);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 66, 720, 573);
		getContentPane().add(scrollPane);
		
		textPane = new JTextPane();
		scrollPane.setViewportView(textPane);
		// Starts at 16 points, the same size the second combo entry selects.
		textPane.setFont(new Font(strings[8], Font.PLAIN, 16));
		textPane.setText(text);
		// Resets both scroll bars and the caret so the view opens at the start of the text.
		scrollPane.getVerticalScrollBar().setValue(0);
		scrollPane.getHorizontalScrollBar().setValue(0);
		textPane.setCaretPosition(0);
	}

	/**
	 * Indexes 0 to 13 are read by the constructor and the listener.
	 */
	private static String[] strings;

	static {
		initStrings();
	}

	/**
	 * A helper that returns null leaves its slot null.
	 */
	private static void initStrings() {
		strings = new String[14];
		strings[0] = xorDecode("", "");
		strings[1] = xorDecode("", "");
		strings[2] = decryptAes("", "");
		strings[3] = xorDecode("", "");
		strings[4] = decryptDes("", "");
		strings[5] = decryptAes("", "");
		strings[6] = xorDecode("", "");
		strings[7] = xorDecode("", "");
		strings[8] = decryptAes("", "");
		strings[9] = xorDecode("", "");
		strings[10] = xorDecode("", "");
		strings[11] = decryptAes("", "");
		strings[12] = decryptAes("", "");
		strings[13] = decryptAes("", "");
	}

	// Decrypts a Base64 text with a key derived from the digest of the given key string.
	private static String decryptAes(String cipherText, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

			// Base64-decodes the input, decrypts it and reads the resulting bytes as UTF-8.
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure is only printed, and null is returned to the caller.
			e.printStackTrace();
		}

		return null;
	}

	// DES keys are 8 bytes, so the digest is truncated.
	private static String decryptDes(String cipherText, String key) {
		try {

			SecretKeySpec secretKeySpec = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			// As in the other decryptor, a failure yields null instead of an exception.
			e.printStackTrace();
		}
		return null;
	}

	// Base64-decodes the text, then XORs it with the repeating key.
	private static String xorDecode(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = key.toCharArray();

		int i = 0;
		for (char currentChar : encoded.toCharArray()) {
			// The key index wraps by modulo, so a short key repeats. With a 3-char key, the fourth
			// text char is XORed with the first key char.
			decoded.append((char) (currentChar ^ keyChars[i % keyChars.length]));
			i++;
		}

		return decoded.toString();
	}
}
