/*
 * Fetches one image named in a list through FastURL.getFile, scales it to fit inside a width by
 * height box while keeping its aspect ratio, and draws it centred onto a new ARGB canvas of
 * exactly that size. The name becomes a path by replacing one table string with another and
 * wrapping the result in a prefix and a suffix. A static initializer fills the int table and then
 * the string table, which three decoding helpers build using indices and lengths from ints. When
 * the stream is missing, the image cannot be decoded or an IOException occurs, the error is logged
 * and null is returned.
 */
package de.valmelio.installer.Helper;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PictureCalculation {
    private static Logger log = LoggerFactory.getLogger(PictureCalculation.class);

    static {
        initIntTable();
        initStringTable();
    }

    /**
     * i selects the entry in imageList; width and height are unboxed in comparisons and
     * arithmetic, so a null value throws NullPointerException.
     */
    public static BufferedImage calculate(List<String> imageList, Integer i, Integer width, Integer height) {
        // BufferedImage f端r Ursprungsbild und f端r Ergebnis
        BufferedImage bufferedImage = null;
        BufferedImage bufferedImageResult = null;
        // try-with-resources closes the stream whether drawing succeeds or fails.
        try (InputStream stream = FastURL.getFile(strings[ints[0]] + imageList.get(i).replace(strings[ints[1]], strings[ints[2]]) + strings[ints[3]])) {
            // Ursprungsbild ein lesen; ohne Antwort oder lesbares Bild bleibt das Ergebnis leer
            if (stream == null || (bufferedImage = ImageIO.read(stream)) == null) {
                // Throwing IOException sends both a missing stream and undecodable data to the
                // catch block, so the result stays null.
                throw new IOException(imageList.get(i));
            }

            double orgImageWidth = bufferedImage.getWidth();
            double orgImageHeight = bufferedImage.getHeight();
            // For an 800x600 image, ratio is 1.333 and revRatio is 0.75.
            double ratio = orgImageWidth / orgImageHeight;
            double revRatio = orgImageHeight / orgImageWidth;

            int x = ints[0];
            int y = ints[0];


            // Bild Berechnenen
            double calcedImageHeight = orgImageHeight;
            double calcedImageWidth = orgImageWidth;

            // Wenn Original H端he > H端he
            if (calcedImageHeight >= height) {
                calcedImageHeight = height;
                calcedImageWidth = ratio * height;

                // Falls Breite zu groﬂ
                if(calcedImageWidth >= width){
                    calcedImageHeight = revRatio * width;
                    calcedImageWidth = width;
                }
            } else {
                // Upscaling
                calcedImageHeight = revRatio * width;
                calcedImageWidth = width;

                if(calcedImageHeight >= height){
                    calcedImageHeight = height;
                    calcedImageWidth = ratio * height;
                }
            }

            // Damit Bild eine w端rdige gr0ﬂe hat, ggf anpassen
            int calcedImageHeight1 = (int)calcedImageHeight;
            int calcedImageWidth1 = (int)calcedImageWidth;

            if(calcedImageHeight == height){
                y = ints[0];
            } else {
                // Centres the image vertically: a 200-high image in a 300-high box gets y = (300 -
                // 200) / 2 = 50.
                y = (int) ((height - calcedImageHeight) / 2.0);
            }

            if(calcedImageWidth == width){
                x = ints[0];
            } else {
                x = (int)((width - calcedImageWidth) / 2.0);
            }
            // Neues Bild in gr0ﬂe festgelegt
            bufferedImageResult = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
            // Grafik holen
            Graphics2D g2d = bufferedImageResult.createGraphics();
            // Rendern
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            log.info(strings[ints[4]] + ratio + strings[ints[5]] + calcedImageHeight1 + strings[ints[6]] + calcedImageWidth1 + strings[ints[7]] + x + strings[ints[8]] + y);
            g2d.drawImage(bufferedImage, x, y, calcedImageWidth1, calcedImageHeight1, null);
            // Releases the graphics context once the single draw is done.
            g2d.dispose();
        } catch (IOException e) {
            // Only IOException is caught here; any runtime exception reaches the caller.
            log.error(strings[ints[9]], e);
        }
        return bufferedImageResult;
    }
    private static String[] strings;
private static int[] ints;
private static void initStringTable(){
// The table size comes from ints[10], and each slot index from the int table.
strings = new String [ints [10]];
strings[ints[0]] = pgeiStatic("", "");
strings[ints[1]] = xorDecode("", "");
strings[ints[2]] = xorDecode("", "");
strings[ints[3]] = desDecrypt("", "");
strings[ints[4]] = pgeiStatic("", "");
strings[ints[5]] = desDecrypt("", "");
strings[ints[6]] = xorDecode("", "");
strings[ints[7]] = desDecrypt("", "");
strings[ints[8]] = xorDecode("", "");
strings[ints[9]] = xorDecode("", "");
}
/**
 * Unlike desDecrypt, uses the whole digest as the key bytes without truncating it, and takes the
 * key algorithm and cipher transformation from its own literals; any exception prints the trace
 * and returns null.
 */
private static String pgeiStatic(String encryptedText, String secretKey) {
    try {
        SecretKeySpec clef = new SecretKeySpec(MessageDigest.getInstance("").digest(
                secretKey.getBytes(StandardCharsets.UTF_8)), "");
        Cipher dcp = Cipher.getInstance("");
        dcp.init(ints[2], clef);
        return new String(dcp.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
        e.printStackTrace();

        return null;
    }
}
private static String desDecrypt(String encryptedText, String secretKey) {
    try {
        // The digest is cut or zero-padded to ints[8] bytes, an index that differs from the one
        // the other helper class uses for the same purpose.
        SecretKeySpec clef = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").
        digest(secretKey.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
        Cipher dcp = Cipher.getInstance("DES");
        dcp.init(ints[2], clef);
        return new String(dcp.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
}
/**
 * Base64-decodes the input, then XORs each char with the key cycled by position modulo the key
 * length.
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
private static void initIntTable(){
// Entries 1 to 3 equal 1, 2 and 3; ints[2] also serves as the Cipher mode, which matches
// Cipher.DECRYPT_MODE.
ints = new int [11];
ints[0] = (0xAB ^ 0xA2) & ~(0x34 ^ 0x3D);
ints[1] = " ".length();
ints[2] = "  ".length();
ints[3] = "   ".length();
ints[4] = 0x95 ^ 0x91;
ints[5] = 1 ^ 4;
ints[6] = 0x53 ^ 0x55;
ints[7] = 0x8A ^ 0x8D;
ints[8] = 0x45 ^ 0x4D;
ints[9] = 0x64 ^ 0x6D;
ints[10] = 0XBD ^ 0XB7;
}
}
