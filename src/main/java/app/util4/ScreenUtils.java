/*
 * Static helpers for Android UI code: pixel sizes from display metrics, system bar heights,
 * null-tolerant view visibility and text setters, one-shot callbacks that run just before a view's
 * next draw, and rounded GradientDrawable builders. Size and resource lookups accept a Context
 * that may be null and fall back to the application context from TelsaVoApp.mApp. The metrics
 * lookups fall back further to the system resources. Many public methods are aliases that forward
 * to a single implementation: dp2px, setVisibility, setText, onPreDraw or createRoundedDrawable. A
 * change to one of those therefore reaches every alias. The class keeps no state of its own.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * Screen sizes, view visibility and text helpers, and simple shape drawables.
 */
public class ScreenUtils {

    /** Called once the view has been laid out; the result is returned from the pre-draw pass. */
    public interface Callback {
        /**
         * Return true to let the pending frame draw, or false to cancel that drawing pass, as
         * ViewTreeObserver.OnPreDrawListener defines.
         */
        boolean onReady();
    }

    /**
     * Same contract as Callback; onViewMeasured adapts it to the shared pre-draw path.
     */
    public interface OnMeasureCallback {
        boolean onMeasured();
    }

    /**
     * Same contract as Callback; whenLaidOut adapts it to the shared pre-draw path.
     */
    public interface LayoutReadyCallback {
        boolean onLayoutReady();
    }

    /**
     * Fallback context for every overload that omits a Context or receives null; it is read on
     * each call, not cached here.
     */
    private static Context app() {
        return TelsaVoApp.mApp;
    }

    /**
     * Resolution order is the given context, then the application context, then
     * Resources.getSystem(), so a DisplayMetrics object is returned even when no context is
     * available.
     */
    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : app();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // ---- sizes ----

