/*
 * Groups string helpers: null and empty checks, number parsing with fallbacks, count, size and
 * duration formatting with unit suffixes, span building for TextViews, string resource lookup, and
 * file name sanitizing. Resource lookups without a Context go through TelsaVoApp.mApp, which must
 * be set first. Many later methods are thin aliases, so each behaves exactly like the method it
 * delegates to.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.telsavo.reader.system.TelsaVoApp;

import app.util.unicode.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null too, so null gives false. A leading
     * sign is accepted, and values outside the int range give false.
     */
    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void setSizedText(TextView textView, String content, int sizeSp) {
        // For empty content, the TextView keeps whatever text it already had.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Single characters and integer strings are shown unstyled; otherwise only the last
        // character gets a pixel size from ClickUtils.dpToPx(sizeSp), so "12ab" sizes just "b".
        if (content.length() == 1 || isInteger(content)) {
            textView.setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text later appended at the end take the same size.
        builder.setSpan(
                new AbsoluteSizeSpan(ClickUtils.dpToPx(sizeSp)),
                content.length() - 1,
                content.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        textView.setText(builder);
    }

    public static void setSizedTextAtEnd(TextView textView, String content, int sizeSp) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.length() == 1 || isInteger(content)) {
            textView.setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        // The span starts at the length minus the number of CJK ideographs. For "abc中文", that is 5
        // - 2 = 3, which covers "中文". If the ideographs are not all at the end, the span covers
        // only trailing characters of that count; "中ab" sizes "b".
        int start = content.length() - countChineseChars(content);
        builder.setSpan(
                new AbsoluteSizeSpan(ClickUtils.dpToPx(sizeSp)),
                start,
                content.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        textView.setText(builder);
    }

    public static SpannableStringBuilder createBoldSpannable(String text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static String[] splitByImageTag(String text, int limit) {
        // The split limit is limit + 1 pieces, so at most limit tags split the text; limit 1 gives
        // at most two parts, and the rest stays in the last one.
        return text.split("\\[zh_image]", limit + 1);
    }

    public static String[] splitByIncludeTag(String text) {
        // Limit -1 keeps trailing empty strings, so "a[zh_include]" splits into "a" and "".
        return text.split("\\[zh_include]", -1);
    }

    public static String formatFileSize(long size) {
        String formatted;
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        // Thresholds are checked with integer division from largest to smallest. "###.0" always
        // prints one decimal, rounded half-even: 1536 gives "1.5KB" and 1048576 gives "1.0MB".
        // Sizes under 1024, negatives included, print raw with "B", e.g. "-5B".
        if (size / 1073741824L >= 1L) {
            float gigabytes = (float) size / 1024.0f / 1024.0f / 1024.0f;
            formatted = decimalFormat.format(gigabytes) + "GB";
            return formatted;
        }
        if (size / 1048576L >= 1L) {
            float megabytes = (float) size / 1024.0f / 1024.0f;
            formatted = decimalFormat.format(megabytes) + "MB";
            return formatted;
        }
        if (size / 1024L >= 1L) {
            float kilobytes = (float) size / 1024.0f;
            formatted = decimalFormat.format(kilobytes) + "KB";
            return formatted;
        }
        formatted = size + "B";
        return formatted;
    }

    public static String nullToEmpty(String line) {
        return line == null ? "" : line;
    }

    public static int roundToInt(float value) {
        // Adding 0.5 and truncating rounds half up for non-negative values. Truncation goes toward
        // zero, so -1.7 gives -1.
        return (int) (value + 0.5f);
    }

    public static boolean isPrintable(String text) {
        int length = text.length();
        for (int i = 0; i < length; ++i) {
            if (isControlChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isControlChar(char character) {
        // && binds tighter than ||, so this is true for codes up to 0x1F other than tab, and for
        // every char from 0x7F up. That second range includes all non-ASCII text such as CJK, so
        // isPrintable rejects any non-ASCII string.
        return character <= '\u001f' && character != '\t' || character >= '\u007f';
    }

    public static String highlightKeyword(String keyword, String target) {
        // Only the first case-insensitive occurrence is wrapped in a font tag; the indices found
        // in the lowercased copy are used to cut the original target. An empty keyword matches at
        // 0 and puts an empty font element in front of target.
        String lowerKeyword = keyword.toLowerCase();
        String lowerTarget = target.toLowerCase();
        if (lowerTarget.contains(lowerKeyword)) {
            int wordStart = lowerTarget.indexOf(lowerKeyword);
            int keywordLength = lowerKeyword.length();
            int wordEnd = keywordLength + wordStart;
            return target.substring(0, wordStart) + "<font color=#FF8B07>" + target.substring(wordStart, wordEnd) + "</font>" + target.substring(wordEnd);
        }
        return target;
    }

    public static String getString(int resource_id) {
        return TelsaVoApp.mApp.getString(resource_id);
    }

    public static String getString(int resource_id, Object... formatArgs) {
        return TelsaVoApp.mApp.getString(resource_id, formatArgs);
    }

    public static String getString(Context context, int resource_id) {
        // A null context gives "" instead of throwing, and a null resource string is also turned
        // into "".
        return context == null ? "" : emptyIfNull(context.getString(resource_id));
    }

    public static int getFontHeight(Paint paint) {
        Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        if (fmInt == null) {
            return 0;
        }
        // top is negative (above the baseline), so top -30, bottom 8 and leading 2 give 8 + 30 + 2
        // = 40; the result is never below 0.
        return Math.max(fmInt.bottom - fmInt.top + fmInt.leading, 0);
    }

    public static int getTextWidth(String text, Paint paint) {
        float width = paint.measureText(text);
        // Rounds the measured width half up to whole pixels, e.g. 12.5 becomes 13.
        return (int) (Math.max(width, 0.0f) + 0.5);
    }

    public static String appendAmpersand(String text) {
        // null comes back as null, and "a=1" becomes "a=1&", while "a=1&" is returned unchanged.
        return text != null && !text.endsWith("&") ? text + "&" : text;
    }

    public static String joinValues(HashMap<Integer, String> pages) {
        // The empty-map guard is needed because deleteCharAt(-1) would throw. Values are joined in
        // HashMap iteration order, which need not follow key order, and the trailing comma is then
        // removed.
        if (pages.isEmpty()) {
            return "";
        }
        StringBuilder pageBuilder = new StringBuilder();
        for (String page : pages.values()) {
            pageBuilder.append(page).append(",");
        }
        pageBuilder.deleteCharAt(pageBuilder.length() - 1);
        return pageBuilder.toString();
    }

    public static int countChineseChars(String value) {
        if (isNullOrEmpty(value)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs; other
            // characters, CJK punctuation included, are not counted.
            if (c >= '一' && c <= '龥') {
                ++count;
            }
        }
        return count;
    }

    public static String truncateToGbkBytes(String value, int byteLimit) {
        StringBuilder builder = new StringBuilder();
        int byteCount = 0;
        int length = value.length();
        for (int i = 0; i < length; ++i) {
            String chunk = value.substring(i, i + 1);
            try {
                // Each UTF-16 char is encoded alone in GBK, and copying stops at the first one
                // that would push the total past byteLimit. With limit 5, "ab中文c" counts 1, 1, 2
                // and then 2 more makes 6, so the result is "ab中". If GBK is unavailable, the
                // prefix built so far is returned.
                int chunkBytes = chunk.getBytes("gbk").length;
                if ((byteCount += chunkBytes) > byteLimit) break;
                builder.append(chunk);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break;
            }
        }
        return builder.toString();
    }

    public static String formatWanCount(long count) {
        if (count >= 10_000L) {
            String countString = String.valueOf(count);
            long dividend = count / 10_000L;
            // The whole ten-thousands and the last four digits are joined into a decimal: 123456
            // becomes 12.3456, formatted with "#.0" half-even as "12.3w". The string always has at
            // least five digits here. Counts below 10000, negatives included, print raw.
            double wanValue = Double.parseDouble(dividend + "." + countString.substring(countString.length() - 4));
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            Logger.logErrorChunked("formatCount", decimalFormat.format(new BigDecimal(wanValue)));
            return decimalFormat.format(new BigDecimal(wanValue)) + "w";
        }
        return "" + count;
    }

    public static String formatChineseCount(long count) {
        if (count < 0L) {
            return "0";
        }
        if (count < 10_000L) {
            return count + "";
        }
        if (count < 1_000_000L) {
            String formatted;
            long wan = count / 10_000L;
            long wanRemainder = count % 10_000L;
            // One truncated decimal appears only when the remainder reaches a tenth of the unit:
            // 15800 gives "1.5万" and 10500 gives "1万". From 1,000,000 up to 10^8 only whole units
            // show, so 2345678 gives "234万"; the 亿 branch repeats the pattern with 10^8.
            if (wanRemainder >= 1_000L) {
                formatted = wan + "." + (wanRemainder / 1_000L);
            } else {
                formatted = "" + wan;
            }
            return formatted + "万";
        }
        if (count < 100_000_000L) {
            return count / 10_000L + "万";
        }
        if (count < 1_000_000_000L) {
            String formatted;
            long yi = count / 100_000_000L;
            long yiRemainder = count % 100_000_000L;
            if (yiRemainder >= 10_000_000L) {
                formatted = yi + "." + (yiRemainder / 10_000_000L);
            } else {
                formatted = "" + yi;
            }
            return formatted + "亿";
        }
        return count / 100_000_000L + "亿";
    }

    @SuppressLint({"DefaultLocale"})
    public static String formatShortCount(long count) {
        // String.format rounds half up and uses the default locale, so the decimal separator can
        // differ by locale. 12345 gives "1.2w" and 150000000 gives "1.5亿".
        return count < 10_000L ? String.valueOf(count) : count < 100_000_000L ? String.format("%.1fw", (double) count / 10_000.0) : String.format("%.1f亿", (double) count / 1.0E8);
    }

    public static String formatDuration(long durationMillis) {
        if (durationMillis < 0L) {
            return "";
        }

        // Both totals truncate. 5,400,000 ms is 90 minutes and 1 hour, so it gives 1 hour and 30
        // minutes with the hour and minute suffixes. Anything under an hour prints minutes only,
        // so 59,999 ms gives 0 minutes.
        long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
        long totalHours = TimeUnit.MILLISECONDS.toHours(durationMillis);
        if (totalHours > 0L) {
            long minutesInHour = TimeUnit.HOURS.toMinutes(totalHours);
            long remainingMinutes = totalMinutes - minutesInHour;
            return String.format(Locale.getDefault(), "%d小时%d分钟", totalHours, remainingMinutes);
        }

        return String.format(Locale.getDefault(), "%d分钟", totalMinutes);
    }

    public static String getUrlFileName(String url) {
        String fileName = null;
        try {
            // Non-http strings and strings without "/" give null, as does a null url, whose
            // exception is caught. The part after the last "/" is returned as is, including any
            // query string, and is "" for a trailing slash.
            if (!url.startsWith("http") || !url.contains("/")) {
                return fileName;
            }
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return fileName;
    }

    public static int parseIntOrZero(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return defaultValue;
        }
    }

    public static Long parseLongOrNull(String value, Long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // The fallback is defaultValue, which may itself be null.
            return Long.valueOf(Long.parseLong(value));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return defaultValue;
        }
    }

    public static String getSafeFileName(File file) {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        if (name == null || "".equals(name)) {
            return "";
        }
        // Names that pass isPrintable are kept. Any other name, e.g. one with CJK characters, is
        // replaced by the current milliseconds plus everything from the first dot, so "中文.tar.gz"
        // keeps ".tar.gz"; a name without a dot gets the milliseconds alone.
        if (isPrintable(name)) {
            return name;
        }
        String baseName = String.valueOf(System.currentTimeMillis());
        int dotIndex = name.indexOf(".");
        if (dotIndex < 0) {
            return baseName;
        }
        return baseName + name.substring(dotIndex);
    }

    public static String buildViewPagerTag(int viewId, long index) {
        // This matches the tag format FragmentPagerAdapter gives its fragments, so
        // findFragmentByTag can locate a page's fragment.
        return "android:switcher:" + viewId + ":" + index;
    }

    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        if (list == null) {
            return defaultValue;
        }
        // A null list, a negative or too-large index, and a stored null element all give
        // defaultValue.
        T item = list.size() > index && index >= 0 ? list.get(index) : null;
        return item == null ? defaultValue : item;
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /** The string resource with surrounding spaces removed. */
    public static String getTrimmedString(Context context, int resourceId) {
        return context.getString(resourceId).trim();
    }

    public static String getFormattedString(int resourceId, Object... formatArgs) {
        return getString(resourceId, formatArgs);
    }

    public static String formatCount(long count) {
        // This delegates to the "w" formatter, not to formatChineseCount.
        return formatWanCount(count);
    }

    public static String[] splitByImage(String text, int limit) {
        return splitByImageTag(text, limit);
    }

    public static String[] splitByLink(String text) {
        return splitByIncludeTag(text);
    }

    public static long toLong(String value, long defaultValue) {
        return parseLongOrDefault(value, defaultValue);
    }

    public static int round(float value) {
        return roundToInt(value);
    }

    public static String toText(String value) {
        return emptyIfNull(value);
    }

    public static String formatChineseCount(int count) {
        // The int overloads widen to long, so results match the long versions.
        return formatChineseCount((long) count);
    }

    public static String formatWanCount(int count) {
        return formatWanCount((long) count);
    }
}
