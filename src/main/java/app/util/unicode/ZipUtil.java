/*
 * Extracts a zip archive into one named output file. Every entry is copied to the same path, and
 * each new FileOutputStream truncates that file, so only the last entry's bytes remain.
 * ensureDirectory creates just one directory level.
 */
package app.util.unicode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /**
     * 解压缩
     * @param sourcePath zip 路径
     * @param sourceName zip 文件名
     * @param thirdDest 解压文件输出到的位置
     * @param fileName 解压文件名
     */
    public static void unzip(String sourcePath, String sourceName, String thirdDest, String fileName) throws IOException {
        // mkdir creates only the last path component. The parent of thirdDest must already exist,
        // or the later file creation throws IOException.
        ensureDirectory(new File(thirdDest));
        InputStream is = null;
        OutputStream os = null;
        String source = sourcePath + File.separator + sourceName;
        ZipFile zipFile = new ZipFile(source);
        try {
            // 所有条目都写入同一个目标文件
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                is = zipFile.getInputStream(entry);
                String outPath = (thirdDest + File.separator + fileName);
                File outFile = new File(outPath);
                if (!outFile.exists()) {
                    ensureDirectory(outFile.getParentFile());
                    outFile.createNewFile();
                }
                os = new FileOutputStream(outFile);
                byte[] buf = new byte[8192];
                int len = 0;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                // Each stream is set to null right after closing, so the finally block closes only
                // a stream left open when an exception interrupts the copy.
                is.close();
                is = null;
                os.close();
                os = null;
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } finally {
                // The nested finally closes the ZipFile even if closing a leftover stream throws.
                zipFile.close();
            }
        }
    }

    public static void ensureDirectory(File target) {
        if (!target.exists()) {
            target.mkdir();
        }
    }
}
