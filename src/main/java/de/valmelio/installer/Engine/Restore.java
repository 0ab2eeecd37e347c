/*
 * Undoes an installation depending on a numeric choice. Two choices delete a directory whose path
 * is built from a system property or an environment variable plus table strings, a third opens a
 * link, and any other number does nothing. Every path, message and link is read from stringTable,
 * which the static block fills at class load: it builds intTable first and then runs one of three
 * decoding helpers for each entry. Index lookups go through intTable, whose entries 0 to 9 each
 * equal their own position.
 */
package de.valmelio.installer.Engine;

import de.valmelio.installer.Helper.Link;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Restore {
    private static Logger log = LoggerFactory.getLogger(Restore.class);

    /**
     * A failed delete is logged rather than thrown, so a caller can only tell success from failure
     * through the log.
     */
    public static void restoreSuite(int suite){
        try {
            switch (suite) {
                case 1:
                    // The suffix is appended straight onto the property value with no separator,
                    // so it must carry its own leading separator if one is needed.
                    File dir = new File(System.getProperty(stringTable[intTable[0]]) + stringTable[intTable[1]]);
                    // Commons IO removes the whole tree; an IOException from a partial delete
                    // jumps to the catch and skips the success log.
                    FileUtils.deleteDirectory(dir);
                    log.info(stringTable[intTable[2]]);
                    break;
                case 2:
                    // Here File.separator joins only the second and third parts; the environment
                    // value and the second part are joined directly.
                    File appDir = new File(System.getenv(stringTable[intTable[3]]) + stringTable[intTable[4]] + File.separator +  stringTable[intTable[5]]);
                    FileUtils.deleteDirectory(appDir);
                    log.info(stringTable[intTable[6]]);
                    break;
                case 3:
                    Link.open(stringTable[intTable[7]], null);
                    break;
                // Any other value, including 0 or negatives, falls through and does nothing.
                default:
            }
        }catch (IOException exception){
            log.error(stringTable[intTable[8]]);
        }
    }

    private static String[] stringTable;
    // the int table has to be filled before the strings are decoded
    static {
        initInts();
        initStrings();
    }
    private static void initStrings(){
        // intTable[9] is 9, giving slots 0 to 8 for the nine entries below.
        stringTable = new String[intTable[9]];
        stringTable[intTable[0]] = decryptWithKey("", "");
        stringTable[intTable[1]] = decryptWithKey("", "");
        stringTable[intTable[2]] = xorDecode("", "");
        stringTable[intTable[3]] = decryptDes("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[5]] = decryptDes("", "");
        stringTable[intTable[6]] = decryptWithKey("", "");
        stringTable[intTable[7]] = decryptDes("", "");
        stringTable[intTable[8]] = decryptWithKey("", "");
    }
    // decodes a Base64 string with DES, the key being derived from the hashed secret
    private static String decryptDes(String strToDecrypt, final String secret){
        try
        {
            // The digest is cut or padded to intTable[8] = 8 bytes, the key length DES needs; the
            // mode intTable[2] is 2, the value of Cipher.DECRYPT_MODE.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // On any failure the stack trace is printed and null is returned, so the caller's
            // table slot then holds null.
            e.printStackTrace();
        }
        return null;
    }
    // decodes a Base64 string by XOR with the repeated key
    private static String xorDecode(String strToDecode, String key) {
        // The Base64 bytes become UTF-8 text first, so the XOR below works per char, not per byte.
        strToDecode = new String(Base64.getDecoder().decode(strToDecode.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k = intTable[0];
        for (char c : strToDecode.toCharArray())
        {
            // k starts at intTable[0] = 0 and wraps around the key: with a 3-char key, position 4
            // uses key char 4 % 3 = 1. A key with no chars makes the modulus throw
            // ArithmeticException as soon as there is a char to decode.
            sb.append((char)(c ^ keyChars[k % keyChars.length]));
            k++;
        }
        return sb.toString();
    }
    // decodes a Base64 string with a cipher keyed by the hashed secret
    private static String decryptWithKey(String strToDecrypt, String secret) {
        try
        {
            // Unlike decryptDes, the full digest is the key with no truncation, so its length must
            // suit the chosen cipher.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This field must keep no initializer, because static initializers run in textual order and
     * one placed here would run after the block and replace the filled table.
     */
    private static int[] intTable;
    private static void initInts() {
        intTable = new int[10];
        // Both XOR halves are 0x51, so x & ~x gives 0; the later entries work out to 1 through 9,
        // so each entry equals its index.
        intTable[0] = (0x62 ^ 0x33) & ~(0xD4 ^ 0x85);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x8C ^ 0x88;
        intTable[5] = 0xB0 ^ 0xB5;
        intTable[6] = 0x84 ^ 0x82;
        intTable[7] = 0x76 ^ 0x71;
        intTable[8] = 0x96 ^ 0x9E;
        intTable[9] = 0x2E ^ 0x27;
    }
}
