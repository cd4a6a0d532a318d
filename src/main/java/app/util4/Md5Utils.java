/*
 * Computes MD5 digests of strings and files as lowercase hex, two characters per byte and 32 in
 * all. md5Hex and md5OfFile return an empty string when hashing fails, while md5HexUtf8 throws a
 * RuntimeException instead.
 */
package app.util4;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5Hex(String pass) {
        String result = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently here than in md5HexUtf8.
            md.update(pass.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < digest.length; offset++) {
                int i = digest[offset];
                // Java bytes are signed, so adding 256 maps them to 0–255, and values below 16 get
                // a leading zero: byte -1 becomes "ff" and byte 10 becomes "0a".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5OfFile(File file) {

        String fileMD5 = new String();
        MappedByteBuffer byteBuffer = null;
        try (FileInputStream in = new FileInputStream(file)) {
            // Maps the whole file read-only into memory. A missing or unreadable file raises an
            // exception that is caught, which leaves the empty string; try-with-resources closes
            // the stream on every path.
            byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            byte[] b = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            fileMD5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileMD5;
    }

    /**
     * Returns the lowercase hex MD5 digest of the string's UTF-8 bytes.
     */
    public static String md5HexUtf8(String source) {
        final byte[] resultBuffer;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            resultBuffer = messageDigest.digest(source.getBytes("UTF-8"));

        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        final StringBuilder sb = new StringBuilder(2 * resultBuffer.length);
        for (final byte b : resultBuffer) {
            // Masking with 0xFF gives the same 0–255 value as adding 256 to a negative byte.
            final int i = (b & 0xFF);
            if (i < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(i));
        }

        return sb.toString();
    }
}
