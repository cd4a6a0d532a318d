/*
 * Converts dp values to pixels by handing every conversion to DisplayUtils under several alias
 * names: five float aliases route through dpToPx(Context, float), and every int overload that
 * takes a context calls DisplayUtils.scaleIntToPx. It also reads the status bar height against the
 * app-wide context in TelsaVoApp.mApp. Two view helpers place one compound drawable beside a
 * TextView's text and turn on fast scrolling for a list.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * dp to px conversion with a given context (DisplayUtils does the work), plus two view helpers.
 */
public class DensityUtils {

    /**
     * The float aliases dpToPxInt, dipToPx, dip2px, dp2px and dpToPixelSize all return this, so
     * changing it changes all of them.
     */
    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixelSize(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int scaleToPx(Context context, int dp) {
        return DisplayUtils.scaleIntToPx(context, dp);
    }

    public static int scaleFloatToPxInt(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static int scaleIntByAppDensity(int dp) {
        return DisplayUtils.scaleIntByAppDensity(dp);
    }

    public static int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp);
    }

    /**
     * Puts the drawable (at its own size) beside the text: 0 left, 1 top, 2 right, 3 bottom.
     */
    public static void setTextDrawable(TextView textView, int position, Drawable drawable) {
        if (textView == null) {
            return;
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size first; a null drawable skips this, and every side is then
            // cleared.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Only the matching slot gets the drawable and the other three are set to null, replacing
        // any drawables already there; e.g. position 2 gives (null, null, drawable, null), and a
        // position outside 0-3 clears all four.
        textView.setCompoundDrawables(position == 0 ? drawable : null, position == 1 ? drawable : null,
                position == 2 ? drawable : null, position == 3 ? drawable : null);
    }

    /** Turns on fast scrolling for the list with the drawable as its scroll thumb. */
    public static void setFastScrollThumb(Activity activity, AbsListView listView, int drawableRes) {
        if (activity == null || listView == null) {
            return;
        }
        listView.setFastScrollEnabled(true);
        Drawable thumb = activity.getResources().getDrawable(drawableRes, activity.getTheme());
        listView.setVerticalScrollbarThumbDrawable(thumb);
    }

    /**
     * Java picks this int overload for an int argument such as dp2px(ctx, 8), while dp2px(ctx, 8f)
     * goes to the float one above, so the two calls go through different DisplayUtils methods.
     */
    public static int dp2px(Context context, int dp) {
        return DisplayUtils.scaleIntToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return DisplayUtils.scaleIntToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return DisplayUtils.scaleIntToPx(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return DisplayUtils.scaleIntToPx(context, dp);
    }
}
