/*
 * Opens a URL outside the program. On Windows with desktop support it uses Desktop.browse.
 * Otherwise it runs a command from the table with the URL appended through CMD. A mouse event with
 * no clicks, or a missing desktop, ends the call without action. The log text and the command
 * prefix come from a two-slot strings table decoded at class load.
 */
package de.valmelio.installer.Helper;

import de.valmelio.installer.Controller.MainController;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Link {

    private static int[] constants;
    private static String[] strings;

    static {
        initConstants();
        initStrings();
    }

    private static Logger log = LoggerFactory.getLogger(Link.class);

    /**
     * evt may be null, which skips the click check.
     */
    public static void open(String url, MouseEvent evt) {
        if (evt != null && evt.getClickCount() <= 0) {
            return;
        }
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        // The repeated isDesktopSupported test is always true here, so the else branch runs only
        // on systems with a desktop that are not Windows.
        if (Desktop.isDesktopSupported() && MainController.isRunningOnWindows) {
            Desktop desktop = Desktop.getDesktop();

            try {
                URI uri = new URI(url);
                desktop.browse(uri);
            } catch (IOException | URISyntaxException e) {
                log.error(strings[constants[0]] + url);
            }
        }else{
            CMD cmd = new CMD();
            // The command output is not used.
            cmd.executeResponseMultiLine(strings[constants[1]] + url);
        }
    }

    /**
     * Array length is constants[2], which is 2.
     */
    private static void initStrings() {
        strings = new String[constants[2]];
        strings[constants[0]] = decryptDigestKey("", "");
        strings[constants[1]] = decryptDigestKey("", "");
    }

    /**
     * Hashes the key, uses the whole digest as the cipher key and decrypts in mode constants[2],
     * Cipher.DECRYPT_MODE. It returns null on any failure.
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
     * ('C' ^ 'W') is 20 and 23 ^ 3 is 20, so 20 & ~20 = 0, and each slot i holds i.
     */
    private static void initConstants() {
        constants = new int[3];
        constants[0] = 0 ^ (('C' ^ 'W') & ~(23 ^ 3));
        constants[1] = " ".length();
        constants[2] = "  ".length();
    }
}
