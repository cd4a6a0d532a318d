/*
 * Reads a file's text through TextFileReader and exposes a static enabled flag that defaults to
 * true.
 */
package app.text;

import app.file.TextFileReader;

import java.io.File;
import java.io.IOException;

/**
 * 文件读取工具类
 */
public class FileTextLoader {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static String loadText(File directory, String filename) {
        // Stays null when TextFileReader throws IOException, so callers must null-check the
        // result.
        String text = null;
        try {
            text = new TextFileReader().readText(directory, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
}
