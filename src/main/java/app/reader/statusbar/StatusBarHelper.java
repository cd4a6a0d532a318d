/*
 * Colours and styles one Activity's status and navigation bars, keeping its state in the instance.
 * refreshStatusBar is the entry point: it sets or clears full screen, asks checkLightMode which
 * mechanism can switch the status-bar icon colour, stores the answer in statusMode, then paints
 * both bars with navBarColor. applyStatusBarColor reads statusMode to decide whether it must also
 * keep a coloured View of status-bar height in the decor view. setNavBarColor must run before
 * refreshStatusBar, or both bars get the field's initial 0, which is fully transparent.
 */
package app.reader.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.AppPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    /**
     * Result of checkLightMode: 1 if setMiuiDarkIcon worked, 2 if setMeizuDarkIcon worked, 3 on
     * API 23+ when neither did, and 0 otherwise.
     */
    public int statusMode = 0;
    public final Activity activity;

    /**
     * Used for both bars: setStatusBarColor2 passes it as the status-bar colour, and
     * refreshStatusBar passes it as the navigation-bar colour.
     */
    public int navBarColor;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void applyStatusBarColor(int showBarView, @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        int supported;
        // After this block, supported is 1 only on API 21 or higher. The custom-view branch below
        // therefore runs on API 19–20 or when statusMode is 2, and below API 19 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            supported = 1;
        } else {
            supported = 0;
        }
        if (supported != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supported = 1;
            } else {
                supported = 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The colour only shows once translucent status is cleared.
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                this.activity.getWindow().setStatusBarColor(blendColor(color, alpha));
            }
            // The decor-view child with the fixed id 10000001 is reused when present, so repeated
            // calls do not stack views.
            if (statusMode == 2 || supported == 0) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().getDecorView();
                View statusBarView = viewGroup.findViewById(10000001);
                if (statusBarView != null) {
                    // A bar hidden by an earlier call is shown again before it is
                    // recoloured.
                    if (statusBarView.getVisibility() == View.GONE) {
                        statusBarView.setVisibility(View.VISIBLE);
                    }
                    statusBarView.setBackgroundColor(blendColor(color, alpha));
                } else {
                    viewGroup.addView(createStatusBarView(color));
                    // The view is looked up again so the hide step below can reach it. It was
                    // created with the unblended colour, which equals the blended one when alpha
                    // is 0, as setStatusBarColor2 passes.
                    statusBarView = viewGroup.findViewById(10000001);
                }
                // For example, refreshStatusBar calls with showBarView 0, so with statusMode 2 the
                // view is created or recoloured and then left GONE.
                if (statusMode == 2 && showBarView == 0) {
                    statusBarView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void refreshStatusBar(boolean isFullScreen) {
        setFullScreen(isFullScreen);
        statusMode = checkLightMode(!AppPrefs.isAppDayNightMode());
        if (statusMode == 1 || statusMode == 2 || statusMode == 3) {
            setStatusBarColor2(0);
            setNavigationBarColor(this.activity.getWindow(), navBarColor);
        }
    }

    public final View createStatusBarView(@ColorInt int color) {
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        view.setBackgroundColor(color);
        view.setId(10000001);
        return view;
    }

    public int getStatusBarHeight() {
        // The framework dimension is read by name. If the platform has no such resource, the
        // identifier is 0 and getDimensionPixelSize throws.
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(identifier);
    }

    public void setNavBarColor(@ColorInt int color){
        this.navBarColor = color;
    }

    // 设置是否全屏
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // When leaving full screen, the content's direct ViewGroup children are first set to
            // fit system windows and clip to padding, so they pad themselves below the bar once it
            // reappears.
            fitSystemWindows(activity);
            activity.getWindow().setAttributes(attrs);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public int checkLightMode(boolean dark) {
        // The two icon hooks are tried in order, and only the first success counts. The stock flag
        // is set regardless, and setSystemUiVisibility replaces every earlier flag, which drops
        // any hide-navigation bits. Below API 19 nothing changes and 0 is returned.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiDarkIcon(dark)) {
                result = 1;
            } else if (setMeizuDarkIcon(dark)) {
                result = 2;
            }
            if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result == 0) {
                result = 3;
            }
        }
        return result;
    }

    /**
     * 魅族状态栏深色图标
     */
    public final boolean setMeizuDarkIcon(boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // These fields exist only on some builds. Elsewhere getDeclaredField throws, the
            // Throwable is caught and false is returned, which checkLightMode reads as
            // unsupported.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * MIUI状态栏深色图标
     */
    public final boolean setMiuiDarkIcon(boolean dark) {
        Class<?> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as the mask every time and as the value only when dark, so the
            // call sets or clears just that one flag.
            m.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void setNavigationBarColor(Window window, int navigationBarColor) {
        if (window == null) {
            return;
        }
        // No colour is set for a null window, when the app reports no navigation bar, or below API
        // 21, where Window.setNavigationBarColor does not exist.
        if (!TelsaVoApp.isHasNavigationBar) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.setNavigationBarColor(navigationBarColor);
    }

    public final void fitSystemWindows(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    public void setStatusBarColor2(int showBarView) {
        applyStatusBarColor(showBarView, navBarColor, 0);
    }

    public final int blendColor(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Alpha 0 returns the input untouched, including its own alpha byte.
        if (alpha == 0) {
            return color;
        }
        // Darkens each channel by the factor 1 - alpha/255, rounds the result and forces full
        // opacity (-16777216 is 0xFF000000). For example, 0xFF808080 with alpha 51 gives f = 0.8;
        // 128 × 0.8 + 0.5 = 102.9 truncates to 102, giving 0xFF666666. Alpha 255 gives opaque
        // black.
        float f = 1.0f - (((float) alpha) / 255.0f);
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        return (-16777216) | (((int) ((((float) red) * f) + 0.5d)) << 16) | (((int) ((((float) green) * f) + 0.5d)) << 8) | ((int) ((((float) blue) * f) + 0.5d));
    }
}
