/*
 * Imports, installs and removes the files of an application suite. Each public operation first
 * turns the file name, its extension and a base folder into a target path through
 * setCopyFolderDestination. It then copies a local file, streams a file from a server, unpacks a
 * ZIP archive or deletes files at that path. Outcomes come back as status strings that callers
 * concatenate, while failures are logged and turned into message text instead of thrown. Literal
 * text and most integer constants come from two static tables, which the static initializer fills
 * before any method runs. The fields fileName, fileType and destinationSuite are shared mutable
 * state that the operations overwrite as they go.
 */
package de.valmelio.installer.Engine;

import de.valmelio.installer.Controller.MainController;
import de.valmelio.installer.Helper.FastURL;
import de.valmelio.installer.Helper.Lang;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance describes one file. Each operation feeds the current destinationSuite back into
 * setCopyFolderDestination and stores the result, so a second operation on the same instance
 * starts from the path the first one resolved, not from the original base folder.
 */
public class Installer {
    private static Logger log = LoggerFactory.getLogger(Installer.class);
    public String fileType;
    public String destinationSuite;
    public String fileName;
    /**
     * Turns table entries into message text; every localized result of install, copyFiles and
     * downloadFromServer passes through its get method.
     */
    Lang lang = new Lang();
    /**
     * Stores the three values as given; importer later replaces fileType with the extension taken
     * from the imported file's name.
     */
    public Installer(String fileName, String fileType, String destinationSuite) {
        this.destinationSuite = destinationSuite;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    /**
     * Importiere die im Parameter übergebene Datei
     * @param file zu importierende Datei.
     * @return String: Ergebnis (Status)
     */
    public String importer (File file) {
        // This local name shadows the field, but copyFiles still logs and rewrites the field
        // fileName, not this value.
        String fileName = file.getName();
        log.info(stringTable[intTable[0]] + fileName);
        // lastIndexOf with an int argument searches for the character with that code, so the last
        // occurrence of that character splits off the extension.
        int i = file.getName().lastIndexOf(intTable[1]);
        // A position of 0 or -1 (separator at the start or absent) keeps the fileType passed to
        // the constructor.
        if (i > 0) {
            // The +1 skips the separator itself: if it sits at index 4 of a 9-character name,
            // substring(5) keeps the last 4 characters, and stringTable[intTable[2]] is put in
            // front of them.
            fileType = stringTable[intTable[2]] + file.getName().substring(i + intTable[2]);
        }
        // After this call destinationSuite is the full target file path, which copyFiles opens as
        // its output.
        destinationSuite = setCopyFolderDestination(fileName,fileType,destinationSuite);
        String result = copyFiles(file);
        log.info(stringTable[intTable[3]] + fileName + stringTable[intTable[4]]);
        return result;
    }

    /**
     * Installiere die übergebene Anwendung.
     * @return String: Ergebnis (Status)
     */
    public String install() {
        String result = stringTable[intTable[5]];
        // split takes a regular expression. A name with no match yields a one-element array, and
        // the index-1 reads below then throw ArrayIndexOutOfBoundsException.
        String [] fileNameSplit = fileName.split(stringTable[intTable[6]]);
        destinationSuite = setCopyFolderDestination(fileName,fileType,destinationSuite);
        // A resolved path equal to this table entry only adds a message; the download below still
        // runs with that path.
        if (destinationSuite.equals(stringTable[intTable[7]])) {
            result = result + lang.get(stringTable[intTable[8]]);
        }
        // A second name part equal to this entry, off Windows, adds a message and skips the
        // download; every other case downloads to the resolved path.
        if (fileNameSplit[intTable[2]].equals(stringTable[intTable[9]]) && !MainController.isRunningOnWindows) {
            result = result + lang.get(stringTable[intTable[10]]);
        } else {
            log.info(stringTable[intTable[11]] + fileName);
            result = result + downloadFromServer();
        }
        log.info(stringTable[intTable[12]] + Arrays.toString(fileNameSplit));
        // unzipNew reads the archive from destinationSuite, so it must follow the download above.
        // The second downloadFromServer writes to the same path again after unpacking, and uses
        // the fileName rewritten by the first download.
        if (fileNameSplit[intTable[2]].equals(stringTable[intTable[13]])) {
            result = result + unzipNew();
            result = result + downloadFromServer();
        }
        log.info(stringTable[intTable[14]] + fileName);
        return result;
    }

    /**
     *Deinstalliere die Anwendung
     */
    public String uninstall () {
        String result = stringTable[intTable[15]];
        log.info(stringTable[intTable[16]] + fileName);
        // The resolved path is the file to delete, which is the same place install and importer
        // wrote to.
        destinationSuite = setCopyFolderDestination(fileName,fileType,destinationSuite);
        File fileToDelete = new File(destinationSuite);
        String[] fileNameSplit = fileName.split(stringTable[intTable[17]]);
        log.info(stringTable[intTable[18]] + Arrays.toString(fileNameSplit));
        // For a matching second name part, removes first the folder unzipNew creates: the path
        // minus its last intTable[5] characters, the same cut unzipNew applies.
        if(fileNameSplit[intTable[2]].equals(stringTable[intTable[19]])){
            File temp = new File(destinationSuite.substring(intTable[0],destinationSuite.length() - intTable[5]));
            deleteDirectory(temp);
        }
        // File.delete returns false when the file is missing or cannot be removed; only then is a
        // failure text appended to the result.
        if (fileToDelete.delete()) {
            log.info(stringTable[intTable[20]] + fileName);
        } else {
            log.error(stringTable[intTable[21]] + fileName);
            result = result + stringTable[intTable[22]] + fileName;
        }
        return result;
    }
    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. The return values
     * of child deletions are ignored, so the result reflects only the top entry. A plain file
     * passed in is deleted directly, and a missing path returns false.
     */
    public static boolean deleteDirectory(File directoryToBeDeleted) {
        if(directoryToBeDeleted.exists()) {
            File[] allContents = directoryToBeDeleted.listFiles();
            // listFiles returns null for a non-directory or on an I/O error; the loop is then
            // skipped.
            if (null != allContents) {
                for (int i = intTable[0]; i < allContents.length; i++) {
                    if(allContents[i].isDirectory()){
                        deleteDirectory(allContents[i]);
                    } else{
                        allContents[i].delete();
                    }
                }
            }
        }
        return directoryToBeDeleted.delete();
    }
    /**
     *  Hilfsmethode: Setzt den Speicherort der Datei unter Berücksichtigung von Programmdateityp und angeforderter Option
     *              fest.
     * @param fileName Name der Datei
     * @param fileType Dateiendung
     * @param destinationSuite Basisverzeichnis des Ziels
     * @return Speicherort der Datei
     */
    public static String setCopyFolderDestination (String fileName, String fileType, String destinationSuite) {
        int caseIndex = intTable[23];
        // Dateiendung auf einen Fallindex abbilden
        switch (fileType.hashCode()) {
            case 47793:
                if (fileType.equals(stringTable[intTable[33]])) {
                    caseIndex = intTable[10];
                }
                break;
            case 1427342:
                if (fileType.equals(stringTable[intTable[35]])) {
                    caseIndex = intTable[12];
                }
                break;
            case 1427345:
                if (fileType.equals(stringTable[intTable[34]])) {
                    caseIndex = intTable[11];
                }
                break;
            case 1466755:
                if (fileType.equals(stringTable[intTable[29]])) {
                    caseIndex = intTable[6];
                }
                break;
            case 1466790:
                if (fileType.equals(stringTable[intTable[31]])) {
                    caseIndex = intTable[8];
                }
                break;
            case 1471268:
                if (fileType.equals(stringTable[intTable[25]])) {
                    caseIndex = intTable[2];
                }
                break;
            case 1472521:
                if (fileType.equals(stringTable[intTable[26]])) {
                    caseIndex = intTable[3];
                }
                break;
            case 1472676:
                if (fileType.equals(stringTable[intTable[27]])) {
                    caseIndex = intTable[4];
                }
                break;
            case 1473003:
                if (fileType.equals(stringTable[intTable[32]])) {
                    caseIndex = intTable[9];
                }
                break;
            case 1475937:
                if (fileType.equals(stringTable[intTable[30]])) {
                    caseIndex = intTable[7];
                }
                break;
            case 1481141:
                if (fileType.equals(stringTable[intTable[28]])) {
                    caseIndex = intTable[5];
                }
                break;
            case 1484079:
                if (fileType.equals(stringTable[intTable[24]])) {
                    caseIndex = intTable[0];
                }
                break;
            default:
                break;
        }
        // Most cases append a separator, a fixed subfolder, a separator and the name: base
        // "/opt/s", subfolder "x" and name "f" give "/opt/s/x/f" on Unix.
        switch (caseIndex) {
            case 0:
                return destinationSuite + File.separator + stringTable[intTable[36]] + File.separator + fileName;
            case 1:
                // Replaces a three-segment sequence inside the base with a four-segment one ending
                // in a separator, then appends the name. If the base lacks that sequence, replace
                // leaves it unchanged and the name is glued on without a separator.
                return destinationSuite.replace(File.separator + stringTable[intTable[37]] + File.separator
                        + stringTable[intTable[38]] + File.separator + stringTable[intTable[39]],
                        File.separator + stringTable[intTable[40]] + File.separator + stringTable[intTable[41]]
                        + File.separator + stringTable[intTable[42]] + File.separator + stringTable[intTable[43]]
                        + File.separator) + fileName;
            case 2:
                return destinationSuite + File.separator + stringTable[intTable[44]] + File.separator + fileName;
            case 3:
                return destinationSuite + File.separator + stringTable[intTable[45]] + File.separator + fileName;
            case 4:
                return destinationSuite + File.separator + stringTable[intTable[46]] + File.separator + fileName;
            case 5:
                return destinationSuite + File.separator + stringTable[intTable[47]] + File.separator + fileName;
            case 6:
                return destinationSuite + File.separator + stringTable[intTable[1]] + File.separator + fileName;
            case 7:
                return destinationSuite + File.separator + stringTable[intTable[48]] + File.separator + fileName;
            case 8:
                return destinationSuite + File.separator + stringTable[intTable[49]] + File.separator + fileName;
            case 9:
                // Cases 9 to 11 also rewrite part of the base instead of appending a subfolder.
                // The name follows directly, so the base or the replacement must already end in a
                // separator for the path to be well formed.
                return destinationSuite.replace(stringTable[intTable[50]],
                        stringTable[intTable[51]] + File.separator + stringTable[intTable[52]]) + fileName;
            case 10:
                return destinationSuite.replace(stringTable[intTable[53]],
                        stringTable[intTable[54]] + File.separator + stringTable[intTable[55]]) + fileName;
            case 11:
                return destinationSuite.replace(File.separator + stringTable[intTable[56]],
                        File.separator + stringTable[intTable[57]] + File.separator + stringTable[intTable[58]]
                        + File.separator + stringTable[intTable[59]] + File.separator + stringTable[intTable[60]])
                        + fileName;
            default:
                // Returns a fixed table string instead of a path; callers use it as
                // destinationSuite all the same.
                return stringTable[intTable[61]];
        }
    }

    /**
     * Kopiere Datei vom Quellort (sourceFile) an den Zielort (destinationSuite).
     * @param sourceFile Quelldatei
     * @return String
     */
    private String copyFiles(File sourceFile) {
        String result = stringTable[intTable[62]];
        log.info(stringTable[intTable[63]] + fileName);
        // Rewrites the shared field, so later log lines and later operations on this instance see
        // the changed name.
        fileName = fileName.replace(stringTable[intTable[64]], stringTable[intTable[65]]);
        // Only the source's parent folder is checked, not the file itself. A bare relative name
        // has no parent, and getParentFile then returns null.
        Path path = sourceFile.getParentFile().toPath();
        // The array is the varargs list of link options for Files.exists, with its length taken
        // from intTable[0].
        if (Files.exists(path, new LinkOption[intTable[0]])) {
            // FileOutputStream creates or truncates the target. Try-with-resources closes both
            // streams in reverse order, also when copying fails.
            try (InputStream is = new FileInputStream(sourceFile);
                 OutputStream os = new FileOutputStream(destinationSuite)) {
                byte[] bytes = new byte[intTable[66]];
                int length;
                // read returns the count actually filled, which can be less than the buffer, so
                // only that many bytes are written.
                while ((length = is.read(bytes)) != intTable[23]) {  // intTable[23] == -1
                        os.write(bytes, intTable[0], length);
                    }
                log.info(stringTable[intTable[67]] + fileName + stringTable[intTable[68]]  + destinationSuite);
            } catch (IOException e) {
                // On any I/O error the result becomes a localized message; bytes already written
                // stay in the truncated target.
                result = lang.get(stringTable[intTable[69]]);
                log.error(stringTable[intTable[70]] + fileName + stringTable[intTable[71]]  + destinationSuite);

            }
        } else {
            result = lang.get(stringTable[intTable[72]]);
            log.error(stringTable[intTable[73]] + fileName + stringTable[intTable[74]]  + destinationSuite);
        }
        return result;
    }

    /**
     * Downloade Datei von einem Server.
     * @return String: Ergebnis (Status)
     */
    public String downloadFromServer() {
        String result = stringTable[intTable[75]];
        // Überprüfen ob das Verzeichnis vorhanden ist. Wenn nicht (und nicht unter Windows), dann anlegen.
        Path path = Paths.get(destinationSuite.replace(fileName, stringTable[intTable[77]]));
        boolean exists = Files.exists(path, new LinkOption[intTable[0]]);
        // mkdir creates one level only and fails if the parent is missing. On Windows no folder is
        // created here.
        if (!MainController.isRunningOnWindows && !exists){
            File file1 = new File(destinationSuite.replace(fileName,stringTable[intTable[78]]));
            file1.mkdir();
        }
        // The target file is opened, and so truncated, before the null check on the server stream.
        // A failed request therefore still leaves an emptied file behind.
        try (InputStream in = FastURL.getFile(stringTable[intTable[76]] + fileName);
             OutputStream out = new FileOutputStream(destinationSuite)){
            if (in == null) {
                // Turning a null stream into FileNotFoundException routes it into the same catch
                // and message as any other I/O failure. Try-with-resources skips closing a null
                // resource.
                throw new FileNotFoundException(stringTable[intTable[76]] + fileName);
            }

            log.info(stringTable[intTable[79]] + fileName);
            // The rewrite happens after the request, so it affects only later log lines and later
            // calls. The second download in install requests and replaces using this rewritten
            // name.
            fileName = fileName.replace(stringTable[intTable[80]] , stringTable[intTable[81]]);
            log.info(stringTable[intTable[82]] + fileName);

            byte[] buffer = new byte[intTable[66]];
            int lengthDownload;
            // Copies until read returns -1, writing only the bytes filled on each pass.
            while ((lengthDownload = in.read(buffer)) != intTable[23]) { // intTable[23] == -1
                out.write(buffer,intTable[0],lengthDownload);
            }
            log.info(stringTable[intTable[83]] + fileName + stringTable[intTable[84]]   + destinationSuite);
        } catch (IOException e) {
            // Unlike copyFiles, this path also logs the exception with its stack trace.
            result = lang.get(stringTable[intTable[85]]);
            log.error(stringTable[intTable[86]] + fileName + stringTable[intTable[87]]   + destinationSuite, e);
        }
        return result;
    }

    /**
     * Entpacke das übergebene ZIP Archiv
     * @return String: Ergebnis (Status)
     */
    public String unzipNew() {
        String result = stringTable[intTable[88]];
        // Buffer size used both for the read array and for the BufferedOutputStream.
        int bufferSize = intTable[89];
        try (ZipFile zipFile = new ZipFile(destinationSuite)) {
            // The output folder is the archive path minus its last intTable[5] characters, the
            // same cut uninstall removes. A shorter path throws StringIndexOutOfBoundsException,
            // which the IOException handler does not catch.
            String outputFolder = destinationSuite.substring(intTable[0],destinationSuite.length() -intTable[5]);
            new File(outputFolder).mkdir();
            // The trailing separator keeps a sibling such as "/x/out2" from passing the prefix
            // test for root "/x/out".
            String outputRoot = new File(outputFolder).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                File file = new File(outputFolder, name);
                // Einträge, die aus dem Zielordner hinausführen, überspringen
                if (!file.getCanonicalPath().startsWith(outputRoot)) {
                    // Skipped entries write nothing and do not change the result.
                    continue;
                }
                File parent = file.getParentFile();
                // Only the parent of each entry is created. A directory entry "a/" resolves to
                // "out/a", whose parent is "out", so empty directories in the archive are not
                // recreated.
                parent.mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    byte[] data = new byte[bufferSize];
                    FileOutputStream fos = new FileOutputStream(file);
                    // Closing the buffered stream also closes the FileOutputStream it wraps.
                    try (BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize)) {
                        int currentByte;
                        while ((currentByte = bis.read(data, intTable[0], bufferSize)) != intTable[23]) {  // intTable[23] == -1
                            bos.write(data, intTable[0], currentByte);
                        }
                        bos.flush();
                        bis.close();
                    }

                }
            }
        } catch (IOException e) {
            // The failure text here is built straight from the table plus the name, without the
            // lang lookup the other methods use.
            result = stringTable[intTable[90]] + fileName;
            log.error(stringTable[intTable[90]] + fileName, e);
        }
        return result;
    }

    /**
     * Initialisiert die Stringtabelle.
     */
    private static void initStringTable() {
    	// Must run after initIntTable, because both the array size and every index come from
    	// intTable. Indexes that are never assigned stay null. Each entry comes from one of three
    	// helpers, and two of them return null when their cipher step throws.
    	stringTable = new String[intTable[91]];
    	stringTable[intTable[0]] = decryptDigestKey("", "");
    	stringTable[intTable[2]] = xorDecode("", "");
    	stringTable[intTable[3]] = decryptDes("", "");
    	stringTable[intTable[4]] = decryptDes("", "");
    	stringTable[intTable[5]] = xorDecode("", "");
    	stringTable[intTable[6]] = decryptDes("", "");
    	stringTable[intTable[7]] = decryptDes("", "");
    	stringTable[intTable[8]] = xorDecode("", "");
    	stringTable[intTable[9]] = decryptDes("", "");
    	stringTable[intTable[10]] = decryptDes("", "");
    	stringTable[intTable[11]] = decryptDes("", "");
    	stringTable[intTable[12]] = decryptDes("", "");
    	stringTable[intTable[13]] = decryptDes("", "");
    	stringTable[intTable[14]] = xorDecode("", "");
    	stringTable[intTable[15]] = decryptDes("", "");
    	stringTable[intTable[16]] = decryptDigestKey("", "");
    	stringTable[intTable[17]] = decryptDigestKey("", "");
    	stringTable[intTable[18]] = decryptDes("", "");
    	stringTable[intTable[19]] = decryptDigestKey("", "");
    	stringTable[intTable[20]] = xorDecode("", "");
    	stringTable[intTable[21]] = decryptDes("", "");
    	stringTable[intTable[22]] = decryptDes("", "");
    	stringTable[intTable[24]] = decryptDes("", "");
    	stringTable[intTable[25]] = decryptDes("", "");
    	stringTable[intTable[26]] = decryptDes("", "");
    	stringTable[intTable[27]] = xorDecode("", "");
    	stringTable[intTable[28]] = decryptDigestKey("", "");
    	stringTable[intTable[29]] = decryptDigestKey("", "");
    	stringTable[intTable[30]] = decryptDes("", "");
    	stringTable[intTable[31]] = xorDecode("", "");
    	stringTable[intTable[32]] = xorDecode("", "");
    	stringTable[intTable[33]] = xorDecode("", "");
    	stringTable[intTable[34]] = xorDecode("", "");
    	stringTable[intTable[35]] = xorDecode("", "");
    	stringTable[intTable[36]] = decryptDigestKey("", "");
    	stringTable[intTable[37]] = decryptDes("", "");
    	stringTable[intTable[38]] = decryptDes("", "");
    	stringTable[intTable[39]] = xorDecode("", "");
    	stringTable[intTable[40]] = decryptDes("", "");
    	stringTable[intTable[41]] = decryptDes("", "");
    	stringTable[intTable[42]] = xorDecode("", "");
    	stringTable[intTable[43]] = xorDecode("", "");
    	stringTable[intTable[44]] = xorDecode("", "");
    	stringTable[intTable[45]] = xorDecode("", "");
    	stringTable[intTable[46]] = decryptDes("", "");
    	stringTable[intTable[47]] = decryptDigestKey("", "");
    	stringTable[intTable[1]] = xorDecode("", "");
    	stringTable[intTable[48]] = xorDecode("", "");
    	stringTable[intTable[49]] = xorDecode("", "");
    	stringTable[intTable[50]] = decryptDigestKey("", "");
    	stringTable[intTable[51]] = decryptDigestKey("", "");
    	stringTable[intTable[52]] = decryptDes("", "");
    	stringTable[intTable[53]] = xorDecode("", "");
    	stringTable[intTable[54]] = decryptDes("", "");
    	stringTable[intTable[55]] = decryptDigestKey("", "");
    	stringTable[intTable[56]] = decryptDes("", "");
    	stringTable[intTable[57]] = decryptDes("", "");
    	stringTable[intTable[58]] = decryptDes("", "");
    	stringTable[intTable[59]] = decryptDes("", "");
    	stringTable[intTable[60]] = xorDecode("", "");
    	stringTable[intTable[61]] = xorDecode("", "");
    	stringTable[intTable[62]] = xorDecode("", "");
    	stringTable[intTable[63]] = xorDecode("", "");
    	stringTable[intTable[64]] = decryptDigestKey("", "");
    	stringTable[intTable[65]] = decryptDes("", "");
    	stringTable[intTable[67]] = decryptDes("", "");
    	stringTable[intTable[68]] = xorDecode("", "");
    	stringTable[intTable[69]] = xorDecode("", "");
    	stringTable[intTable[70]] = xorDecode("", "");
    	stringTable[intTable[71]] = decryptDes("", "");
    	stringTable[intTable[72]] = xorDecode("", "");
    	stringTable[intTable[73]] = decryptDigestKey("", "");
    	stringTable[intTable[74]] = xorDecode("", "");
    	stringTable[intTable[75]] = decryptDes("", "");
    	stringTable[intTable[76]] = decryptDes("", "");
    	stringTable[intTable[77]] = xorDecode("", "");
    	stringTable[intTable[78]] = decryptDigestKey("", "");
    	stringTable[intTable[79]] = decryptDigestKey("", "");
    	stringTable[intTable[80]] = decryptDigestKey("", "");
    	stringTable[intTable[81]] = decryptDigestKey("", "");
    	stringTable[intTable[82]] = decryptDes("", "");
    	stringTable[intTable[83]] = decryptDes("", "");
    	stringTable[intTable[84]] = decryptDigestKey("", "");
    	stringTable[intTable[85]] = decryptDes("", "");
    	stringTable[intTable[86]] = xorDecode("", "");
    	stringTable[intTable[87]] = decryptDigestKey("", "");
    	stringTable[intTable[88]] = xorDecode("", "");
    	stringTable[intTable[90]] = decryptDigestKey("", "");
	}
    
    /**
     * Hashes d as UTF-8 with MessageDigest and uses the digest bytes as the key. It then decrypts
     * the Base64 text s in mode intTable[3], which is 2, the value of Cipher.DECRYPT_MODE. Any
     * exception is printed and the method returns null.
     */
    private static String decryptDigestKey(String s, String d) {
    	try {
    		SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").
    				digest(d.getBytes(StandardCharsets.UTF_8)), "");
    		Cipher c = Cipher.getInstance("");
    		c.init(intTable[3], key);
    		return new String(c.doFinal(Base64.getDecoder().
    				decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Base64-decodes the input, reads it as UTF-8 and XORs each character with the key characters
     * in a cycle. With a key of length 3, the fifth character uses key[4 % 3], which is key[1].
     */
    private static String xorDecode(String string, String key) {
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder res = new StringBuilder();
		char[] keyArray = key.toCharArray();
		int iKeyArray = intTable[0];
        for(char c : string.toCharArray()) {
            res.append((char) (c ^ keyArray[iKeyArray++ % keyArray.length]));
        }
        return res.toString();
	}
    
    /**
     * Arrays.copyOf cuts or zero-pads the digest of d to intTable[9] bytes, which become the DES
     * key. The JDK's default "DES" transformation is ECB with PKCS5 padding. Any failure is
     * printed and yields null.
     */
    private static String decryptDes(String s, String d) {
    	try {
    		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
    				"").digest(d.getBytes(StandardCharsets.UTF_8)), intTable[9]), "DES");
    		Cipher c = Cipher.getInstance("DES");
    		c.init(intTable[3], key);
    		return new String(c.doFinal(Base64.getDecoder().
    				decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * Filled first; its entries serve both as indexes into stringTable and as plain values such as
     * buffer sizes, case indexes and cut lengths.
     */
    private static int[] intTable;
    /**
     * Every literal text the class uses is read from here by index.
     */
    private static String[] stringTable;
    
    /**
     * Each entry is a constant expression, for example 1, 2 and 3 from string lengths and -1 for
     * entry 23. Many methods share these entries, so changing one value changes every index, size
     * or comparison that reads it.
     */
    private static void initIntTable() {
    	intTable = new int[92];
    	intTable[0] = (0xe0 ^ 0x80) & ~(0xa5 ^ 0xc5);
    	intTable[1] = 0x8d ^ 0xa3;
    	intTable[2] = " ".length();
    	intTable[3] = "  ".length();
    	intTable[4] = "   ".length();
    	intTable[5] = 0x23 ^ 0x27;
    	intTable[6] = 0x80 ^ 0x85;
    	intTable[7] = 0xb3 ^ 0xb5;
    	intTable[8] = 5 ^ 2;
    	intTable[9] = 0x22 ^ 0x2a;
    	intTable[10] = 0xb7 ^ 0xbe;
    	intTable[11] = 0x8f ^ 0x85;
    	intTable[12] = 0x2a ^ 0x21;
    	intTable[13] = 0xa6 ^ 0xaa;
    	intTable[14] = 0x4c ^ 0x41;
    	intTable[15] = 0xaa ^ 0xa4;
    	intTable[16] = 0xc ^ 3;
    	intTable[17] = 0x95 ^ 0x85;
    	intTable[18] = 0x99 ^ 0x88;
    	intTable[19] = 0xa1 ^ 0xb3;
    	intTable[20] = 0x8b ^ 0x98;
    	intTable[21] = 0x5d ^ 0x49;
    	intTable[22] = 0x83 ^ 0x96;
    	intTable[23] = -" ".length();
    	intTable[24] = 0x39 ^ 0x2f;
    	intTable[25] = 0x6e ^ 0x79;
    	intTable[26] = 0xaf ^ 0xb7;
    	intTable[27] = 0x98 ^ 0x81;
    	intTable[28] = 0xad ^ 0xb7;
    	intTable[29] = 3 ^ 0x18;
    	intTable[30] = 0x54 ^ 0x48;
    	intTable[31] = 0xd ^ 0x10;
    	intTable[32] = 9 ^ 0x17;
    	intTable[33] = 0x24 ^ 0x3b;
    	intTable[34] = 3 ^ 0x23;
    	intTable[35] = 0xe4 ^ 0xc5;
    	intTable[36] = 0xa6 ^ 0x84;
    	intTable[37] = 0x68 ^ 0x4b;
    	intTable[38] = 0x5b ^ 0x7f;
    	intTable[39] = 0x4c ^ 0x69;
    	intTable[40] = 0x18 ^ 0x3e;
    	intTable[41] = 0x8e ^ 0xa9;
    	intTable[42] = 0xbc ^ 0x94;
    	intTable[43] = 0x69 ^ 0x40;
    	intTable[44] = 0x84 ^ 0xae;
    	intTable[45] = 0x29 ^ 2;
    	intTable[46] = 0xb9 ^ 0x95;
    	intTable[47] = 0x93 ^ 0xbe;
    	intTable[48] = 0x77 ^ 0x58;
    	intTable[49] = 0x94 ^ 0xa4;
    	intTable[50] = 0x56 ^ 0x67;
    	intTable[51] = 0x60 ^ 0x52;
    	intTable[52] = 0x61 ^ 0x52;
    	intTable[53] = 0x4a ^ 0x7e;
    	intTable[54] = 0x35 ^ 0;
    	intTable[55] = 0x28 ^ 0x1e;
    	intTable[56] = 0x24 ^ 0x13;
    	intTable[57] = 0x6b ^ 0x53;
    	intTable[58] = 0x51 ^ 0x68;
    	intTable[59] = 0x4e ^ 0x74;
    	intTable[60] = 0x37 ^ 0xc;
    	intTable[61] = 0x2b ^ 0x17;
    	intTable[62] = 0xf ^ 0x32;
    	intTable[63] = 0x44 ^ 0x7a;
    	intTable[64] = 0x95 ^ 0xaa;
    	intTable[65] = 0x58 ^ 0x18;
    	intTable[66] = ~0x68c1 & 0x6cc1;
    	intTable[67] = 0x4e ^ 0xf;
    	intTable[68] = 0xcb ^ 0x89;
    	intTable[69] = 0x7e ^ 0x3d;
    	intTable[70] = 0x2e ^ 0x6a;
    	intTable[71] = 0x5e ^ 0x1b;
    	intTable[72] = 0xfc ^ 0xba;
    	intTable[73] = 0xd5 ^ 0x92;
    	intTable[74] = 0xe6 ^ 0xae;
    	intTable[75] = 0xcb ^ 0x82;
    	intTable[76] = 0x5f ^ 0x15;
    	intTable[77] = 1 ^ 0x4a;
    	intTable[78] = 0x3f ^ 0x73;
    	intTable[79] = 0xc4 ^ 0x89;
    	intTable[80] = 0xf1 ^ 0xbf;
    	intTable[81] = 0x74 ^ 0x3b;
    	intTable[82] = 0xc ^ 0x5c;
    	intTable[83] = 0xe ^ 0x5f;
    	intTable[84] = 0x3f ^ 0x6d;
    	intTable[85] = 0x46 ^ 0x15;
    	intTable[86] = 0x56 ^ 2;
    	intTable[87] = 0xf8 ^ 0xad;
    	intTable[88] = 1 ^ 0x57;
    	intTable[89] = ~0x24e & 0xa4e;
    	intTable[90] = 0x44 ^ 0x13;
    	intTable[91] = 0x6e ^ 0x36;
    }
   
    static {
    	// The order matters: initStringTable sizes and indexes its array through intTable, so
    	// running it first would throw NullPointerException.
    	initIntTable();
    	initStringTable();
    }
}
