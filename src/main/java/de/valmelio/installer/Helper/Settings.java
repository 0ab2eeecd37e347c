/*
 * Keeps a configuration as a TOML file under a platform-specific directory, mirrors it in a static
 * map, and reads a second map from a TOML resource bundled with the class. The static initializer
 * fills two lookup tables, then builds the directory and file paths from system properties.
 * configMap starts empty, so createOrLoadConfig must run before readConfig or readList return
 * stored values. createOrLoadConfig either writes defaults and reads them back, or parses the
 * existing file; both paths then call getLanguageFiles. upsertConfig changes one entry and
 * rewrites the whole map to the file picked by MainController.isRunningOnWindows.
 */
package de.valmelio.installer.Helper;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import de.valmelio.installer.Controller.MainController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static state and static methods; callers use the class directly.
 */
public class Settings {
    /**
     * Any attempt to instantiate fails with IllegalStateException.
     */
    public Settings() {
        throw new IllegalStateException(stringTable[0]);
    }

    /**
     * Serializes the whole configMap on every write; there is no partial update of the file.
     */
    private static TomlWriter tomlWriter = new TomlWriter.Builder().build();
    /**
     * One parser shared by both branches of createOrLoadConfig; each read replaces what it held
     * before toMap is taken.
     */
    private static Toml tomlSettings = new Toml();
    private static Logger log = LoggerFactory.getLogger(Settings.class);
    /**
     * Stays null until getLanguageFiles has run once.
     */
    protected static  Map<String, Object> languageMap;
    /**
     * Replaced by the parsed map after a successful read, so later values have the types the TOML
     * parser produced.
     */
    protected static Map<String, Object> configMap = new HashMap<>();
    private static Toml tomlLanguage = new Toml();
    private static File windowsDirectory;
    private static File linuxDirectory;
    private static File windowsConfigFile;
    private static File linuxConfigFile;
    /**
     * Both tables are filled once, in the static block, and are then only read.
     */
    private static String[] stringTable;
    private static int[] intTable;

    static {
        // the tables must be filled before the paths are built from them
        initIntTable();
        initStringTable();
        // Each path is a system property value, looked up by a name from the table, with a fixed
        // suffix appended.
        windowsDirectory = new File(System.getProperty(stringTable[35]) + stringTable[36]);
        linuxDirectory = new File(System.getProperty(stringTable[37]) + stringTable[38]);
        windowsConfigFile = new File(System.getProperty(stringTable[39]) + stringTable[40]);
        linuxConfigFile = new File(System.getProperty(stringTable[41]) + stringTable[42]);
    }

    /**
     * The existence check looks at both platform files, but every read or write below uses only
     * the file for the current platform flag.
     */
    public static void createOrLoadConfig() {
        // if the File does not exist
        if (!(windowsConfigFile.isFile() || linuxConfigFile.isFile())) {
            // Neither file exists, so a default map is built, written, and read back.
            log.info(stringTable[1]);

            // check if its windows
            if (Boolean.TRUE.equals(MainController.isRunningOnWindows)) {
                //create folder
                windowsDirectory.mkdir();
            } else { // is not windows
                //create folder
                linuxDirectory.mkdir();
            }
            // Formats one timestamp, which is both logged and stored in the defaults.
            var dateFormat = new SimpleDateFormat(stringTable[2]);
            var date = new Date(System.currentTimeMillis());
            log.info(stringTable[3] + dateFormat.format(date));

            // May be null when the runtime's package manifest has no implementation version.
            var implVersion = Runtime.class.getPackage().getImplementationVersion();
            // Joins three system properties with table separators into one descriptive string.
            var osInfo = System.getProperty(stringTable[4]) + stringTable[5] + System.getProperty(stringTable[6]) + stringTable[7] + System.getProperty(stringTable[8]);

            // Defaults: the creation time, the version, the OS string, four false flags, one
            // string value, and two lists of two entries each.
            configMap.put(stringTable[9], dateFormat.format(date));
            configMap.put(stringTable[10], implVersion);
            configMap.put(stringTable[11], osInfo);
            configMap.put(stringTable[12], false);
            configMap.put(stringTable[13], stringTable[14]);
            configMap.put(stringTable[15], false);
            configMap.put(stringTable[16], false);
            configMap.put(stringTable[17], false);

            var listOne = new ArrayList<String>();
            var listTwo = new ArrayList<String>();

            listOne.add(stringTable[18]);
            listOne.add(stringTable[19]);

            listTwo.add(stringTable[20]);
            listTwo.add(stringTable[21]);

            configMap.put(stringTable[22], listOne);
            configMap.put(stringTable[23], listTwo);

            // write the map as toml to the file
            try {
                // check if its windows
                if (Boolean.TRUE.equals(MainController.isRunningOnWindows)) {
                    // Reading the file back right after writing it makes configMap hold exactly
                    // what the parser yields, the same as the load branch.
                    tomlWriter.write(configMap, windowsConfigFile);
                    BufferedReader reader = new BufferedReader(new FileReader(windowsConfigFile));
                    tomlSettings.read(reader);

                    configMap = tomlSettings.toMap();
                } else { //  non windows
                    tomlWriter.write(configMap, linuxConfigFile);
                    BufferedReader reader = new BufferedReader(new FileReader(linuxConfigFile));
                    tomlSettings.read(reader);

                    configMap = tomlSettings.toMap();
                }
                // Runs only if the write and the read-back succeeded.
                getLanguageFiles();
            } catch (IOException e) {
                // On failure configMap keeps the in-memory defaults, or the parsed map if only the
                // later steps failed, and the language map is not loaded.
                log.error(stringTable[24], e);
            }

        } else { // File exists
            log.info(stringTable[25]);
            try {
                // If only the other platform's file exists, this throws FileNotFoundException,
                // which the catch below logs, and configMap stays as it was.
                var reader = (Boolean.TRUE.equals(MainController.isRunningOnWindows))
                        ? new BufferedReader(new FileReader(windowsConfigFile))
                        : new BufferedReader(new FileReader(linuxConfigFile));
                tomlSettings.read(reader);
                configMap = tomlSettings.toMap();
                reader.close();
                // Called after the reader is closed, so a failure here cannot leave the config
                // reader open.
                getLanguageFiles();
            } catch (IOException e) {
                log.error(stringTable[26], e);
            }
        }
    }

