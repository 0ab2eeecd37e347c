/*
 * Runs a shell command through the host's command interpreter and returns what the process writes
 * to standard output as one string. Every fixed text it uses, such as interpreter prefixes,
 * property names, charset names, separators and log messages, comes from a string table built once
 * in the static initializer. Every index into that table and into the argument array is read from
 * an integer table. The integer table must be filled before the string table, because building and
 * indexing the strings both read it. A flag on MainController decides whether the Windows branch
 * or the other branch runs.
 */
package de.valmelio.installer.Helper;

import de.valmelio.installer.Controller.MainController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMD {

    /**
     * Assigned only after both tables are built, so the decode helpers cannot use it and report
     * failures with printStackTrace instead.
     */
    private static Logger log;
    /**
     * Decoded text table; an entry is null when its decryption failed.
     */
    private static String[] strings;
    /**
     * Index and size table, filled by initConstants before anything else reads it.
     */
    private static int[] constants;

    static {
        // Must run first, because initStrings sizes its array and picks its slots from constants.
        initConstants();
        initStrings();
        log = LoggerFactory.getLogger(CMD.class);
    }

    /**
     * Runs a shell command and returns its standard output.
     * @param command the command to run
     * @return the collected output
     */
    public String execute(String command) {
        log.info(command);
        StringBuilder output = new StringBuilder();

        // Boolean.TRUE.equals treats a null flag as false, so an unset flag takes the non-Windows
        // branch.
        if (Boolean.TRUE.equals(MainController.isRunningOnWindows)) {
            try {
                // The prefix and command are joined into one string, which Runtime.exec splits on
                // whitespace into separate arguments.
                Process process = Runtime.getRuntime().exec(strings[constants[0]] + command);

                String encoding = strings[constants[1]];
                // The reader charset starts as one decoded name and switches to another when the
                // chosen system property contains a decoded marker text; this choice applies only
                // in the Windows branch.
                if ((System.getProperty(strings[constants[2]]).contains(strings[constants[3]]))) {
                    encoding = strings[constants[4]];
                }

                InputStream stream = process.getInputStream();

                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(stream, encoding));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips each terminator, so a decoded separator is appended after
                    // every line, including the last.
                    output.append(line + strings[constants[5]]);
                }
                // This branch reads until the stream ends and does not call waitFor; on an
                // IOException the error is logged and whatever was read so far is still returned.
                reader.close();
            } catch (IOException e) {
                log.error(strings[constants[6]] + command, e);
            }
        } else {
            Runtime runtime = Runtime.getRuntime();
            // The array's length is that of a three-space string, and the command goes whole into
            // its last element instead of being split by exec.
            String[] cmd = new String[constants[3]];
            cmd[constants[0]] = strings[constants[7]];
            cmd[constants[1]] = strings[constants[8]];
            cmd[constants[2]] = strings[constants[9]] + command;
            try {
                Process process = runtime.exec(cmd);
                // No charset is given here, so the platform default decodes the output.
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line = strings[constants[10]];
                while ((line = reader.readLine()) != null) {

                    output.append(line + strings[constants[11]]);
                }

                reader.close();
                // Called only after the stream is drained, so the child's output pipe has been
                // fully read before the wait.
                process.waitFor();
            } catch (Exception e) {
                // Catching Exception also covers the InterruptedException from waitFor; the
                // partial output is returned either way.
                log.error(strings[constants[12]] + command, e);
            }
        }

        // Both the command and its full output go to the info log.
        log.info(output.toString());

        return output.toString();
    }

    /**
     * Runs the same steps as execute, but joins lines with the value of a system property whose
     * key is decoded, and logs only failures.
     */
    public String executeResponseMultiLine(String command) {
        StringBuilder result = new StringBuilder();
        if (Boolean.TRUE.equals(MainController.isRunningOnWindows)) {
            try {
                Process process = Runtime.getRuntime().exec(strings[constants[13]] + command);
                String encoding = strings[constants[14]];

                if (System.getProperty(strings[constants[15]]).contains(strings[constants[16]])) {
                    encoding = strings[constants[17]];
                }

                InputStream stream = process.getInputStream();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(stream, encoding));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // The property is looked up again for every line appended.
                    result.append(line).append(System.getProperty(strings[constants[18]]));
                }
                reader.close();
            } catch (IOException e) {
                log.error(strings[constants[19]] + command, e);
            }
        } else {
            Runtime runtime = Runtime.getRuntime();
            String[] cmd = new String[constants[3]];
            cmd[constants[0]] = strings[constants[20]];
            cmd[constants[1]] = strings[constants[21]];
            cmd[constants[2]] = strings[constants[22]] + command;
            try {
                Process process = runtime.exec(cmd);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                // The first readLine overwrites this initial value before it is used.
                String line = strings[constants[23]];
                while ((line = reader.readLine()) != null) {
                    result.append(line).append(System.getProperty(strings[constants[24]]));
                }

                reader.close();
                process.waitFor();
            } catch (Exception e) {
                log.error(strings[constants[25]] + command, e);
            }
        }

        return result.toString();
    }

    // initialize the decoded string table
    private static void initStrings() {

        // The array length comes from constants[26], and each slot is filled by one of three
        // decoders; slot positions must match the indices the command methods read.
        strings = new String[constants[26]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDigestKey("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decryptDigestKey("", "");
        strings[constants[7]] = decodeXor("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decodeXor("", "");
        strings[constants[10]] = decodeXor("", "");
        strings[constants[11]] = decryptDigestKey("", "");
        strings[constants[12]] = decryptDes("", "");
        strings[constants[13]] = decryptDes("", "");
        strings[constants[14]] = decodeXor("", "");
        strings[constants[15]] = decryptDes("", "");
        strings[constants[16]] = decryptDes("", "");
        strings[constants[17]] = decodeXor("", "");
        strings[constants[18]] = decodeXor("", "");
        strings[constants[19]] = decryptDes("", "");
        strings[constants[20]] = decryptDigestKey("", "");
        strings[constants[21]] = decryptDigestKey("", "");
        strings[constants[22]] = decodeXor("", "");
        strings[constants[23]] = decryptDes("", "");
        strings[constants[24]] = decodeXor("", "");
        strings[constants[25]] = decodeXor("", "");
    }

    // decrypt DES with a key taken from the digest of the password
    private static String decryptDes(String encryptedText, String password) {
        try {
            // Arrays.copyOf cuts or zero-pads the password's digest to constants[8] bytes to form
            // the key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2, the length of a two-space string, is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            // The ciphertext arrives as Base64 text, and the decrypted bytes are read back as
            // UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from the digest lookup to the final block, yields null instead of an
            // exception, so class loading continues.
            return null;
        }
    }

    // xor
    private static String decodeXor(String encryptedText, String password) {
        // The input is Base64-decoded and read as UTF-8 before the XOR, so the loop works on
        // chars, not raw bytes.
        encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keys = password.toCharArray();
        int i = constants[0];
        for (char c : encryptedText.toCharArray()) {
            // The key position advances by one per character and wraps modulo the key length; with
            // a three-character key, the fourth character reuses the key character of the first.
            builder.append((char) (c ^ keys[i % keys.length]));
            i++;
        }

        return builder.toString();
    }

    /**
     * Unlike decryptDes, the whole digest is the key, and the names passed for the key algorithm
     * and cipher are used as given; failures also yield null.
     */
    private static String decryptDigestKey(String encryptedText, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        // Slots 1 to 3 hold the lengths of one-, two- and three-space strings, so 1, 2 and 3; the
        // other slots come from XOR and mask expressions.
        constants = new int[27];
        constants[0] = ((0x50 ^ 0x68) & ~(0xb2 ^ 0x8a));
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x91 ^ 0x95;
        constants[5] = 0xb1 ^ 0xb4;
        constants[6] = 0x43 ^ 0x45;
        constants[7] = 0x86 ^ 0x81;
        constants[8] = 0xb8 ^ 0xb0;
        constants[9] = 0x4b ^ 0x42;
        constants[10] = 0x7 ^ 0xd;
        constants[11] = 0x49 ^ 0x42;
        constants[12] = 0x4 ^ 0x8;
        constants[13] = 0xaf ^ 0xa2;
        constants[14] = 0x1d ^ 0x13;
        constants[15] = 0x2a ^ 0x25;
        constants[16] = 0xba ^ 0xaa;
        constants[17] = 0xc ^ 0x1d;
        constants[18] = 0xb ^ 0x19;
        constants[19] = 0x1a ^ 0x9;
        constants[20] = 0x40 ^ 0x54;
        constants[21] = 0x53 ^ 0x46;
        constants[22] = 0x9c ^ 0x8a;
        constants[23] = 0x90 ^ 0x87;
        constants[24] = 0x9f ^ 0x87;
        constants[25] = 0xdb ^ 0xc2;
        constants[26] = 0xaf ^ 0xb5;
    }

}
