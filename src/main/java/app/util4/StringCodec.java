/*
 * Converts Simplified Chinese text to Traditional with ICU's Hans-Hant transliterator, which is
 * created once and shared under the class lock.
 */
package app.util4;

import android.icu.text.Transliterator;

/**
 * 正文简繁转换：阅读设置为繁体时，把简体正文转换为繁体（ICU 的 Hans-Hant 转换）。
 */
public class StringCodec {

    private static Transliterator toTraditional;

    public static synchronized String encodeString(String str) {
        // Null and empty input are returned unchanged without creating the transliterator.
        if (str == null || str.isEmpty()) {
            return str;
        }
        if (toTraditional == null) {
            toTraditional = Transliterator.getInstance("Hans-Hant");
        }
        return toTraditional.transliterate(str);
    }
}