    /**
     * Picks one of two resource names by comparing an OS system property with a table entry, then
     * parses that resource into languageMap and returns it.
     */
    public static Map<String, Object> getLanguageFiles() {
        String osName = System.getProperty(stringTable[27]);
        String languageFile = stringTable[28];

        if (osName.equals(stringTable[29])) {
            languageFile = stringTable[30];
        }

        // read the language file as UTF-8
        BufferedReader reader = new BufferedReader(new InputStreamReader(Settings.class.getResourceAsStream(languageFile), StandardCharsets.UTF_8));

        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package; a missing resource yields a null stream, and the InputStreamReader
        // constructor then throws NullPointerException.
        tomlLanguage.read(reader);
        languageMap = tomlLanguage.toMap();
        return languageMap;
    }

    /**
     * Returns null for an absent key, and for every key before a config has been loaded.
     */
    public static Object readConfig(String key) {
        return configMap.get(key);
    }

    /**
     * The cast checks only that the value is a List; element types are not checked until an
     * element is used as a String. Absent keys give null.
     */
    @SuppressWarnings("unchecked")
    public static List<String> readList(String key) {
        return (List<String>) configMap.get(key);
    }

    /**
     * The entry is stored in memory first, so it remains there even if writing the file fails.
     */
    public static void upsertConfig(String key, Object value) {
        configMap.put(key, value);
        log.info(stringTable[31] + key + stringTable[32] + value);
        try {
            if (Boolean.TRUE.equals(MainController.isRunningOnWindows)) {
                tomlWriter.write(configMap, windowsConfigFile);
            } else {
                tomlWriter.write(configMap, linuxConfigFile);
            }

        } catch (IOException e) {
            // The message carries the key and the value that could not be persisted.
            log.error(stringTable[33] + key + stringTable[34] + value, e);
        }
    }
    
