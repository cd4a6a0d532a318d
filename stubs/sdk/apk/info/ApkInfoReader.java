// Stand-in for the Walle channel reader (Meituan's Walle, not served on Maven Central): reads the
// channel info map (a JSON object, id 0x71777777) from the APK Signing Block of the installed APK.
// Gives null when the APK has no signing block or no such pair (as under Robolectric).
package apk.info;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ApkInfoReader {

    private static final int CHANNEL_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ApkInfoReader() {
    }

    public static Map<String, String> getInfoMap(Context context) {
        if (context == null || context.getApplicationInfo() == null) return null;
        String path = context.getApplicationInfo().sourceDir;
        if (path == null) return null;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] value = readPair(file, CHANNEL_ID);
            if (value == null) return null;
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readPair(RandomAccessFile file, int id) throws Exception {
        long cdOffset = centralDirectoryOffset(file);
        if (cdOffset < 32) return null;
        ByteBuffer footer = read(file, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) return null;
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset - 8) return null;
        long start = cdOffset - blockSize - 8;
        ByteBuffer block = read(file, start, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) return null;
        int pos = 8;
        int end = block.capacity() - 24;
        while (pos + 12 <= end) {
            long len = block.getLong(pos);
            if (len < 4 || len > end - pos - 8) return null;
            if (block.getInt(pos + 8) == id) {
                byte[] value = new byte[(int) len - 4];
                block.position(pos + 12);
                block.get(value);
                return value;
            }
            pos += 8 + (int) len;
        }
        return null;
    }

    // End of central directory: 22 bytes plus a comment of at most 65535 bytes.
    private static long centralDirectoryOffset(RandomAccessFile file) throws Exception {
        long size = file.length();
        if (size < 22) return -1;
        int span = (int) Math.min(size, 22 + 0xffff);
        ByteBuffer tail = read(file, size - span, span);
        for (int i = span - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xffff) == span - 22 - i) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