    public static int getScreenWidth(Context context) {
        // widthPixels follows the metrics of the resolved context, so the value changes with
        // orientation.
        return metrics(context).widthPixels;
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Dialogs take 80% of the screen width. */
    public static int getDialogWidth(Context context) {
        // Truncates rather than rounds: a 1080 px wide screen gives 864, and a 1081 px wide one
        // gives 864 as well (864.8 cut down).
        return (int) (getScreenWidth(context) * 0.8f);
    }

    public static int dp2px(float dp) {
        // Uses the application context, so the density comes from the application's resources
        // rather than from an activity's.
        return dp2px(app(), dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5; 1 dp at density 2.625 is 3.125, which becomes 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(app(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(app(), dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float getDimension(Context context, int dimenRes) {
        Context c = context != null ? context : app();
        // Returns the dimension already scaled to pixels as a float, without rounding.
        return c.getResources().getDimension(dimenRes);
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(app());
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status_bar_height dimen by name and returns 0 when there is no
        // context or the resource is absent, because getIdentifier yields 0 for a missing name.
        Context c = context != null ? context : app();
        if (c == null) {
            return 0;
        }
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTopInset() {
        // Only the status bar height counts as the top inset; cutouts and other insets are not
        // looked at.
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        Context c = context != null ? context : app();
        if (c == null) {
            return 0;
        }
        // The height comes from the resource alone and does not check whether a bar is on screen;
        // hasNavigationBar and isImmersiveMode answer that separately.
        int id = c.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lifts a bottom sheet above the navigation bar by giving the view (or, without one, the
     * container) a bottom padding of the bar's height.
     */
    public static void adjustForNavigationBar(Activity activity, View container, View view) {
        // The view takes precedence, and the container is used only when view is null.
        View target = view != null ? view : container;
        if (activity == null || target == null) {
            return;
        }
        // Sets rather than adds the bottom padding and keeps the other three sides, so repeated
        // calls do not stack.
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), getNavigationBarHeight(activity));
    }

    /** True when the device shows a software navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        // A device with a permanent hardware menu key or back key is taken to have no software
        // bar; both keys must be missing for true.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /** True when the activity's window hides the navigation bar. */
    public static boolean isImmersiveMode(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the SYSTEM_UI_FLAG_HIDE_NAVIGATION bit on the decor view is tested; other
        // visibility flags do not affect the result.
        return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    /** The view's height, or its measured height before layout. */
    public static int getViewHeight(Context context, View view) {
        if (view == null) {
            return 0;
        }
        // A laid-out view reports its real height, so measuring is skipped.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // Measures at most the screen width and with unlimited height, so the result is the
        // content's natural height when wrapped to the screen width; this overwrites the view's
        // measured size until its next layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(context), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** How many characters of a nickname fit: fewer on narrow screens. */
    public static int getMaxNameLength(Context context) {
        DisplayMetrics dm = metrics(context);
        // Compares the width in dp: 1080 px at density 3 is 360 dp, giving 10; 720 px at density
        // 2.25 is 320 dp, giving 7.
        return dm.widthPixels / dm.density >= 360 ? 10 : 7;
    }

    public static int getNickMaxLength(Context context) {
        return getMaxNameLength(context);
    }

    /** Width of one CJK character in the paint. */
    public static int getFontWidth(Paint paint) {
        // Measures a single wide character and rounds up, so a width of 41.2 px becomes 42; a null
        // paint gives 0.
        return paint == null ? 0 : (int) Math.ceil(paint.measureText("中"));
    }

    public static int getFontLeading(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Returns the font's recommended extra spacing between lines; it is 0 for fonts that
        // define none.
        return fm.leading;
    }

    // ---- resources ----

    public static int getColor(int colorRes) {
        // Always resolves with the application context, not with a context passed by the caller.
        return ContextCompat.getColor(app(), colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context != null ? context : app(), drawableRes);
    }

    public static Drawable loadDrawable(Context context, int drawableRes) {
        return getDrawable(context, drawableRes);
    }

    /** Id of the drawable of that name, 0 when there is none. */
    public static int getIdentifier(Context context, String name) {
        Context c = context != null ? context : app();
        // A null or empty name returns 0 without touching resources.
        if (c == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        // Looks only in this app's own package and only among drawables; getIdentifier returns 0
        // when no match exists.
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    // ---- clicks ----

    public static boolean isFastClick() {
        // Forwards to ClickUtils.isFastClick, so any click-timing state lives there.
        return ClickUtils.isFastClick();
    }

    // ---- views ----

    public static void setVisibility(View view, int visibility) {
        // Null views are ignored, and setVisibility is called only when the value actually
        // changes.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setVisibilityCompat(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setViewVisible(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextSafe(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setTextSafely(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setViewText(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setPlainText(TextView view, CharSequence text) {
        if (view != null) {
            // toString drops any spans or styling from the text; null stays null.
            view.setText(text == null ? null : text.toString());
        }
    }

    /** Shows the text, or hides the view when it is empty. */
    public static void setTextOrGone(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        // Null or zero-length text hides the view, while text made only of spaces is still shown.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            // The text is set before the view is made visible, so it never appears showing its old
            // text.
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void removeFromParent(View view) {
        // Views without a parent, or whose parent is not a ViewGroup, are left as they are.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Draws the view into a new bitmap of its size; null when it has no size. */
    public static Bitmap captureView(View view) {
        // Bitmap.createBitmap throws for a zero or negative size, so an unmeasured or empty view
        // returns null instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view's current state at full size with 4 bytes per pixel: a 1080×1920 view
        // takes 8,294,400 bytes.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Common shape for the three public callback types, so all three share one listener
     * implementation.
     */
    private interface Ready {
        boolean ready();
    }

    /**
     * Registers a one-shot pre-draw listener; when either argument is null, nothing is registered.
     */
    private static void onPreDraw(final View view, final Ready ready) {
        if (view == null || ready == null) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself before calling back, so the callback runs once even if it
                // triggers another draw. The observer is fetched from the view at this point
                // because one captured before the view was attached may no longer be alive.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // The callback's return value becomes the pre-draw result, so false cancels this
                // frame.
                return ready.ready();
            }
        });
    }

    public static void runOnLayout(View view, final Callback callback) {
        // The method reference adapts Callback to Ready; a null callback becomes a null Ready, so
        // nothing is registered.
        onPreDraw(view, callback == null ? null : callback::onReady);
    }

    public static void onViewMeasured(View view, final OnMeasureCallback callback) {
        onPreDraw(view, callback == null ? null : callback::onMeasured);
    }

    public static void whenLaidOut(View view, final LayoutReadyCallback callback) {
        onPreDraw(view, callback == null ? null : callback::onLayoutReady);
    }

    // ---- shapes ----

    /** A rounded rectangle filled with fillColor and outlined strokeWidth px in strokeColor. */
    public static GradientDrawable createRoundedDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // The corner radius applies equally to all four corners.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        // A stroke is added only for widths above 0, so 0 or a negative width draws no outline and
        // strokeColor is ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable createRoundedDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        // The int overloads cast the radius to float and forward to the float version, producing
        // identical drawables.
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokedDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokedDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundedStrokedDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundedStrokedDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundedStrokeDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundedStrokeDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createGradientDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createGradientDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }

    /**
     * Builds the same rounded rectangle as the others; it appears round only when its bounds are
     * square and the radius reaches half the side.
     */
    public static GradientDrawable createCircleDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(radius, fillColor, strokeWidth, strokeColor);
    }

    public static GradientDrawable createCircleDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return createRoundedDrawable((float) radius, fillColor, strokeWidth, strokeColor);
    }
}
