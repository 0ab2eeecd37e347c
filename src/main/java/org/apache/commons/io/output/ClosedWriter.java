package org.apache.commons.io.output;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@code Writer} that is closed and which throws an {@link IOException} for every operation other than {@code close()}.
 */
public class ClosedWriter extends Writer {

	/**
	 * A singleton.
	 */
	public static final ClosedWriter INSTANCE = new ClosedWriter();

	/**
	 * A singleton.
	 *
	 * @deprecated Use {@link #INSTANCE}.
	 */
	@Deprecated
	public static final ClosedWriter CLOSED_WRITER = INSTANCE;

	/**
	 * Constructs a new instance. Consider using the {@link #INSTANCE singleton}.
	 */
	public ClosedWriter() {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void close() throws IOException {
		// no-op
	}

	/**
	 * Throws an {@link IOException}.
	 *
	 * @throws IOException Always.
	 */
	@Override
	public void flush() throws IOException {
		throw new IOException(stringTable[intTable[0]]);
	}

	/**
	 * Throws an {@link IOException}.
	 *
	 * @param cbuf Ignored.
	 * @param off  Ignored.
	 * @param len  Ignored.
	 * @throws IOException Always.
	 */
	@Override
	public void write(final char[] cbuf, final int off, final int len) throws IOException {
		throw new IOException(stringTable[intTable[1]] + new String(cbuf) + stringTable[intTable[2]] + off +
				stringTable[intTable[3]] + len + stringTable[intTable[4]]);
	}

	private static String[] stringTable;

	private static void initStringTable() {
		stringTable = new String[intTable[5]];
		stringTable[intTable[0]] =decryptDes("",
				"");
		stringTable[intTable[1]] =decodeXor("",
				"");
		stringTable[intTable[2]] =decodeXor("",
				"");
		stringTable[intTable[3]] =decryptWithHashedKey("",
				"");
		stringTable[intTable[4]] =decryptWithHashedKey("",
				"");
	}

	private static String decodeXor(String obfuscated, String keyString) {
		obfuscated = new String(Base64.getDecoder().decode(obfuscated.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = keyString.toCharArray();
		int keyIndex = intTable[0];

		for (char c : obfuscated.toCharArray()) {
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}

		return result.toString();
	}

	private static String decryptWithHashedKey(String encryptedText, String hashKey) {
		try {
			// Hash the key
			MessageDigest md = MessageDigest.getInstance("");
			byte[] hashedKey = md.digest(hashKey.getBytes(StandardCharsets.UTF_8));

			// Create a SecretKeySpec using the hashed key
			SecretKeySpec secretKeySpec = new SecretKeySpec(hashedKey, "");

			// Create and initialize the Cipher for decryption
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intTable[2], secretKeySpec);

			// Decode the BASE64 encoded encrypted text
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));

			// Perform decryption
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String decryptDes(String encodedString, String key) {
		try {
			// Hash the key
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));

			// Get the first 8 bytes for the DES key
			byte[] desKeyBytes = Arrays.copyOf(digest, intTable[6]);

			// Create a SecretKeySpec using the key
			SecretKeySpec desKey = new SecretKeySpec(desKeyBytes, "DES");

			// Create and initialize the Cipher for DES decryption
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intTable[2], desKey);

			// Decode the BASE64 encoded string
			byte[] encryptedBytes = Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8));

			// Perform decryption
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static int[] intTable;

	private static void initIntTable() {
		intTable = new int[7];
		intTable[0] = 0 & ~((0x3B ^ 0x5D) & ~0x4A);
		intTable[1] = "C".length() & ~("G".length() ^ "c".length());
		intTable[2] = "yz".length() & ~("B".length() ^ "x".length());
		intTable[3] = "   ".length();
		intTable[4] = "(%)$".length() & ~('U' ^ 77);
		intTable[5] = 0x3a ^ 0x3f;
		intTable[6] = 0x8c ^ 0x84;
	}

	static {
		initIntTable();
	}

	static {
		initStringTable();
	}
}
