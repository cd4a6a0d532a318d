package app.util4;

import android.text.TextUtils;

/**
 * Null-safe text comparisons.
 */
public class CharSequenceUtils {

    public static boolean contentEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** True for null, empty or blank text. */
    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
