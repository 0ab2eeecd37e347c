package org.apache.commons.io.output;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A decorating {@code OutputStream} that counts the number of bytes that have passed through to the delegate stream.
 *
 * <p>
 * This is often useful when a file is being written, if the contents of the file depend upon how many bytes have been written. It can also be used to determine the percentage of a file that has been written (when used in combination with a {@code FileInputStream}).
 * </p>
 *
 * @see ProxyOutputStream
 */
public class CountingOutputStream extends ProxyOutputStream {

    /** The count of bytes that have passed. */
    private long count;

    /**
     * Constructs a new CountingOutputStream with the specified output stream.
     *
     * @param out the OutputStream to write the data to.
     */
    public CountingOutputStream(final OutputStream out) {
        super(out);
    }

    @Override
    protected synchronized void beforeWrite(final int n) {
        count += n;
    }

    /**
     * Returns the number of bytes written.
     *
     * @return The number of bytes written.
     */
    public synchronized long getByteCount() {
        return this.count;
    }

    /**
     * Returns the number of bytes written.
     *
     * @return The number of bytes written.
     * @throws ArithmeticException If the number of bytes is greater than {@link Integer#MAX_VALUE}
     */
    public int getCount() {
        final long result = getByteCount();
        if (result > Integer.MAX_VALUE) { // NOSONARLINT this comparison is intentional to guard against overflow
        	throw new ArithmeticException(stringTable[intTable[0]] + result + stringTable[intTable[1]]);
        }
        return (int) result;
    }

    /**
     * Sets the byte count back to 0.
     *
     * <p>
     * This is often more convenient than creating a new CountingOutputStream when count write statistics include a reset operation.
     * </p>
     *
     * @return The count previous to resetting.
     */
    public synchronized long resetByteCount() {
        final long tmp = this.count;
        this.count = 0;
        return tmp;
    }

    /**
     * Sets the byte count back to 0.
     *
     * <p>
     * This is often more convenient than creating a new CountingOutputStream when count write statistics include a reset operation.
     * </p>
     *
     * @return The count previous to resetting.
     * @throws ArithmeticException If the number of bytes is greater than {@link Integer#MAX_VALUE}
     */
    public int resetCount() {
        final long result = resetByteCount();
        if (result > Integer.MAX_VALUE) { // NOSONARLINT this comparison is intentional to guard against overflow
        	throw new ArithmeticException(stringTable[intTable[2]] + result + stringTable[intTable[3]]);
        }
        return (int) result;
    }

    private static String[] stringTable;

    private static void initStringTable() {
        stringTable = new String[intTable[4]];
        stringTable[intTable[0]] = decryptDes("", "");
        stringTable[intTable[1]] =decodeXor("", "");
        stringTable[intTable[2]] = decryptWithHashedKey("", "");
        stringTable[intTable[3]] =   decodeXor("", "");
    }

	private static String decryptDes(String encodedString, String key) {
		try {
			// Hash the key
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));

			// Get the first 8 bytes for the DES key
			byte[] desKeyBytes = Arrays.copyOf(digest, intTable[5]);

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

	private static int[] intTable;

	private static void initIntTable() {
		intTable = new int[6];
		intTable[0] = 0 & ~((0x74 ^ 0x61) & ~0x35);
		intTable[1] = " ".length();
		intTable[2] = "}~".length() & ~("B".length() ^ "}".length());
		intTable[3] = "   ".length();
		intTable[4] = "wvsr".length() & ~('s' ^ 67106834);
		intTable[5] = 0x54 ^ 0x5c;
	}

	static {
		initIntTable();
	}

	static {
		initStringTable();
	}
}
