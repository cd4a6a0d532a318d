/*
 * Text helpers: one turns a byte count into a readable size, and one parses HTML into a Spanned on
 * old and new Android releases.
 */
package app.util2;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;

public class FormatUtils {


    /**
     * Divides by 1024 step by step with truncating long division, so the digit after the point is
     * always 0. For example, 1023 gives 1023B, 1536 gives 1.0KB, and 3 GB or more gives whole
     * gigabytes ending in .0.
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("###.0");
        long kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        long megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return df.format(kiloByte) + "KB";
        }

        long gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return df.format(megaByte) + "MB";
        }

        return df.format(gigaByte) + "GB";
    }

    /**
     * From N on, it passes the legacy mode flag. Any exception or OutOfMemoryError is printed and
     * null is returned, so callers must handle null.
     */
    public static Spanned fromHtml(String html) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
}
