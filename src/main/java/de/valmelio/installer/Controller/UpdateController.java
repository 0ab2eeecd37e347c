/*
 * Builds a fixed-layout, always-on-top window that is centered on the screen and shows a localized
 * message, a link button and a close button. Clicking the link button passes a URL to Link.open,
 * and the close button hides the window. Every number and text the window uses comes from static
 * tables that are filled when the class loads. The integer table is filled first because the
 * string table's size, its slot indices and the cipher settings are all read from it. The
 * anonymous mouse listener keeps its own pair of tables and fills them the same way.
 */
package de.valmelio.installer.Controller;

import de.valmelio.installer.Helper.Lang;
import de.valmelio.installer.Helper.Link;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class UpdateController extends JFrame {
	/**
	 * Turns decoded keys into the displayed text for the title, the close button and the body. The
	 * link label and the font names are used as decoded, without this lookup.
	 */
	private Lang lang = new Lang();
	private static final long serialVersionUID = 0x1L;
	private JPanel contentPane;
	/**
	 * Filled once at class load by initStrings. Its slots are addressed through integer-table
	 * entries, not through literal indices.
	 */
	private static String[] decodedStrings;
	/**
	 * Holds layout sizes, colors, flags, font styles and string-slot indices. Several slots serve
	 * more than one role: slot 5 is used as a flag, a font style and a string index.
	 */
	private static int[] intConstants;

	// the integer table must be filled before the strings are decoded
	static {
		initIntConstants();
		initStrings();
	}
	public UpdateController(String language) {		
		// Boolean flags here and below come from checking whether a table entry is nonzero.
		setResizable(intConstants[0] != 0);
		setTitle(lang.get(decodedStrings[intConstants[0]]));
		setDefaultCloseOperation(intConstants[1]);
		setBounds(intConstants[2], intConstants[2], intConstants[3], intConstants[4]);
		toFront();
		setAlwaysOnTop(intConstants[5] != 0);
		contentPane = new JPanel();
		contentPane.setBackground(Color.WHITE);
		contentPane.setBorder(new EmptyBorder(intConstants[6], intConstants[6], intConstants[6], intConstants[6]));
		// With a null layout, each child is shown only where its setBounds places it.
		contentPane.setLayout(null);
		setContentPane(contentPane);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Must run after setBounds, because getSize returns the bounds set there. Slot 7 is
		// "##".length(), which is 2, so a 1920x1080 screen and a 600x400 frame give the location
		// (960-300, 540-200) = (660, 340).
		setLocation(screenSize.width / intConstants[7] - this.getSize().width / intConstants[7], screenSize.height / intConstants[7] - this.getSize().height / intConstants[7]);
		JButton linkButton = new JButton(decodedStrings[intConstants[5]]);
		linkButton.setBorder(new LineBorder(Color.WHITE, intConstants[1]));
		linkButton.addMouseListener(new MouseAdapter() {
			// These tables shadow the outer class's tables. They are filled when the anonymous
			// class itself loads.
			private static String[] decodedStrings;
			private static int[] intConstants;

			static {
				initIntConstants();
				initStrings();
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// Reads the URL from the listener's own table and passes the click event along
				// with it.
				Link.open(decodedStrings[intConstants[0]], e);
			}
			private static void initIntConstants() {
				// Slot 1 gives the length of the string table, and slot 0 gives the single slot
				// that is filled.
				intConstants = new int[0x2];
				intConstants[0x0] = ((0b00000010 ^ 0b00111101) | 0b01011101) & 0b10000000;
				intConstants[0x1] = "#".length();
			}
			private static void initStrings() {
				decodedStrings = new String[intConstants[0x1]];
				decodedStrings[intConstants[0x0]] = xorDecode("", "");
			}
			private static String xorDecode(String input, String key) {
				// Turns the Base64 text into UTF-8 characters and XORs each one with the key
				// character at its position, cycling through the key. The position count starts
				// from slot 0.
				input = (new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
				StringBuilder decoded = new StringBuilder();
				int keyPos = intConstants[0x0];
				char[] keyArray = key.toCharArray();
				for (char c : input.toCharArray()) {
					decoded.append((char) (c ^ keyArray[keyPos % keyArray.length]));
					keyPos++;
				}
				return decoded.toString();
			}
		});
		linkButton.setBounds(intConstants[8], intConstants[9], intConstants[10], intConstants[11]);
		linkButton.setForeground(Color.WHITE);
		// getResource resolves the path relative to this class's package unless the path starts
		// with "/".
		linkButton.setIcon(new ImageIcon(this.getClass().getResource(decodedStrings[intConstants[7]])));
		linkButton.setFont(new Font(decodedStrings[intConstants[1]], intConstants[5], intConstants[12]));
		linkButton.setBackground(new Color(intConstants[0], intConstants[13], intConstants[14]));
		contentPane.add(linkButton);
		JButton closeButton = new JButton(lang.get(decodedStrings[intConstants[15]]));
		closeButton.addActionListener(e -> {
			// Hides the frame rather than disposing of it, so the same instance can be shown
			// again.
			setVisible(intConstants[0] != 0);
		});
		closeButton.setBounds(intConstants[16], intConstants[9], intConstants[17], intConstants[11]);
		closeButton.setForeground(Color.WHITE);
		closeButton.setFont(new Font(decodedStrings[intConstants[6]], intConstants[5], intConstants[18]));
		closeButton.setBackground(Color.LIGHT_GRAY);
		closeButton.setBorder(new LineBorder(Color.WHITE));
		contentPane.add(closeButton);
		JTextPane bodyTextPane = new JTextPane();
		bodyTextPane.setBorder(new EmptyBorder(intConstants[0], intConstants[0], intConstants[0], intConstants[0]));
		bodyTextPane.setEditable(intConstants[0] != 0);
		bodyTextPane.setForeground(Color.BLACK);
		bodyTextPane.setBackground(new Color(intConstants[19], intConstants[19], intConstants[19]));
		bodyTextPane.setFont(new Font(decodedStrings[intConstants[20]], intConstants[0], intConstants[18]));
		bodyTextPane.setText(lang.get(decodedStrings[intConstants[21]]));
		bodyTextPane.setBounds(intConstants[8], intConstants[18], intConstants[22], intConstants[23]);
		contentPane.add(bodyTextPane);
	}
	private static void initStrings() {
		// Slot 24 sets the table size. Each filled slot is produced by one of three decoders. A
		// slot receives null whenever decryption fails.
		decodedStrings = new String[intConstants[24]];
		decodedStrings[intConstants[0]] = decodeXor("", "");
		decodedStrings[intConstants[5]] = decryptDes("", "");
		decodedStrings[intConstants[7]] = decryptWithDigestKey("", "");
		decodedStrings[intConstants[1]] = decryptWithDigestKey("", "");
		decodedStrings[intConstants[15]] = decryptDes("", "");
		decodedStrings[intConstants[6]] = decodeXor("", "");
		decodedStrings[intConstants[20]] = decodeXor("", "");
		decodedStrings[intConstants[21]] = decryptDes("", "");
	}
	private static String decryptDes(String s, String keyString) {
	    try {
	        // The key is the digest of keyString, cut or zero-padded by Arrays.copyOf to the
	        // length in slot 24. DES needs an 8-byte key, so that slot must match.
	        SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), intConstants[24]), "DES");
	        Cipher cipher = Cipher.getInstance("DES");
	        // Slot 7 supplies the Cipher operation mode.
	        cipher.init(intConstants[7], secretKeySpec);
	        return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    } catch (Exception ex) {
	        // Any failure, whether an unknown algorithm, a bad key, bad padding or bad Base64, is
	        // printed and turned into a null return.
	        ex.printStackTrace();
	    }
	    return null;
	}
	private static String decryptWithDigestKey(String str, String keyString) {
	    try {
	        // Unlike decryptDes, this method uses the whole digest as the key. The digest length
	        // must therefore be a key size that the chosen cipher accepts.
	        SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
	        Cipher cipher = Cipher.getInstance("");
	        cipher.init(intConstants[7], secretKeySpec);
	        return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    return null;
	}
	private static String decodeXor(String input, String key) {
		// Works the same way as the listener's xorDecode, reading its starting key position from
		// the outer table's slot 0.
		input = (new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
		StringBuilder decoded = new StringBuilder();
		int keyPos = intConstants[0x0];
		char[] keyArray = key.toCharArray();
		for (char c : input.toCharArray()) {
			decoded.append((char) (c ^ keyArray[keyPos % keyArray.length]));
			keyPos++;
		}
		return decoded.toString();
	}
	private static void initIntConstants() {
		// Holds 25 entries because initStrings and decryptDes read index 0x18, the highest index
		// used.
		intConstants = new int[0x19];
		intConstants[0x0] = ((0b00000110 ^ 0b00111110) | 0b01110011) & 0b10000100;
		intConstants[0x1] = "###".length();
		intConstants[0x2] = 0b10100000 ^ 0b11000100;
		intConstants[0x3] = (~0b00000000000000000100010100101001 & 0b00000000000000000100011111111111);
		intConstants[0x4] = (~0b00000000000000000110001011000001 & 0b00000000000000000110001110111111);
		intConstants[0x5] = " ".length();
		intConstants[0x6] = 0b10100100 ^ 0b10100001;
		intConstants[0x7] = "##".length();
		intConstants[0x8] = 0b10110000 ^ 0b10111100;
		intConstants[0x9] = ((196 | 68) | 0);
		intConstants[0xa] = (~0b00000000000000000000011000101100 & 0b00000000000000000000011110111111);
		intConstants[0xb] = 0b11111001 ^ 0b10111011;
		intConstants[0xc] = 0b10100000 ^ 0b10110000;
		intConstants[0xd] = 0b00110011 ^ 0b01000010;
		intConstants[0xe] = (191 + (191 + -((216 + -48))));
		intConstants[0xf] = 0b10110001 ^ 0b10110101;
		intConstants[0x10] = (~0b00000000000000000111101000010110 & 0b00000000000000000111101110111111);
		intConstants[0x11] = (~0b00000000000000000111001000111000 & 0b00000000000000000111001100111110);
		intConstants[0x12] = 0b01000011 ^ 0b01001110;
		intConstants[0x13] = 0b10000101 ^ 0b01111010;
		intConstants[0x14] = 0b10000111 ^ 0b10000001;
		intConstants[0x15] = 0b10011110 ^ 0b10011001;
		intConstants[0x16] = (~0b00000000000000000000110101010100 & 0b00000000000000000000111111110111);
		intConstants[0x17] = (123 + (49 + -((47 + -55))));
		intConstants[0x18] = 0b11000010 ^ 0b11001010;
	}
}
