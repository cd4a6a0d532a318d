package app.core.main.util;

/**
 * Drops the characters a post may not hold: emoji and other characters outside the Basic
 * Multilingual Plane (surrogate pairs). Callers compare lengths to tell whether any was there.
 */
public class SpecialCharFilter {

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
