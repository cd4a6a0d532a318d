/*
 * Gathers static helpers for resource and colour lookups, screen sizes, text measuring and
 * display, number parsing and rounded shapes, most of them one-line calls into DisplayUtils,
 * ScreenUtils, ClickUtils or ContextCompat. Lookups with a null context fall back to the app-wide
 * context in TelsaVoApp.mApp, and the view, text and parsing helpers return a default or do
 * nothing on null or bad input instead of throwing. formatNumber and setNumberText pair up: the
 * first ends large counts in a one-character unit, the second draws that last character at its own
 * size.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;

import java.util.List;
import java.util.Locale;

/**
 * Resource lookups, number parsing and formatting, text measuring and simple shapes.
 */
public class ResourceUtils {

    // ---- resources ----

    public static String getString(int stringRes) {
        return TelsaVoApp.mApp.getString(stringRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(TelsaVoApp.mApp, colorRes);
    }

    /** The colour of colorRes at alphaPercent (0-100) opacity. */
    public static int getColor(int colorRes, int alphaPercent) {
        return ClickUtils.getColorWithAlpha(colorRes, alphaPercent);
    }

    public static int getContextColor(Context context, int colorRes) {
        // A null context falls back to the app-wide one, so the colour then resolves against that
        // context's theme rather than an activity's.
        return ContextCompat.getColor(context != null ? context : TelsaVoApp.mApp, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context != null ? context : TelsaVoApp.mApp, drawableRes);
    }

    // ---- sizes ----

    public static int dp2px(float dp) {
        return DisplayUtils.dipToPxInt(dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getRealScreenHeight(Context context) {
        return DisplayUtils.getRealScreenHeight(context);
    }

    /** The screen height without the status bar. */
    public static int getWindowHeight(Context context) {
        // Example: a 2340 px screen with a 63 px status bar gives 2277.
        return DisplayUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context);
    }

    public static int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp);
    }

    /** A stroke is at least one pixel wide. */
    public static int getStrokeWidth(int width) {
        // Zero or negative widths become 1.
        return Math.max(1, width);
    }

    /** Extra space around a line of text: 2 dp. */
    public static int getFontPadding(Context context) {
        return DisplayUtils.scaleFloatToPxInt(context, 2f);
    }

    /** How many characters of a nickname fit: fewer on narrow screens. */
    public static int getNickNameMaxLength(Context context) {
        return ScreenUtils.getMaxNameLength(context);
    }

    public static boolean supportsImmersive(Activity activity) {
        return ScreenUtils.isImmersiveMode(activity);
    }

    // ---- text ----

    public static int lineHeight(Paint.FontMetricsInt fm) {
        // ascent is negative above the baseline, so descent - ascent is the full line: ascent -28
        // and descent 7 give 35.
        return fm == null ? 0 : fm.descent - fm.ascent;
    }

    public static int lineHeight(Paint.FontMetrics fm) {
        // Float metrics are rounded up, so a 34.2 px line counts as 35.
        return fm == null ? 0 : (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static int getTextHeight(Paint paint) {
        return paint == null ? 0 : lineHeight(paint.getFontMetricsInt());
    }

    public static int getTextWidth(String text, Paint paint) {
        if (paint == null || text == null) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static void setTextSafely(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** A count below 10,000 as it is, else in 万 (10^4) or 亿 (10^8) with one decimal. */
    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        if (number < 100000000L) {
            // Dividing by 10000f and printing one decimal rounds: 12345 gives "1.2万" and 99999
            // gives "10.0万"; negative counts are all below 10000 and print as they are. The
            // decimal mark follows the default locale.
            return String.format(Locale.getDefault(), "%.1f万", number / 10000f);
        }
        return String.format(Locale.getDefault(), "%.1f亿", number / 100000000f);
    }

    /** Shows a formatted count; a trailing unit (万/亿) is drawn at unitSizeDp. */
    public static void setNumberText(TextView view, String text, int unitSizeDp) {
        if (view == null) {
            return;
        }
        // Text ending in a digit has no unit, so it is shown plain; an empty or null text goes the
        // same way, which also keeps charAt from running on an empty string.
        if (TextUtils.isEmpty(text) || Character.isDigit(text.charAt(text.length() - 1))) {
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        // true makes the size dp, so "1.2万" with unitSizeDp 12 shows 万 at 12 dp and the digits at
        // the view's own size.
        span.setSpan(new AbsoluteSizeSpan(unitSizeDp, true), text.length() - 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** The last path segment of a url or path. */
    public static String toFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The query is cut before the last '/' is searched, so "a/b/c.jpg?x=1/2" gives "c.jpg"; a
        // text with no '/' is returned whole, and one ending in '/' gives an empty name.
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ---- parsing ----

    public static int parseInt(String text, int defaultValue) {
        try {
            // A null text throws inside the try and, like overflow or non-digits, returns the
            // default; e.g. " 42 " gives 42 and "2147483648" gives the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Long.decode of the text (decimal, 0x hex or 0 octal), or the default. */
    public static long decode(String text, long defaultValue) {
        try {
            // e.g. "0x1F" and "#1F" give 31, "010" gives 8 and "-0x10" gives -16.
            return Long.decode(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int roundToInt(float value) {
        // Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2, and NaN gives 0.
        return Math.round(value);
    }

    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        if (list == null || index < 0 || index >= list.size()) {
            return defaultValue;
        }
        T value = list.get(index);
        // A null element is replaced by the default as well, so a null result means the default
        // itself was null.
        return value == null ? defaultValue : value;
    }

    public static <T> T getOrDefault(T[] array, int index, T defaultValue) {
        if (array == null || index < 0 || index >= array.length) {
            return defaultValue;
        }
        T value = array[index];
        return value == null ? defaultValue : value;
    }

    // ---- drawing ----

    public static Bitmap createBitmapFromView(View view) {
        return ScreenUtils.captureView(view);
    }

    public static GradientDrawable createGradientDrawable(float radius, int color, int strokeWidth, int strokeColor) {
        // All six shape builders pass their arguments unchanged to
        // ScreenUtils.createRoundedDrawable; only the radius type differs between the float and
        // int versions.
        return ScreenUtils.createRoundedDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createGradientDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectDrawable(float radius, int color, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createShapeDrawable(float radius, int color, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createShapeDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        return ScreenUtils.createRoundedDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static int dp2px(Context context, float dp) {
        // Unlike dp2px(float) above, which calls DisplayUtils.dipToPxInt without a context, this
        // scales against the given context.
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }
}
