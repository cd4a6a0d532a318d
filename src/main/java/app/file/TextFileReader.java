/*
 * Reads a whole file, named relative to a directory, into memory and decodes it as UTF-8 text.
 */
package app.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取文本文件（UTF-8）
 */
public class TextFileReader {

    public String readText(File directory, String filename) throws IOException {
        File file = new File(directory, filename);
        // Try-with-resources closes the stream even when a read throws; a missing file fails here
        // with an IOException.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after every chunk is collected keeps a multi-byte character intact
            // when it is split across two 8192-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
