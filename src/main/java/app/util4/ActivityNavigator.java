package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telsavo.reader.system.TelsaVoApp;

import app.card.feed.ProtocolExecutor;

/**
 * Starts activities from any context (adding FLAG_ACTIVITY_NEW_TASK outside an activity) and opens
 * deep links.
 */
public class ActivityNavigator {

    public static final ActivityNavigator INSTANCE = new ActivityNavigator();
    public static final ActivityNavigator instance = INSTANCE;

    /** Starts the intent from the context, or from the application when the context is no live activity. */
    public static void startActivity(Context context, Intent intent) {
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Context c = context != null ? context : TelsaVoApp.mApp;
        if (c == null || cls == null) {
            return;
        }
        Intent intent = new Intent(c, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(c, intent);
    }

    public static void start(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void start(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void open(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void openActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void openActivityDirect(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void openWithBundle(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void openActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void startWithBundle(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void navigate(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void getQueryParam(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    private static void startWith(Context context, Class<?> cls, Intent extras) {
        Context c = context != null ? context : TelsaVoApp.mApp;
        if (c == null || cls == null) {
            return;
        }
        extras.setClass(c, cls);
        startActivity(c, extras);
    }

    public static void launch(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void startWithExtra(Context context, Class<?> cls, String key, int value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void openWithExtra(Context context, Class<?> cls, String key, int value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void openWithExtra(Context context, Class<?> cls, String key, long value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void startWithExtra(Context context, Class<?> cls, String key, long value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void openActivityWithInt(Context context, Class<?> cls, String key, int value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void openActivityWithExtra(Context context, Class<?> cls, String key, int value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void openActivityWithExtra(Context context, Class<?> cls, String key, String value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void openActivityWithSource(Context context, Class<?> cls, String key, int value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void startActivity(Context context, Class<?> cls, String key, int value) {
        startWith(context, cls, new Intent().putExtra(key, value));
    }

    public static void startActivity(Context context, Class<?> cls, String key, int value, String listKey,
                                     java.util.List<? extends android.os.Parcelable> list) {
        startWith(context, cls, new Intent().putExtra(key, value)
                .putParcelableArrayListExtra(listKey, list == null ? null : new java.util.ArrayList<>(list)));
    }

    public static void startForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        if (activity == null || cls == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- links ----

    /** True for a link with a scheme other than http(s), which the protocol executor opens. */
    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return !TextUtils.isEmpty(scheme) && !scheme.startsWith("http");
    }

    public static boolean canHandle(String url) {
        return isSchemeUrl(url);
    }

    public static void navigate(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ProtocolExecutor.execute(context, url);
    }

    public static void open(Context context, String url) {
        navigate(context, url);
    }

    public static void openLink(Context context, String url) {
        navigate(context, url);
    }

    // ---- context ----

    /** The activity behind the context, or null. */
    public static Activity findActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return findActivity(context);
    }

    public static Activity getActivityFromContext(Context context) {
        return findActivity(context);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    // ---- window ----

    /** Draws behind a transparent status bar. */
    public static void setupStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Gives the navigation bar the window's background colour (white). */
    public static void setupNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setNavigationBarColor(Color.WHITE);
    }
}
