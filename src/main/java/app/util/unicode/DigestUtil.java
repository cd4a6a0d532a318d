/*
 * Produces lowercase hex MD5 digests of files, file paths, strings and byte arrays. Every digest
 * passes through toHex, which writes two characters per byte. On failure each entry point falls
 * back to its own value instead of throwing.
 */
package app.util.unicode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtil {
    public static char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    public static void appendHexByte(byte bt, StringBuffer buffer) {
        // The high nibble is picked as (bt & 240) >> 4. The mask works on the int-promoted byte,
        // so the index stays within 0..15 even for negative bytes. For example, byte 0xA7 appends
        // "a7".
        char c0 = hexDigits[(bt & 240) >> 4];
        char c1 = hexDigits[bt & 0xf];
        buffer.append(c0);
        buffer.append(c1);
    }

    public static String toHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(byte[] bytes, int start, int len) {
        int i = 0;
        // Capacity is len * 2 because each byte yields two characters. There is no bounds check,
        // so start + len must lie within the array.
        StringBuffer buffer = new StringBuffer(len * 2);
        while (i < len) {
            int bt = bytes[i + start] & 0xff;
            appendHexByte((byte) bt, buffer);
            i++;
        }
        return buffer.toString();
    }

    /**
     * 计算文件的MD5值
     */
    public static String md5File(File file) {
        try (InputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file or an unreadable stream, yields an empty string.
            return "";
        }
    }


    public static String md5FilePath(String filePath) {
        File file = new File(filePath);
        return md5File(file);
    }

    /**
     * 计算string的MD5值
     */
    public static String md5String(String string) {
        try {
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            return md5Bytes(string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the input string itself is returned, not a digest.
            return string;
        }
    }

    public static String md5Bytes(byte[] b) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(b);
            return toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns the array's toString form, which is its type plus an
            // identity hash, not a hex digest.
            return b.toString();
        }
    }
}
