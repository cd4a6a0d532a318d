/*
 * Styles the reading screen's status and navigation bars through static methods and shared static
 * state. initStatusBar sets up a screen, and refreshStatusBar re-applies the look after settings
 * change. Both detect the icon-colour mechanism with applyLightMode, store it in statusMode,
 * compute defaultBarColor with updateBarColor and paint the bars with it. useNavBarMode and
 * useStatusLightMode, read from AppPrefs, decide through needsCustomStatusBar whether the
 * navigation bar is hidden. applyWindowFlags toggles full screen, then re-pads the reader root and
 * resizes its page bitmaps.
 */
package app.reader.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.ActivityRead;

import app.util4.AppPrefs;
import app.util4.DisplayUtils;
import app.util4.NotchUtils;
import app.util.unicode.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    public static int statusMode = 0;     //状态栏模式 1 MIUI 2 魅族 3 Android 6.0及以上 0 其他
    public static boolean useNavBarMode = AppPrefs.isReadFullHideNavbar();  //阅读页面使用隐藏虚拟键

    /**
     * Copied from AppPrefs.isReadAlwaysHideNavbar(). Besides enabling the custom path, it alone
     * decides whether applyLightMode adds the hide-navigation flags.
     */
    public static boolean useStatusLightMode = AppPrefs.isReadAlwaysHideNavbar();
    public static String meizuDarkIconFlagName = "MEIZU_FLAG_DARK_STATUS_BAR_ICON";
    public static String meizuFlagsFieldName = "meizuFlags";

    /**
     * Holds 0 until updateBarColor first runs; initStatusBar and refreshStatusBar both call
     * updateBarColor before painting.
     */
    public static int defaultBarColor;

    public static void initStatusBar(Activity activity) {
        // Passing hideNavBar true here allows the hide-navigation flags, which refreshStatusBar's
        // call leaves out.
        int mode = applyLightMode(activity, !AppPrefs.isAppDayNightMode(), true);
        statusMode = mode;

        // Since applyLightMode returns 0 only below API 23, this condition holds for every result.
        // The inner check skips the custom status bar only in that mode-0 case.
        if (mode == 1 || statusMode == 2 || statusMode == 3 || isBelowMarshmallow()) {
            updateBarColor(activity);
            if (TelsaVoApp.isHasNavigationBar) {
                setNavigationBarColor2(activity);
            }
            updateStatusBarBackground(activity);
            if (statusMode >= 1 && statusMode <= 3) {
                applyStatusBar(activity, 1);
            }
        }
    }

    public static void refreshStatusBar(Activity activity) {
        useNavBarMode = AppPrefs.isReadFullHideNavbar();
        useStatusLightMode = AppPrefs.isReadAlwaysHideNavbar();

        updateBarColor(activity);
        applyWindowFlags(activity, true);
        // This runs after applyWindowFlags, and setSystemUiVisibility replaces all flags, so the
        // flags chosen here are the ones left on the decor view.
        statusMode = applyLightMode(activity, !AppPrefs.isAppDayNightMode(), false);
        if (statusMode == 1 || statusMode == 2 || statusMode == 3) {
            applyStatusBar(activity, 0);
        }
    }

    /**
     * True sets FLAG_FORCE_NOT_FULLSCREEN and shows or creates the custom bar view; false clears
     * that flag and hides the view. When needsCustomStatusBar holds, true also applies
     * setLightSystemUi, and false applies the immersive flags of applyDarkSystemUi.
     */
    public static void setFullScreenMode(Activity activity, boolean isFullScreen) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (isFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            addStatusBarView(activity);
            if (needsCustomStatusBar()) {
                setLightSystemUi(activity);
            }
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            hideStatusBarView(activity);
            if (needsCustomStatusBar()) {
                applyDarkSystemUi(activity, true);
            }
        }
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * The window colour is set on every call. Only when statusMode is 2 is the decor-view child
     * with id 10000001 also reused or added, and with showBarView 0 that child is then hidden.
     */
    public static void setStatusBarColorInternal(Activity activity, int showBarView, @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColor(color, alpha));
        if (statusMode == 2) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarBuildView = viewGroup.findViewById(10000001);
            if (statusBarBuildView != null) {
                if (statusBarBuildView.getVisibility() == View.GONE) {
                    statusBarBuildView.setVisibility(View.VISIBLE);
                }
                statusBarBuildView.setBackgroundColor(blendColor(color, alpha));
            } else {
                viewGroup.addView(createStatusBarView(activity, color));
                statusBarBuildView = viewGroup.findViewById(10000001);
            }
            if ((statusMode == 2 || statusMode == 1) && showBarView == 0) {
                statusBarBuildView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recolours the custom bar view only if one already exists; it never creates one.
     */
    public static void updateStatusBarBackground(Activity activity) {
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarBuildView = viewGroup.findViewById(10000001);
        if (statusBarBuildView != null)
            statusBarBuildView.setBackgroundColor(isDefaultMode() ? getDefaultBarColor(activity) : defaultBarColor);
    }

    public static void setLightSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // These are layout-only flags: content is laid out behind both bars while the bars stay
        // visible. The light-status-bar flag is added only on API 23+ when
        // AppPrefs.isAppDayNightMode() is false.
        int systemUiVisibility = getLightUiFlags();
        if (!AppPrefs.isAppDayNightMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        setNavigationBarColor2(activity);
    }

    public static void addStatusBarView(Activity activity) {
        try {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarBuildView = viewGroup.findViewById(10000001);
            // The existing view is reused and made visible again, so repeated calls never add a
            // second one. Exceptions are printed and swallowed.
            if (statusBarBuildView != null) {
                if (statusBarBuildView.getVisibility() == View.GONE) {
                    statusBarBuildView.setVisibility(View.VISIBLE);
                }
                statusBarBuildView.setBackgroundColor(isDefaultMode() ? getDefaultBarColor(activity) : defaultBarColor);
            } else {
                viewGroup.addView(createStatusBarView(activity, isDefaultMode() ? getDefaultBarColor(activity) : defaultBarColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View createStatusBarView(Activity activity, @ColorInt int color) {
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        view.setBackgroundColor(color);
        view.setId(10000001);
        return view;
    }

    public static void hideStatusBarView(Activity activity) {
        try {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarBuildView = viewGroup.findViewById(10000001);
            if (statusBarBuildView != null) statusBarBuildView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // If the framework has no resource of this name, the identifier is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(identifier);
    }

    public static boolean needsCustomStatusBar() {
        // Requires a navigation bar and at least one of the two hide preferences.
        return TelsaVoApp.isHasNavigationBar && (useNavBarMode || useStatusLightMode);
    }

    public static boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isDefaultMode() {
        // True only below API 23 when statusMode is outside 1 to 3. For example, API 22 with
        // statusMode 0 uses getDefaultBarColor, while statusMode 1 on the same level uses
        // defaultBarColor.
        return isBelowMarshmallow() && (statusMode <= 0 || statusMode > 3);
    }

    public static void updateBarColor(Activity activity) {
        // When AppPrefs.isAppDayNightMode() is true, one colour resource is used whatever the
        // skin. Otherwise AppPrefs.getSkinBg() picks the resource, and every value other than 3,
        // 5, 6 and 8 shares the fallback.
        if (AppPrefs.isAppDayNightMode()) {
            defaultBarColor = resolveColor(activity, 2131099711);
        } else {
            switch (AppPrefs.getSkinBg()) {
                case 3:
                    defaultBarColor = resolveColor(activity, 2131100474);
                    break;
                case 8:
                    defaultBarColor = resolveColor(activity, 2131100517);
                    break;
                case 5:
                    defaultBarColor = resolveColor(activity, 2131100494);
                    break;
                case 6:
                    defaultBarColor = resolveColor(activity, 2131100452);
                    break;
                default:
                    defaultBarColor = resolveColor(activity, 2131100673);
                    break;
            }
        }
    }

    public static int resolveColor(Activity activity, @ColorRes int color) {
        return ContextCompat.getColor(activity, color);
    }

    public static int getDefaultBarColor(Activity activity) {
        return resolveColor(activity, 2131100017);
    }

    public static int blendColor(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Every path in this class reaches here through applyStatusBar with alpha 0, which returns
        // the colour unchanged.
        if (alpha == 0) {
            return color;
        }
        float f = 1.0f - (((float) alpha) / 255.0f);
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        return (-16777216) | (((int) ((((float) red) * f) + 0.5d)) << 16) | (((int) ((((float) green) * f) + 0.5d)) << 8) | ((int) ((((float) blue) * f) + 0.5d));
    }

    public static int getDarkUiFlags() {
        // Immersive-sticky, with the navigation bar hidden and content laid out under it; the
        // status bar is not hidden by these flags.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    public static void applyDarkSystemUi(Activity activity, boolean hideNavBar) {
        // Nothing happens unless an activity is given, hideNavBar is true and needsCustomStatusBar
        // holds. Otherwise all system-UI flags are replaced by the immersive set, plus the
        // light-status-bar flag in the same case as setLightSystemUi.
        if (activity == null) {
            return;
        }
        if (!hideNavBar) {
            return;
        }
        if (!needsCustomStatusBar()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = getDarkUiFlags();
        if (!AppPrefs.isAppDayNightMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    public static int applyLightMode(Activity activity, boolean isNight, boolean hideNavBar) {
        int tempStatusMode;
        // trySetMeizuDarkMode runs only if trySetMiuiDarkMode fails, so at most one of the two
        // hooks writes a flag.
        if (trySetMiuiDarkMode(activity, isNight)) {
            tempStatusMode = 1;
        } else if (trySetMeizuDarkMode(activity, isNight)) {
            tempStatusMode = 2;
        } else {
            tempStatusMode = 0;
        }
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility;
        // The light-status-bar flag is requested only when isNight is true on API 23+; full-screen
        // layout is always requested.
        if (!isNight || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // initStatusBar passes true and refreshStatusBar false. For example, API 23+ with no hook,
        // isNight true, a navigation bar and useStatusLightMode on gives LIGHT_STATUS_BAR and
        // LAYOUT_FULLSCREEN plus the three immersive flags, and the method returns 3.
        if (hideNavBar) {
            if (TelsaVoApp.isHasNavigationBar && (useNavBarMode || useStatusLightMode)) {
                if (useStatusLightMode) {
                    systemUiVisibility |= getDarkUiFlags();
                }
            }
        }
        Logger.logErrorChunked("ActivityRead ", " setLightDarkMode flags = " + systemUiVisibility);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tempStatusMode == 0) {
            tempStatusMode = 3;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        return tempStatusMode;
    }

    public static boolean trySetMiuiDarkMode(Activity activity, boolean darkmode) {
        Class<?> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
            m.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean trySetMeizuDarkMode(Activity activity, boolean darkmode) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField(meizuDarkIconFlagName);
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField(meizuFlagsFieldName);
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // This is a read-modify-write of one bit, so the field's other bits are kept. A build
            // without these fields throws in getDeclaredField, and the method returns false.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getLightUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    public static void applyWindowFlags(Activity activity, boolean isFullScreenMode) {
        // On the custom path, FLAG_FULLSCREEN is rewritten only when its state must change, and
        // FLAG_LAYOUT_NO_LIMITS follows the mode. On the plain path, the flag is always rewritten
        // and NO_LIMITS is always cleared.
        if (needsCustomStatusBar()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();

            boolean alreadyFullscreen = ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (isFullScreenMode) {
                if (!alreadyFullscreen) {
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    window.setAttributes(attrs);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                if (alreadyFullscreen) {
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.setAttributes(attrs);
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // With useNavBarMode on, full screen also hides the navigation bar immersively, and
            // leaving full screen restores the layout-only flags.
            if (useNavBarMode) {
                if (isFullScreenMode) {
                    applyDarkSystemUi(activity, true);
                } else {
                    setLightSystemUi(activity);
                }
            }

        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (isFullScreenMode) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        adjustRootViewPadding(activity, isFullScreenMode);
        NotchUtils.setLayoutInDisplayCutoutMode(activity, true);
    }

    public static void adjustLayoutForNavBar(Activity mActivity, FrameLayout flAd, View flChapterEnd) {

        // flAd is optional, but flChapterEnd is required; without a navigation bar nothing
        // changes.
        if (mActivity == null || flChapterEnd == null) return;
        if (TelsaVoApp.isHasNavigationBar) {
            ViewGroup.LayoutParams params = flChapterEnd.getLayoutParams();
            params.height = getNavigationBarHeight(mActivity);
            // The new params are applied through post, so they take effect when the view's queue
            // runs rather than during this call.
            flChapterEnd.post(() -> flChapterEnd.setLayoutParams(params));
            if (flAd != null) {
                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) flAd.getLayoutParams();
                params2.bottomMargin = getNavigationBarHeight(mActivity);
                flAd.post(() -> flAd.setLayoutParams(params2));
            }
        }
    }

    public static int getNavigationBarHeight(Activity context) {
        if (TelsaVoApp.isHasNavigationBar) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // A missing resource gives identifier 0, so 0 is returned instead of throwing, just as
            // it is without a navigation bar.
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static void setNavigationBarColor2(Activity mActivity) {
        // Paints with whatever defaultBarColor holds at the time, so updateBarColor must have run
        // for the skin colour to appear.
        mActivity.getWindow().setNavigationBarColor(defaultBarColor);
    }

    public static void adjustRootViewPadding(Activity activity, boolean isFullScreenMode) {
        // Applies only to ActivityRead without a navigation bar. The side and bottom padding are
        // kept, and only the top padding changes.
        if (activity instanceof ActivityRead) {
            if (!TelsaVoApp.isHasNavigationBar) {
                RelativeLayout rootView = activity.findViewById(R.id.reader);

                int l = rootView.getPaddingLeft();
                int r = rootView.getPaddingRight();
                int b = rootView.getPaddingBottom();
                int t;
                if (isFullScreenMode) {
                    t = 0;
                } else {
                    t = DisplayUtils.getStatusBarHeight(activity);
                }
                rootView.setPadding(l, t, r, b);

                // Uses the size from the last layout minus the new padding. For example, a 1080 ×
                // 2340 root with zero side and bottom padding and a 63 px status bar gives 1080 ×
                // 2277. Before the first layout both sizes are 0, so the bitmaps are not resized.
                int w = rootView.getWidth() - l - r;
                int h = rootView.getHeight() - t - b;
                Logger.logErrorChunked("ActivityRead ", " setRootViewTop w = " + w + " h = " + h);
                // 将内容区的新尺寸交给阅读页
                if (w > 0 && h > 0) {
                    ((ActivityRead) activity).getReadBaseController().bitmapManager.resizeBitmaps(w, h);
                }
            }
        }
    }

    public static void applyStatusBar(Activity activity, int showBarView) {
        setStatusBarColorInternal(activity, showBarView, defaultBarColor, 0);
    }
}
