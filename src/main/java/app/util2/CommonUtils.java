package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telsavo.reader.system.TelsaVoApp;

import java.io.File;
import java.util.List;

import app.util4.ClickUtils;
import app.util4.DisplayUtils;

/**
 * Helpers shared by the tool pages and the comment screens: screen sizes, keyboard, clipboard,
 * files and process state.
 */
public class CommonUtils {

    /** Placeholder the comment text holds where a picture stands. */
    public static final String IMAGE_MARK = "[zh_image]";

    // ---- clicks and state ----

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    public static boolean isQuickClick() {
        return ClickUtils.isFastClick();
    }

    /** Clears the kept click times, so the next click is accepted. */
    public static void resetState() {
        ClickUtils.release(null);
    }

    public static boolean isActivityAlive(Context context) {
        return ClickUtils.isActivityAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        return ClickUtils.isActivityAlive(context);
    }

    /** True when a debug environment marker ("..qa" test, "..rd" development) is set. */
    public static boolean checkSystemStatus(String status) {
        return "..qa".equals(status) || "..rd".equals(status);
    }

    /** True when the current activity's simple class name is the given one. */
    public static boolean isTopActivity(String simpleName) {
        Activity current = TelsaVoApp.mTelsaVoApp != null ? TelsaVoApp.mTelsaVoApp.getCurrentActivity() : null;
        return current != null && current.getClass().getSimpleName().equals(simpleName);
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- resources and sizes ----

    public static int getColor(int colorRes) {
        return ClickUtils.getColor(colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ClickUtils.getDrawable(context, drawableRes);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.scaleFloatToPxInt(context, dp);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen height, less the status bar unless withStatusBar. */
    public static int getContentHeight(Context context, boolean withStatusBar) {
        int height = getScreenHeight(context);
        return withStatusBar ? height : height - getStatusBarHeightOrDefault(context);
    }

    /** The status bar height, or 25 dp when the system does not tell it. */
    public static int getStatusBarHeightOrDefault(Context context) {
        int height = DisplayUtils.getStatusBarHeight(context);
        return height > 0 ? height : dpToPx(context, 25);
    }

    public static int getNavigationBarHeight(Context context) {
        return DisplayUtils.getNavigationBarHeight(context);
    }

    public static void setActivityLightStatusBar(Context context, boolean light) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return;
        }
        Activity activity = (Activity) context;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    // ---- keyboard ----

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- clipboard ----

    public static void copyText(Context context, String text) {
        ClickUtils.copyToClipboard(context, text);
    }

    /** Long-press copy of a debug panel entry: the text goes to the clipboard. */
    public static void showErrorMessage(String text) {
        copyText(TelsaVoApp.mApp, text);
    }

    /** Copies the text; the mentioned names are already part of it. */
    public static void copyTextWithMentions(Context context, String text, List<String> mentionedNames) {
        copyText(context, text);
    }

    public static void copyMentionText(Context context, String text, List<String> mentionedNames) {
        copyText(context, text);
    }

    /** Copies the text with each picture mark replaced by that picture's url. */
    public static void copyImageText(Context context, String text, List<String> imageUrls) {
        if (text == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int from = 0;
        int index = 0;
        int at;
        while ((at = text.indexOf(IMAGE_MARK, from)) >= 0) {
            builder.append(text, from, at);
            if (imageUrls != null && index < imageUrls.size()) {
                builder.append(imageUrls.get(index++));
            }
            from = at + IMAGE_MARK.length();
        }
        builder.append(text.substring(from));
        copyText(context, builder.toString());
    }

    // ---- files ----

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A file of that name at the root of the shared storage. */
    public static String getDataFilePath(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name;
    }

    public static String getFilePath(String name) {
        return getDataFilePath(name);
    }

    /** A file in the app's download folder; name starts with a separator. */
    public static String getDownloadPath(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + name;
    }
}
