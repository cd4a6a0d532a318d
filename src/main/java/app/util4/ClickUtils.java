/*
 * Throttles repeated clicks and gathers the small helpers the views share: context and activity
 * lookup, liveness checks, main-thread dispatch, network and clipboard access, colours and dp
 * sizes. Click state is held in two static stores. One global last-accepted time serves the
 * interval-only methods, and a per-id table serves the (id, interval) methods. The synchronized
 * methods guard both stores with the class lock. Many public methods are aliases that forward to a
 * single implementation. Helpers called without a context fall back to TelsaVoApp.mApp, and
 * activity lookups fall back to its current activity.
 */
package app.util4;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseLongArray;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;

import java.lang.ref.Reference;
import java.util.Map;

import account.AccountManager;
/**
 * Click throttling plus the small context, colour, size and thread helpers the views share.
 */
public class ClickUtils {

    /** Default gap between two accepted clicks. */
    public static final long MIN_CLICK_INTERVAL = 500L;

    /**
     * The one last-accepted time shared by every interval-only throttle call, whichever view made
     * it.
     */
    private static long lastClickTime;
    /**
     * Maps a click id to the time of its last accepted click; ids that are missing read as 0.
     */
    private static final SparseLongArray lastClickTimes = new SparseLongArray();
    /**
     * Bound to the main looper when the class is initialised, so posts from any thread run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs on the main thread with the current activity. */
    public interface CurrentActivityRunner {
        /**
         * runWithCurrentActivity passes no activity in; it only moves this call onto the main
         * thread.
         */
        void onMainThreadRun();
    }

    // ---- click throttling ----

