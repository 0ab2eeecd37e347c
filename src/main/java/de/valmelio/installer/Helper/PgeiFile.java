/*
 * Reads text resources from the classpath, either as an array of lines or as one joined string,
 * with each path built from a prefix in a static string table plus the given name. A static
 * initializer fills the int table first and then the string table, because every string index, the
 * table size and both decoding helpers read from the int table. The class cannot be instantiated,
 * since its constructor always throws.
 */
package de.valmelio.installer.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * F端r Interne Arbeiten vom Installer
 *
 */
public class PgeiFile {
   /**
    * Logger
    */
    private static Logger log = LoggerFactory.getLogger(PgeiFile.class);

    static {
        // The int table must exist before the string table is built: the string array size, its
        // indices, the XOR start counter and the cipher mode all come from ints.
        initIntTable();
        initStringTable();
    }

    /**
     * Privat, Klasse statisch
     */
    private PgeiFile() {
        // Always throws, so the class is used only through its static methods.
        throw new IllegalStateException(strings[ints[0]]);
    }

    /**
     * Lade Liste
     * @param name dateiName
     * @return Liste des Files
     */
    public static String[] loadList(String name) {
        // Zu bearbeitende Liste
        List<String> list = new ArrayList<>();
        BufferedReader br = null;

        try {
            // The path is the table prefix at index 1 followed by the name, and the bytes are read
            // as UTF-8; readLine strips the line terminators.
            br = new BufferedReader(new InputStreamReader(PgeiFile.class.getResourceAsStream(strings[ints[1]] + name), StandardCharsets.UTF_8));
            String sCurrentLine = br.readLine();
            // Solange was anderes als null dann bearbeite
            while (sCurrentLine != null) {
                // Ergebnis in Liste speichern
                list.add(sCurrentLine);
                // und wieder lesen
                sCurrentLine = br.readLine();
            }
            // The reader is closed only when reading succeeds; after an IOException the lines read
            // so far are still returned.
            br.close();
        } catch (IOException e) {
            // The log text is two table strings placed around the name, followed by the exception
            // text.
            log.error(strings[ints[2]] + name + strings[ints[3]] + e);
        }
        // Ausgabe zur端ck geben
        return list.toArray(new String[0]);
    }


    /**
     * Lade Einzeldatei als String
     * @param name dateiName
     * @return File as String
     */
    public static String loadFile(String name){
        // Uses a different prefix (index 4) than loadList (index 1).
        InputStream is = PgeiFile.class.getResourceAsStream(strings[ints[4]] + name);
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;

        try {
            r = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

            String b = r.readLine();

            while (b != null) {
                // Every line, including the last, is followed by the separator at index 5, so
                // lines "a" and "b" become "a"+sep+"b"+sep.
                sb.append(b + strings[ints[5]]);
                b = r.readLine();
            }
            r.close();
        } catch (IOException e) {
            // On IOException the stack trace is printed and the text gathered so far is returned.
            e.printStackTrace();
        }

        return sb.toString();
    }
    private static String[] strings;
private static int[] ints;
private static void initStringTable(){
// The table size and every slot index come from ints, so initIntTable must already have run.
strings = new String [ints [6]];
strings[ints[0]] = desDecrypt("", "");
strings[ints[1]] = desDecrypt("", "");
strings[ints[2]] = xorDecode("", "");
strings[ints[3]] = desDecrypt("", "");
strings[ints[4]] = xorDecode("", "");
strings[ints[5]] = xorDecode("", "");
}
/**
 * Base64-decodes the input as UTF-8 text, then XORs each char with the key char at position i
 * modulo the key length, cycling the key; a three-char key is applied as key chars 0,1,2,0,1,… to
 * successive chars.
 */
private static String xorDecode(String str, String key) {
    str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	StringBuilder sb = new StringBuilder();
	char[] keyChars = key.toCharArray();
	int i = ints[0];
	for (char strChar : str.toCharArray()) {
		sb.append((char) (strChar ^ keyChars[i % keyChars.length]));
		i++;
	}
	return sb.toString();
}
/**
 * Any exception is caught, so a failed entry becomes null in the table instead of stopping class
 * initialization.
 */
private static String desDecrypt(String encryptedText, String secretKey) {
    try {
        // Hash the key to ensure that it is a 8-byte DES key
        SecretKeySpec clef = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").
        digest(secretKey.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
        // Use the ECB mode and the DES algo
        Cipher dcp = Cipher.getInstance("DES");
        // Initialise the cipher
        dcp.init(ints[2], clef);
        // The decrypted bytes are read as UTF-8 text.
        return new String(dcp.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
}
private static void initIntTable(){
// Entries 1 to 3 are the lengths of one, two and three spaces, so they equal 1, 2 and 3; ints[2]
// is also passed as the Cipher mode, where 2 is Cipher.DECRYPT_MODE.
ints = new int [8];
ints[0] = (0x73 ^ 0x2A) & ~(0x99 ^ 0xC0);
ints[1] = " ".length();
ints[2] = "  ".length();
ints[3] = "   ".length();
ints[4] = 0x50 ^ 0x54;
ints[5] = 0xC5 ^ 0xC0;
ints[6] = 0xB5 ^ 0xB3;
ints[7] = 0x73 ^ 0x7B;
}
}
