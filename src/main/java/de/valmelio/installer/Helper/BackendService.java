/*
 * Talks to a remote backend for the installer. It fetches and parses the list of extensions,
 * checks whether an extension's target file already exists under an install path, and compares the
 * running version with one read online, opening an update dialog when they differ. URLs, file
 * names, an environment variable name and log texts all come from stringTable, which is decoded at
 * class load after intTable is built. Static fields declared after the static block are
 * initialized from that table, so their position below the block matters.
 */
package de.valmelio.installer.Helper;

import com.google.gson.Gson;

import de.valmelio.installer.Classes.Extension;
import de.valmelio.installer.Controller.UpdateController;
import de.valmelio.installer.Engine.Installer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackendService {

    private static Logger log = LoggerFactory.getLogger(BackendService.class);

    static Scanner scannerForJsonExtensions = null;
    static Scanner scannerLanguageFile = null;
    /**
     * The language value is passed to the update dialog; nothing in this class assigns it.
     */
    static String language;

    private static String[] stringTable;
    private static int[] intTable;
    // the int table has to be filled before the strings are decoded
    static {
        initInts();
        initStrings();
    }
    private static void initStrings(){
        // intTable[12] is 12, giving one slot for each of the entries 0 to 11.
        stringTable = new String[intTable[12]];
        stringTable[intTable[0]] = decryptWithKey("", "");
        stringTable[intTable[1]] = decryptDes("", "");
        stringTable[intTable[2]] = decryptWithKey("", "");
        stringTable[intTable[3]] = xorDecode("", "");
        stringTable[intTable[4]] = decryptWithKey("", "");
        stringTable[intTable[5]] = decryptWithKey("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptDes("", "");
        stringTable[intTable[8]] = xorDecode("", "");
        stringTable[intTable[9]] = decryptDes("", "");
        stringTable[intTable[10]] = decryptWithKey("", "");
        stringTable[intTable[11]] = xorDecode("", "");
    }
    // decodes a Base64 string with DES, the key being derived from the hashed secret
    private static String decryptDes(String strToDecrypt, final String secret){
        try
        {
            // The digest is copied to intTable[8] = 8 bytes for the DES key; the mode intTable[2]
            // = 2 is Cipher.DECRYPT_MODE.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // An error is printed and turns into a null return, which becomes the stored table
            // value.
            e.printStackTrace();
        }
        return null;
    }
    // decodes a Base64 string with a cipher keyed by the hashed secret
    private static String decryptWithKey(String strToDecrypt, String secret) {
        try
        {
            // The whole digest serves as the key here, so its length must fit the cipher named in
            // getInstance.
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
    // decodes a Base64 string by XOR with the repeated key
    private static String xorDecode(String strToDecode, String key) {
        // The text is decoded from Base64 before the XOR, so the key is applied per char of the
        // decoded text.
        strToDecode = new String(Base64.getDecoder().decode(strToDecode.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k = intTable[0];
        for (char c : strToDecode.toCharArray())
        {
            // k begins at 0 and cycles over the key, so the key index is the position modulo the
            // key length; for example, position 5 with a 2-char key uses key char 1.
            sb.append((char)(c ^ keyChars[k % keyChars.length]));
            k++;
        }
        return sb.toString();
    }

    /**
     * These initializers run after the static block because static initialization follows textual
     * order; placed above it, stringTable would still be null and class loading would fail.
     */
    static String resultJsonFromWeb = stringTable[intTable[7]];
    static Extension[] extensions;

    static String filename = stringTable[intTable[8]];
    static String workingDirectory = System.getenv(stringTable[intTable[9]]);
    /**
     * If the environment variable is unset, workingDirectory is null and the File constructor
     * treats filename as a plain relative path.
     */
    static File file = new File(workingDirectory,filename);

    static File customPathFile = new File(workingDirectory,stringTable[intTable[10]]);

    static String languageResult = stringTable[intTable[11]];

    private static void initInts() {
        intTable = new int[13];
        // (0x74 ^ 0x33) and (0x78 ^ 0x3F) are both 0x47, so the AND with its complement gives 0;
        // the rest compute 1 through 12, each entry equal to its index.
        intTable[0] = (0x74 ^ 0x33) & ~(0x78 ^ 0x3F);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x6 ^ 0x2;
        intTable[5] = 0x5 ^ 0x0;
        intTable[6] = 0xC5 ^ 0xC3;
        intTable[7] = 0x37 ^ 0x30;
        intTable[8] = 0x9F ^ 0x97;
        intTable[9] = 0x4C ^ 0x45;
        intTable[10] = 0x2 ^ 0x8;
        intTable[11] = 0x7E ^ 0x75;
        intTable[12] = 0x9 ^ 0x5;
    }

    public static Extension[] getExtensions() {
        Gson gson = new Gson();
        // Gson maps a top-level JSON array in the response from FastURL.get onto an Extension
        // array.
        return gson.fromJson(FastURL.get(stringTable[intTable[0]]), Extension[].class);
    }

    public static Boolean checkInstallStatusOfExtensions(Extension extension, String installPath){
        // This local file shadows the static file field; the path comes from
        // Installer.setCopyFolderDestination using the extension's data, its end and the install
        // path.
        File file = new File(Installer.setCopyFolderDestination(extension.getData(), extension.getEnd(), installPath));
        // Only an existing regular file counts, so a directory at that path yields false; the
        // results are 1 != 0 (true) and 0 != 0 (false).
        if (file.exists() && !file.isDirectory()){
            log.info(stringTable[intTable[1]] + extension.getData() + stringTable[intTable[2]]);
            return intTable[1] != 0;
        }else{
            return intTable[0] != 0;
        }
    }

    public static void checkVersion(String version) {
        // The default comes from the table and is replaced by the first line of the fetched
        // response.
        String onlineVersion = stringTable[intTable[3]];
        try (Scanner scannerVersion = new Scanner(FastURL.get(stringTable[intTable[4]]))) {
            // nextLine throws if the response has no line. That and any other failure, including a
            // null version, land in the catch, which only logs an error, so no dialog appears.
            onlineVersion = scannerVersion.nextLine();
            log.info(stringTable[intTable[5]] + onlineVersion);
            // This is plain string equality: local 1.0 against online 1.1, or even 1.0 with a
            // trailing space, opens the dialog, and no older-or-newer ordering is applied.
            if (!version.equals(onlineVersion)) {
                // show the update dialog when the versions differ
                UpdateController updateController = new UpdateController(language);
                updateController.setVisible(intTable[1] != 0);
            }
        }catch (Exception exception){
            log.error(stringTable[intTable[6]]);
        }
    }
    
}