    /**
     * The array size and every slot index come from intTable, so initIntTable must run first.
     */
    private static void initStringTable() {
        stringTable = new String[intTable[43]];
        // Each slot is filled by one of three decoders; the two cipher-based ones leave null in
        // the slot if decryption throws.
        stringTable[intTable[0]] = decryptDes("", "");
        stringTable[intTable[1]] = decodeXor("", "");
        stringTable[intTable[2]] = decodeXor("", "");
        stringTable[intTable[3]] = decodeXor("", "");
        stringTable[intTable[4]] = decryptCipher("", "");
        stringTable[intTable[5]] = decryptCipher("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptDes("", "");
        stringTable[intTable[8]] = decryptDes("", "");
        stringTable[intTable[9]] = decryptDes("", "");
        stringTable[intTable[10]] = decryptCipher("", "");
        stringTable[intTable[11]] = decodeXor("", "");
        stringTable[intTable[12]] = decodeXor("", "");
        stringTable[intTable[13]] = decryptDes("", "");
        stringTable[intTable[14]] = decodeXor("", "");
        stringTable[intTable[15]] = decryptCipher("", "");
        stringTable[intTable[16]] = decryptCipher("", "");
        stringTable[intTable[17]] = decryptDes("", "");
        stringTable[intTable[18]] = decryptDes("", "");
        stringTable[intTable[19]] = decodeXor("", "");
        stringTable[intTable[20]] = decryptCipher("", "");
        stringTable[intTable[21]] = decodeXor("", "");
        stringTable[intTable[22]] = decryptCipher("", "");
        stringTable[intTable[23]] = decryptCipher("", "");
        stringTable[intTable[24]] = decodeXor("", "");
        stringTable[intTable[25]] = decryptDes("", "");
        stringTable[intTable[26]] = decryptDes("", "");
        stringTable[intTable[27]] = decryptDes("", "");
        stringTable[intTable[28]] = decodeXor("", "");
        stringTable[intTable[29]] = decodeXor("", "");
        stringTable[intTable[30]] = decryptCipher("", "");
        stringTable[intTable[31]] = decryptDes("", "");
        stringTable[intTable[32]] = decryptDes("", "");
        stringTable[intTable[33]] = decryptDes("", "");
        stringTable[intTable[34]] = decryptDes("", "");
        stringTable[intTable[35]] = decryptCipher("", "");
        stringTable[intTable[36]] = decodeXor("", "");
        stringTable[intTable[37]] = decodeXor("", "");
        stringTable[intTable[38]] = decryptCipher("", "");
        stringTable[intTable[39]] = decryptCipher("",
                "");
        stringTable[intTable[40]] = decryptCipher("", "");
        stringTable[intTable[41]] = decryptCipher("", "");
        stringTable[intTable[42]] = decryptDes("", "");
    }
    
    /**
     * Builds 44 entries from constant expressions; index 43 gives the string table's size.
     */
    private static void initIntTable() {
        intTable = new int[44];
        intTable[0] = (0x71 ^ 0x20) & ~(0x4a ^ 0x1b);
        // Entries 1 to 3 are the lengths of strings of one, two and three spaces, so they equal 1,
        // 2 and 3.
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x82 ^ 0x86;
        intTable[5] = 0x72 ^ 0x77;
        intTable[6] = 0x60 ^ 0x66;
        intTable[7] = 0xbb ^ 0xbc;
        intTable[8] = 0x74 ^ 0x7c;
        intTable[9] = 0x6f ^ 0x66;
        intTable[10] = 0x65 ^ 0x6f;
        intTable[11] = 0x7c ^ 0x77;
        intTable[12] = 0x24 ^ 0x28;
        intTable[13] = 0x2a ^ 0x27;
        intTable[14] = 0x02 ^ 0x0c;
        intTable[15] = 0x70 ^ 0x7f;
        intTable[16] = 0x11 ^ 0x01;
        intTable[17] = 0xa7 ^ 0xb6;
        intTable[18] = 0x60 ^ 0x72;
        intTable[19] = 0x4d ^ 0x5e;
        intTable[20] = 0x25 ^ 0x31;
        intTable[21] = 0x9f ^ 0x8a;
        intTable[22] = 0x7e ^ 0x68;
        intTable[23] = 0xb9 ^ 0xae;
        intTable[24] = 0x4d ^ 0x55;
        intTable[25] = 0x52 ^ 0x4b;
        intTable[26] = 0x0d ^ 0x17;
        intTable[27] = 0x9d ^ 0x86;
        intTable[28] = 0xad ^ 0xb1;
        intTable[29] = 0x0e ^ 0x13;
        intTable[30] = 0x3c ^ 0x22;
        intTable[31] = 0xac ^ 0xb3;
        intTable[32] = 0x9d ^ 0xbd;
        intTable[33] = 0x4e ^ 0x6f;
        intTable[34] = 0x56 ^ 0x74;
        intTable[35] = 0x2b ^ 0x08;
        intTable[36] = 0x41 ^ 0x65;
        intTable[37] = 0x50 ^ 0x75;
        intTable[38] = 0x88 ^ 0xae;
        intTable[39] = 0x77 ^ 0x50;
        intTable[40] = 0x02 ^ 0x2a;
        intTable[41] = 0xb7 ^ 0x9e;
        intTable[42] = 0x12 ^ 0x38;
        intTable[43] = 0x9b ^ 0xb0;
    }

    /**
     * Hashes the key string, then Base64-decodes the text, decrypts it, and reads the result as
     * UTF-8.
     */
    private static String decryptDes(String text, String keyString) {
        try {
            // Arrays.copyOf cuts the digest to intTable[8] bytes, or pads it with zeros if the
            // digest is shorter, so it fits the DES key spec.
            var keyObj = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                    "")
                    .digest(keyString.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            var cph = Cipher.getInstance("DES");
            // The cipher mode is taken from intTable[2].
            cph.init(intTable[2], keyObj);
            return new String(cph.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a bad algorithm name, bad padding or bad Base64, is printed,
            // and null is returned instead of thrown.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptDes, except the full digest is the key, and the key and cipher algorithms
     * come from the literals.
     */
    private static String decryptCipher(String text, String keyString) {
        try {
            var keyObj = new SecretKeySpec(MessageDigest.getInstance(
                    "")
                            .digest(keyString.getBytes(StandardCharsets.UTF_8)),
                    "");
            var cph = Cipher.getInstance("");
            cph.init(intTable[2], keyObj);
            return new String(cph.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the text to a UTF-8 string, then XORs each character with the key, cycling
     * through the key's characters.
     */
    private static String decodeXor(String text, String keyString) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        var result = new StringBuilder();
        var key = keyString.toCharArray();
        // The key position starts at offset intTable[0] and wraps through key.length.
        var j = intTable[0];
        for (char c : text.toCharArray()) {
            // Example: the character 'A' (0x41) XOR the key character 0x03 gives 'B' (0x42);
            // applying the same key again restores 'A'.
            result.append((char) (c ^ key[j % key.length]));
            j++;
        }
        return result.toString();
    }
}
