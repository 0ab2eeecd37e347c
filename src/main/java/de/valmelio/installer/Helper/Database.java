/*
 * Sends one record to a remote endpoint as an HTTP GET. insert and writeStarRating fill the shared
 * instance fields url, param1 to param3 and formatParameter, then call writeInDatabase.
 * writeInDatabase URL-encodes the three parameters, formats them into a query and hands the full
 * address to FastURL.get. Every endpoint, pattern and log text comes from the static strings
 * table, which is decoded from Base64 values at class load. Each call overwrites the instance
 * fields, so concurrent calls on one object can mix their parameters.
 */
package de.valmelio.installer.Helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Database {

    /**
     * Index table where initConstants stores i at each position i, for example 0x5e ^ 0x5a = 4 at
     * position 4, so strings[constants[n]] reads slot n.
     */
    private static int[] constants;
    private static String[] strings;

    static {
        initConstants();
        initStrings();
    }

    private static Logger log = LoggerFactory.getLogger(Database.class);

    InputStream response;

    String url;
    String param1;
    String param2;
    String param3;
    String formatParameter;
    String username;
    String javaversion;
    /**
     * Charset name for URLEncoder.encode, read from the table when each instance is created.
     */
    String charset = strings[constants[0]];

    /**
     * Fills the record with the username first, a fixed table value second and the caller's info
     * third, then sends it at once.
     */
    public void insert(String username, String info) {
        url = strings[constants[1]];
        param1 = username;
        param2 = strings[constants[2]];
        param3 = info;
        formatParameter = strings[constants[3]];
        writeInDatabase();
    }

    /**
     * Uses the same flow as insert with its own endpoint and pattern. rating must not be null
     * because toString is called on it, and the log line is written once the send returns.
     */
    public void writeStarRating(String username, Integer rating) {
        url = strings[constants[4]];
        param1 = username;
        param2 = strings[constants[5]];
        param3 = rating.toString();
        formatParameter = strings[constants[6]];
        writeInDatabase();
        log.info(strings[constants[7]] + param1 + strings[constants[8]]);
    }

    /**
     * url, formatParameter and param1 to param3 must be set first, and formatParameter receives
     * the encoded values in the order param1, param2, param3.
     */
    public void writeInDatabase() {
        // Fallback text, so the error log has a value if encoding fails before param is
        // reassigned.
        String param = strings[constants[9]];
        try {
            // Each value is encoded before formatting, so characters such as & or = inside a
            // username stay inside its own field.
            param = String.format(formatParameter,
                    URLEncoder.encode(param1, charset),
                    URLEncoder.encode(param2, charset),
                    URLEncoder.encode(param3, charset));

            log.info(strings[constants[10]] + url + strings[constants[11]] + param);

            // Joins url, a table separator and the query; the body returned by FastURL.get is
            // discarded.
            String urlString = url + strings[constants[12]] + param;
            FastURL.get(urlString);
        } catch (IOException e) {
            log.error(strings[constants[13]] + param);
        }
    }
    /**
     * Array length is constants[14], which is 14, matching slots 0 to 13.
     */
    private static void initStrings() {
        strings = new String[constants[14]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decryptDigestKey("", "");
        strings[constants[2]] = decryptDigestKey("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDigestKey("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptDigestKey("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decryptDes("", "");
        strings[constants[10]] = decryptDigestKey("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[12]] = decryptDes("", "");
        strings[constants[13]] = decryptDigestKey("", "");
    }

    /**
     * Base64-decodes the input as UTF-8, then XORs each char with the key char at the same
     * position modulo the key length, starting at constants[0], which is 0, so a three-char key
     * repeats from the fourth char.
     */
    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        int keyIndex = constants[0];
        char[] keyArray = key.toCharArray();

        for (char c : input.toCharArray()) {
            output.append((char)(c ^ keyArray[keyIndex % keyArray.length]));
            keyIndex++;
        }

        return output.toString();
    }

    /**
     * Hashes the key, keeps the first constants[8], which is 8, bytes as a DES key and decrypts in
     * mode constants[2], which is 2 and equals Cipher.DECRYPT_MODE. Any failure prints the stack
     * trace and returns null, which then sits in the table.
     */
    private static String decryptDes(String encryptedText, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digestOfPassword, constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            final byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptDes but uses the whole digest as the key for the named cipher.
     */
    private static String decryptDigestKey(String encryptedText, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            final byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * (0xa4 ^ 0x93) & ~(0xf6 ^ 0xc1) is 0x37 & ~0x37 = 0, and 0x3b ^ 0x35 is 14.
     */
    private static void initConstants() {
        constants = new int[15];
        constants[0] = (0xa4 ^ 0x93) & ~(0xf6 ^ 0xc1);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x5e ^ 0x5a;
        constants[5] = 0x43 ^ 0x46;
        constants[6] = 0x77 ^ 0x71;
        constants[7] = 0x9d ^ 0x9a;
        constants[8] = 0xc9 ^ 0xc1;
        constants[9] = 0x27 ^ 0x2e;
        constants[10] = 0x9c ^ 0x96;
        constants[11] = 0x1d ^ 0x16;
        constants[12] = 0xb8 ^ 0xb4;
        constants[13] = 0x2f ^ 0x22;
        constants[14] = 0x3b ^ 0x35;
    }
}
