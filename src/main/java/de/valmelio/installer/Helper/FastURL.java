/*
 * Performs simple HTTP requests. get reads the whole response body into one String, while getFile
 * returns the open body stream. Both first swap one table string for another in the address and
 * then set the request method from the table. The strings table is decoded at class load. Errors
 * are logged, not thrown, so callers must check the returned value.
 */
package de.valmelio.installer.Helper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A quick URL request which should load a content with one line code
 */

public class FastURL {

    /**
     * Each slot i holds i, so strings[constants[n]] reads slot n.
     */
    private static int[] constants;
    private static String[] strings;

    static {
        initConstants();
        initStrings();
    }

    private static Logger log = LoggerFactory.getLogger(FastURL.class);

    /**
     * Loads an http/https request and returns the body
     * @param urlString url of the targeted request/page
     * @return the body of the response
     */
    public static String get(String urlString){
        try {
            // Every occurrence of strings[0] is replaced by strings[1] before the address is
            // parsed.
            URL url = new URL(urlString.replace(strings[constants[0]], strings[constants[1]]));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(strings[constants[2]]);
            // The platform default charset decodes the body, and readLine drops line breaks, so a
            // body "a\nb" is returned as "ab".
            try(BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))){
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                while((responseLine = br.readLine()) != null){
                    response.append(responseLine);
                }
                return response.toString();
            }finally {
                con.disconnect();
            }
        }catch (Exception e){
            log.error(strings[constants[3]] + urlString, e);
        }
        // Fallback returned only after an exception.
        return strings[constants[4]];
    }

    /**
     * Loads an http/https request and returns a stream of the body
     * @param urlString url of the targeted request/page
     * @return the body of the response as a stream, or null on failure
     */
    public static InputStream getFile(String urlString){
        // The connection is not disconnected here, so the caller owns the returned stream and must
        // close it.
        try {
            // Uses the same substitution as get, with slots 5 and 6.
            URL url = new URL(urlString.replace(strings[constants[5]], strings[constants[6]]));

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(strings[constants[7]]);
            return con.getInputStream();

        }catch (Exception e){
            log.error(strings[constants[8]] + urlString, e);
        }
        // Null signals any failure, so callers must check it before reading.
        return null;
    }

    private static void initStrings() {
        // Array length is constants[9], which is 9, for slots 0 to 8.
        strings = new String[constants[9]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decodeXor("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDigestKey("", "");
        strings[constants[5]] = decryptDes("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptDigestKey("", "");
        strings[constants[8]] = decryptDigestKey("", "");
    }

    /**
     * Keeps the first 8 digest bytes, from constants[8], as a DES key and decrypts in mode 2,
     * Cipher.DECRYPT_MODE. It returns null on any failure.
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
     * Uses the whole digest as the key for the named cipher and returns null on failure.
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
     * XORs the Base64-decoded text char by char with the key repeated from index constants[0],
     * which is 0.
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
     * (0x6d ^ 0x6b) & ~(0xa3 ^ 0xa5) is 6 & ~6 = 0, and 2 ^ 0xb is 9.
     */
    private static void initConstants() {
        constants = new int[10];
        constants[0] = (0x6d ^ 0x6b) & ~(0xa3 ^ 0xa5);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x8d ^ 0x89;
        constants[5] = 0x68 ^ 0x6d;
        constants[6] = 0xb1 ^ 0xb7;
        constants[7] = 0x8c ^ 0x8b;
        constants[8] = 0x60 ^ 0x68;
        constants[9] = 2 ^ 0xb;
    }
}
