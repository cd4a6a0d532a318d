/*
 * Provides an MD5 hex digest and a reversible XOR scheme keyed by that digest. encrypt XORs the
 * UTF-8 bytes with the key's hex digest and Base64-encodes the result; decrypt decodes and XORs
 * again, so decrypt(k, encrypt(k, s)) returns s.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

    public static String md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5"); //选择算法MD5
            md5.update(str.getBytes());
            byte[] b = md5.digest();
            StringBuilder buf = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so negatives are shifted into 0..255 and single digits padded:
                // -1 becomes 255, "ff", and 5 becomes "05", giving 32 characters.
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String key, String srcData) {
        String keyMd5 = md5(key);
        byte[] dataBytes = srcData.getBytes(StandardCharsets.UTF_8);
        int keyLen = keyMd5.length();
        int dataLen = dataBytes.length;
        byte[] out = new byte[dataLen];
        for (int i = 0; i < dataLen; ++i) {
            // Data byte i is XORed with hex character i % 32, so byte 33 reuses character 1.
            out[i] = (byte)(keyMd5.charAt(i % keyLen) ^ dataBytes[i]);
        }
        byte[] encoded = Base64.encode(out, Base64.DEFAULT);
        return new String(encoded, StandardCharsets.UTF_8);
    }

    public static String decrypt(String key, String srcData) {
        try {
            String keyMd5 = md5(key);
            // Invalid Base64 or any other failure ends in the catch below, which returns "".
            byte[] dataBytes = Base64.decode(srcData, Base64.DEFAULT);
            int keyLen = keyMd5.length();
            int dataLen = dataBytes.length;
            byte[] out = new byte[dataLen];
            for (int i = 0; i < dataLen; ++i) {
                out[i] = (byte)(keyMd5.charAt(i % keyLen) ^ dataBytes[i]);
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
