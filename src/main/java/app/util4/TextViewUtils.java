/*
 * Builds TextView content: a toast for review status 1, drawable lookup, and fitting text with a
 * trailing icon span into a width budget. setEllipsizedTextWithIcon falls back to
 * ScreenUtils.setPlainText whenever an input or resource is unusable. When even twice the
 * available width is too small, it binary-searches the longest prefix that fits with "... " and
 * the icon. Other helpers append an arrow icon, or show formatted reward text and hide the view
 * when the value is empty.
 */
package app.util4;

import device.info.DeviceInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.model2.CenteredImageSpan;
import app.toast.ToastUtils;

public class TextViewUtils {
    public static boolean showReviewingToastIfNeeded(int status) {
        // Returns whether status is 1 and shows the toast only in that case.
        boolean reviewing = isStatusReviewing(status);
        if (reviewing) {
            showReviewingToast();
        }
        return reviewing;
    }

    public static boolean isStatusReviewing(int status) {
        return status == 1;
    }

    public static void showReviewingToast() {
        ToastUtils.showShortWithAppContext("审核中，请稍后再试");
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Returns true only when the icon text is set against twice availableWidthPx, either whole or
     * truncated. Every other outcome, including each plain-text fallback, returns false.
     */
    public static boolean setEllipsizedTextWithIcon(TextView textView,
                                                    String text,
                                                    int availableWidthPx,
                                                    int singleCharWidthPx,
                                                    int extraWidthPadding,
                                                    int iconHeight,
                                                    int iconXCoord,
                                                    int iconDecrement,
                                                    int drawableRes) {
        if (textView == null) {
            return false;
        }
        if (availableWidthPx <= 0) {
            ScreenUtils.setPlainText(textView, text);
            return false;
        }
        TextPaint paint = textView.getPaint();
        if (paint == null) {
            ScreenUtils.setPlainText(textView, text);
            return false;
        }

        String textToShow;
        int iconIndex;
        // The icon span replaces one character: "abc" becomes "abc " with the icon on index 3, and
        // empty text becomes two spaces with the icon on index 0.
        if (TextUtils.isEmpty(text)) {
            textToShow = "  ";
            iconIndex = 0;
        } else {
            textToShow = text + " ";
            iconIndex = textToShow.length() - 1;
        }

        if (iconHeight <= 0) {
            ScreenUtils.setPlainText(textView, text);
            return false;
        }

        Context context = textView.getContext();
        if (context == null && (context = TelsaVoApp.mApp) == null) {
            ScreenUtils.setPlainText(textView, text);
            return false;
        }

        Drawable drawable = ScreenUtils.getDrawable(context, drawableRes);
        if (drawable == null) {
            ScreenUtils.setPlainText(textView, text);
            return false;
        }

        int extra = 0;
        // The padding is added only when the width's remainder modulo the padding is at least half
        // of it. Width 100 with padding 30 leaves 10 < 15, so extra is 0; with padding 40 it
        // leaves 20 ≥ 20, so extra is 40.
        if (extraWidthPadding > 0) {
            double remainder = availableWidthPx % extraWidthPadding;
            double halfPadding = extraWidthPadding / 2.0;
            if (remainder >= halfPadding) {
                extra = extraWidthPadding;
            }
        }

        int adjustedHeight = iconHeight;
        // Shrinks the icon by twice the decrement when it stays positive, e.g. 40 - 2 × 5 = 30.
        // Devices matched by the DeviceInfo check keep the full height below API 29.
        if (iconDecrement > 0 && iconHeight > iconDecrement * 2) {
            if (!DeviceInfo.isXiaomi() || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                adjustedHeight = iconHeight - iconDecrement * 2;
            }
        }

        int iconLeft = iconXCoord;
        // The icon is twice as wide as tall. In every fit check below, it takes iconXCoord + 2 ×
        // adjustedHeight pixels.
        int iconRight = iconXCoord + adjustedHeight * 2;
        drawable.setBounds(iconLeft, 0, iconRight, adjustedHeight);
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);

        // Without a character width, the full measured text is compared against twice the
        // available width; either branch returns false.
        if (singleCharWidthPx <= 0) {
            int textWidth = StringUtils.getTextWidth(textToShow, paint);
            if (textWidth <= 0) {
                ScreenUtils.setPlainText(textView, text);
                return false;
            }
            int required = availableWidthPx * 2;
            int width = iconXCoord + adjustedHeight * 2;
            if (required > textWidth + extra + width) {
                SpannableString spannable = new SpannableString(textToShow);
                spannable.setSpan(centeredImageSpan, iconIndex, iconIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
                return false;
            }
            ScreenUtils.setPlainText(textView, text);
            return false;
        }

        // Here singleCharWidthPx stands in for the text width. With 200, extra 0, offset 4 and
        // height 20, the requirement is 244: width 250 fits directly and returns false, width 130
        // fits doubled (260) and returns true, and width 100 goes on to truncation.
        int requiredWidth = singleCharWidthPx + extra + (iconXCoord + adjustedHeight * 2);
        if (availableWidthPx >= requiredWidth) {
            SpannableString spannable = new SpannableString(textToShow);
            spannable.setSpan(centeredImageSpan, iconIndex, iconIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            return false;
        }

        int doubleAvailable = availableWidthPx * 2;
        if (doubleAvailable >= requiredWidth) {
            SpannableString spannable = new SpannableString(textToShow);
            spannable.setSpan(centeredImageSpan, iconIndex, iconIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            return true;
        }

        // Binary search for the longest prefix that still fits with "... " and the icon
        String safeText = StringUtils.emptyIfNull(text);
        int start = 0;
        int end = safeText.length();
        String bestString = "";

        // Searches prefix lengths 0 to length. A fitting candidate is kept and longer prefixes are
        // tried; otherwise shorter ones are tried. This needs measured width to grow with prefix
        // length, and mid 0 tests "... " alone.
        while (start <= end) {
            int mid = (start + end) / 2;
            if (mid > safeText.length()) {
                ScreenUtils.setPlainText(textView, text);
                return false;
            }
            String builder = safeText.substring(0, mid) + "... ";
            int width = StringUtils.getTextWidth(builder, paint);
            if (width <= 0) {
                ScreenUtils.setPlainText(textView, text);
                return false;
            }
            if (doubleAvailable >= width + extra + (iconXCoord + adjustedHeight * 2)) {
                bestString = builder;
                start = mid + 1;
            } else {
                end = mid - 1;
            }
        }

        if (bestString != null && bestString.length() > 0) {
            // The icon replaces the trailing space of "... ".
            int iconPosition = bestString.length() - 1;
            SpannableString spannable = new SpannableString(bestString);
            spannable.setSpan(centeredImageSpan, iconPosition, iconPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            return true;
        }

        ScreenUtils.setPlainText(textView, text);
        return false;
    }

    public static void appendArrowIcon(TextView textView) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return;
        }
        // toString drops existing spans. Three spaces are appended and the icon, at its intrinsic
        // size, replaces the last one; empty text is left untouched.
        SpannableString spannableString = new SpannableString(textView.getText().toString() + "   ");
        Drawable drawable = getDrawable(textView.getContext(), R.mipmap.icon_recomment_brief_arrow_right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        spannableString.setSpan(
                new CenteredImageSpan(drawable),
                spannableString.length() - 1,
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static void setTextOrHide(TextView textView, String value) {
        if (ActivityNavigator.isNullOrEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // The value is formatted into the R.string.mine_rewardContents text, which is looked
            // up through TelsaVoApp.mApp.
            textView.setText(String.format(StringUtils.getString(R.string.mine_rewardContents), value));
        }
    }
}
