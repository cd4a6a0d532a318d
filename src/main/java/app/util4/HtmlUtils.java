/*
 * Turns HTML into Spanned text and colors every regex match in a string. Both methods catch
 * failures and print the stack trace, so callers get null or unstyled text instead of an
 * exception.
 */
package app.util4;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.telsavo.reader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
    public static Spanned fromHtml(String htmlText) {
        try {
            // FROM_HTML_MODE_LEGACY keeps the pre-N parsing behaviour. Any exception or
            // OutOfMemoryError makes the method return null, which callers must handle.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlText);
        } catch (Exception | OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static SpannableStringBuilder highlightWithDefaultColor(Context context, String source, String pattern) {
        return highlightWithColor(context, source, pattern, R.color.color_d6483c);
    }

    public static SpannableStringBuilder highlightWithColor(Context context, String source, String pattern, int colorRes) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(source);
        try {
            // pattern is a regular expression, not literal text, so "." or "(" act as
            // metacharacters. An invalid pattern is caught, and the builder comes back with no
            // spans.
            Matcher matcher = Pattern.compile(pattern).matcher(source);
            while (matcher.find()) {
                spannable.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return spannable;
    }
}