    /** True when this click follows the last accepted one within the default interval. */
    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_INTERVAL);
    }

    /** True when this click follows the last accepted one within interval ms. */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime. With interval 500, clicks at 0, 300 and
        // 600 are accepted, rejected and accepted, because the click at 600 is measured from 0.
        if (now - lastClickTime < interval) {
            return true;
        }
        // Recording the time inside the synchronized method means two threads cannot both pass
        // within one interval.
        lastClickTime = now;
        return false;
    }

    /** Per-id throttle: true when the click on this id is accepted (none within interval ms). */
    public static synchronized boolean isFastClick(int id, long interval) {
        long now = System.currentTimeMillis();
        // The opposite sense from isFastClick(long): here true means the click is accepted. An
        // unseen id reads 0, so its first click always passes; with interval 1000, id 7 clicked at
        // t and t+400 gives true, then false.
        long last = lastClickTimes.get(id, 0L);
        if (now - last < interval) {
            return false;
        }
        lastClickTimes.put(id, now);
        return true;
    }

    public static boolean canClick(int id, int interval) {
        // This and the next two aliases use the per-id table and return true to accept the click.
        return isFastClick(id, interval);
    }

    public static boolean isNotFastClick(int id, int interval) {
        return isFastClick(id, interval);
    }

    public static boolean isValidClick(int id, int interval) {
        return isFastClick(id, interval);
    }

    public static boolean isFastClickWithin(long interval) {
        // This and the next two aliases use the global time and return true to reject the click.
        return isFastClick(interval);
    }

    public static boolean isClickTooFast(int interval) {
        return isFastClick(interval);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** True when the activity is alive and this is no repeated click. */
    public static boolean isClickAllowed(Context context) {
        // The liveness test runs first, so a click on a dead activity neither passes nor updates
        // lastClickTime.
        return isActivityAlive(context) && !isFastClick();
    }

    // ---- context and activity state ----

    public static Activity getActivity(Context context) {
        Context c = context;
        // Unwraps nested ContextWrappers until it finds an Activity; an application context ends
        // the loop without one.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Falls back to the app's current activity, which need not be the one the context belonged
        // to.
        if (TelsaVoApp.mTelsaVoApp != null) {
            return TelsaVoApp.mTelsaVoApp.getCurrentActivity();
        }
        return null;
    }

    /** The context itself when it is a live activity, else the current activity, else the application. */
    public static Context getContext(Context context) {
        // A live activity passed in wins; next comes the live current activity; next the context
        // as given, even if dead or not an activity; last the application.
        if (context instanceof Activity && isActivityAlive(context)) {
            return context;
        }
        Activity current = TelsaVoApp.mTelsaVoApp != null ? TelsaVoApp.mTelsaVoApp.getCurrentActivity() : null;
        if (isActivityAlive(current)) {
            return current;
        }
        if (context != null) {
            return context;
        }
        return TelsaVoApp.mApp;
    }

    public static Context getContext() {
        return getContext(null);
    }

    /** True unless the context is an activity that is finishing or destroyed; false for null. */
    public static boolean isActivityAlive(Context context) {
        // Non-activity contexts such as the application count as alive. Only one level of wrapping
        // is looked through, so an activity wrapped twice also reads as alive.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof Activity) {
                return isActivityAlive(base);
            }
        }
        return true;
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityUsable(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidActivity(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isPageValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextActive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidContext(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isAvailable(Context context) {
        return isActivityAlive(context);
    }

    public static boolean canFinish(Context context) {
        return isActivityAlive(context);
    }

    public static boolean canShowDialog(Context context) {
        return isActivityAlive(context);
    }

    /** True when the activity is alive and the device has a camera. */
    public static boolean canOpenCamera(Context context) {
        // When context is null, the liveness test is false and short-circuits, so
        // getPackageManager is not reached.
        return isActivityAlive(context)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Drops what is kept for the activity (its click times). */
    public static synchronized void release(Activity activity) {
        // Clears the times of all ids, not only those clicked in this activity; the global
        // lastClickTime is kept.
        lastClickTimes.clear();
    }

    // ---- login ----

    public static boolean isLoggedIn(Context context) {
        AccountManager manager = AccountManager.getInstance();
        // The context is not used; the answer comes only from AccountManager's current account.
        return manager != null && AccountManager.isLoggedIn(manager.getAccount());
    }

    public static void runIfLoggedIn(Context context, Runnable runnable) {
        // Login is checked on the calling thread, but the runnable may run later if it has to be
        // posted to the main thread.
        if (runnable != null && isLoggedIn(context)) {
            runOnMainThread(context, runnable);
        }
    }

    public static void runWithCurrentActivity(Context context, final CurrentActivityRunner runner) {
        if (runner == null) {
            return;
        }
        runOnMainThread(context, runner::onMainThreadRun);
    }

    // ---- threads ----

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Context context, Runnable runnable) {
        // The context is ignored; this and the other context overloads only forward to
        // runOnMainThread(Runnable).
        runOnMainThread(runnable);
    }

    public static void runOnUi(Context context, Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnUiThread(Context context, Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Always posted, even on the main thread, so the runnable never runs before this
            // method returns.
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    // ---- references and bitmaps ----

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return isBitmapValid(bitmap);
    }

    public static boolean isBitmapAlive(Bitmap bitmap) {
        return isBitmapValid(bitmap);
    }

    public static boolean isBitmapUsable(Bitmap bitmap) {
        return isBitmapValid(bitmap);
    }

    /** True when the reference holds an object (a bitmap must also not be recycled). */
    public static boolean isReferenceValid(Reference<?> reference) {
        if (reference == null) {
            return false;
        }
        Object value = reference.get();
        // A recycled bitmap counts as invalid even though the reference still holds it.
        if (value instanceof Bitmap) {
            return isBitmapValid((Bitmap) value);
        }
        return value != null;
    }

    public static boolean isReferenceAlive(Reference<?> reference) {
        return isReferenceValid(reference);
    }

    public static boolean isRefUsable(Reference<?> reference) {
        return isReferenceValid(reference);
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application; with neither available it reports no
        // network.
        Context c = context != null ? context : TelsaVoApp.mApp;
        if (c == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Needs an active network that is connected; a network that is only connecting reads as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    // ---- clipboard ----

    public static void copyToClipboard(Context context, String text) {
        Context c = context != null ? context : TelsaVoApp.mApp;
        if (c == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null text is copied as empty text, and the clip has no label.
            cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    // ---- url ----

    /** Appends the params to the url's query; null for an empty url. */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // With no params the url is returned unchanged, not parsed and rebuilt.
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each pair is added after any query already in the url, in the map's iteration order.
            // For example, "/p?x=1" with {y=2} becomes "/p?x=1&y=2"; the builder encodes keys and
            // values.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    // ---- colours ----

    private static Context appContext() {
        return TelsaVoApp.mApp;
    }

    public static int getColor(int colorRes) {
        // Colours are resolved against the application, not an activity, so an activity-level
        // theme or configuration is not applied.
        return ContextCompat.getColor(appContext(), colorRes);
    }

    public static int getColorRes(int colorRes) {
        return getColor(colorRes);
    }

    public static int getColorValue(int colorRes) {
        return getColor(colorRes);
    }

    public static int colorOf(int colorRes) {
        return getColor(colorRes);
    }

    public static int resolveColor(int colorRes) {
        return getColor(colorRes);
    }

    public static int parseColor(int colorRes) {
        return getColor(colorRes);
    }

    public static ColorStateList getColorStateList(int colorRes) {
        return ContextCompat.getColorStateList(appContext(), colorRes);
    }

    /** The colour of colorRes at alphaPercent (0-100) opacity. */
    public static int getColorWithAlpha(int colorRes, int alphaPercent) {
        int color = getColor(colorRes);
        // Percent is scaled to 0-255 and clamped: 50 gives round(127.5) = 128, and 150 gives 382,
        // which is clamped to 255.
        int alpha = Math.max(0, Math.min(255, Math.round(alphaPercent * 255 / 100f)));
        // Keeps the colour's RGB and replaces its alpha byte; any alpha the colour resource had is
        // dropped.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int colorWithAlpha(int colorRes, int alphaPercent) {
        return getColorWithAlpha(colorRes, alphaPercent);
    }

    public static int getAlphaColor(int colorRes, int alphaPercent) {
        return getColorWithAlpha(colorRes, alphaPercent);
    }

    /** Draws the translucent top colour over the bottom colour and returns the opaque result. */
    public static int blendColor(int top, int bottom) {
        // The top colour's alpha weights each channel, and the bottom colour's alpha is ignored.
        // Half-black (alpha 128) over white gives 255 * (1 - 128/255) = 127 per channel, an opaque
        // grey.
        float a = Color.alpha(top) / 255f;
        int r = Math.round(Color.red(top) * a + Color.red(bottom) * (1 - a));
        int g = Math.round(Color.green(top) * a + Color.green(bottom) * (1 - a));
        int b = Math.round(Color.blue(top) * a + Color.blue(bottom) * (1 - a));
        return Color.rgb(r, g, b);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context != null ? context : appContext(), drawableRes);
    }

    // ---- sizes ----

    private static DisplayMetrics metrics() {
        Context c = appContext();
        // Before the application is set, this falls back to the system display metrics, which
        // carry no app-specific configuration.
        return c != null ? c.getResources().getDisplayMetrics() : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dipToPx(float dp) {
        return dpToPxFloat(dp);
    }

    public static float toPx(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values half up. At density 2.75, 10dp is
        // 27.5px and becomes 28; negative values are only truncated toward zero.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2pxInt(float dp) {
        return dpToPx(dp);
    }

    public static float dp2pxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dpToInt(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static int toPxInt(float dp) {
        return dpToPx(dp);
    }

    /** A size given in dp-like units scaled to pixels. */
    public static int scaleDimension(int size) {
        // The int size is treated as dp and converted exactly like dpToPx.
        return dpToPx(size);
    }

    public static int getScreenWidth(Context context) {
        Context c = context != null ? context : appContext();
        // Uses the given context's metrics when there is one, else the application's.
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Context c = context != null ? context : appContext();
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getViewHeight(Context context) {
        return getScreenHeight(context);
    }

    /** True when the device shows a software navigation bar. */
    public static boolean needHideNavigation(Context context) {
        if (context == null) {
            return false;
        }
        // Counts as having a software navigation bar only when neither a permanent menu key nor a
        // back key is reported.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /** Tells observers of the system brightness to re-read it. */
    public static void restoreBrightness(ContentResolver resolver) {
        if (resolver != null) {
            // Notifies the content observers registered on the system brightness setting, so they
            // read it again; the value itself is not changed.
            resolver.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        }
    }
}
