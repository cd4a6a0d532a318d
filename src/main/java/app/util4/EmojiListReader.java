package app.util4;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件检查
 */
public class EmojiListReader {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The emoji table from the asset emoji.txt, one "file.ext,code" line each (e.g.
     * "smile.png,[微笑]"); blank lines are skipped. Returns null when the asset cannot be read.
     */
    public static List<String> readEmojiList(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("emoji.txt"), StandardCharsets.UTF_8))) {
            List<String> list = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    list.add(line);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
