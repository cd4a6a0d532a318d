/*
 * Converts between dp and pixel sizes, reads colors and dimension resources, and measures the
 * screen, status bar and navigation bar for portrait layouts. Conversions come in two families.
 * Those taking a Context use that context's display density and fall back to 1.0 when it is null.
 * The context-free ones use the resources of TelsaVoApp.mApp. Whole-pixel results round half up by
 * adding 0.5 before the int cast, and many methods are aliases that delegate to one of these
 * conversions.
 */
package app.util4;

import device.info.DeviceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.RequiresApi;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * 只考虑竖屏，不考虑旋屏。
 */
public class DisplayUtils {

    public static float baseDensity;

    static {
        float density = Resources.getSystem().getDisplayMetrics().density;
    }

    public static float scaleFloatToPx(Context context, float floatPx) {
        return getDensity(context) * floatPx;
    }

    public static int scaleFloatToPxInt(Context context, float px) {
        // Example: density 2.75 and 10 give 27.5 + 0.5 = 28.0, which casts to 28.
        return (int) (getDensity(context) * px + 0.5);
    }

    public static int scaleIntToPx(Context context, int px) {
        return (int) (getDensity(context) * px + 0.5);
    }

    public static int scaleIntByAppDensity(int px) {
        // If TelsaVoApp.mApp is null, getDensity returns 1.0 and the input comes back unscaled.
        return (int) (getDensity(TelsaVoApp.mApp) * px + 0.5);
    }

    public static int dipToPxInt(float dp) {
        return (int) (dipToPx(dp) + 0.5f);
    }

    public static float dipToPx(float dp) {
        // Without the application object there are no display metrics, so the dp value is returned
        // unchanged, as if the density were 1.
        if (TelsaVoApp.mApp != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, TelsaVoApp.mApp.getResources().getDisplayMetrics());
        }
        return dp;
    }

    @SuppressWarnings("deprecation")
    public static int getColorCompat(Context context, @ColorRes int resId) {
        // Returns 0 for a null context, a missing resource or a missing method. Context.getColor
        // exists from Android M, and older versions use the deprecated Resources.getColor.
        if (context == null) {
            return 0;
        }
        int color = 0;
        try {
            if (DeviceInfo.isAndroidMOrLater()) {
                color = context.getColor(resId);
            } else {
                color = context.getResources().getColor(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return color;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no status_bar_height dimension, and the
        // method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否显示了虚拟按键
     */
    public static boolean hasNavigationBar(Activity context) {
        boolean hasNavigationBar = false;
        try {

            // Scans the decor view's direct children for one whose id entry name is
            // navigationBarBackground. A child whose id has no entry name is skipped. Any failure,
            // such as a decor view that is not a ViewGroup, leaves the answer false.
            ViewGroup parentView = (ViewGroup) context.getWindow().getDecorView();
            if (parentView != null) {
                for (int i = 0, count = parentView.getChildCount(); i < count; i++) {
                    View childView = parentView.getChildAt(i);
                    int id = childView.getId();
                    String idResourceName = null;
                    try {
                        idResourceName = context.getResources().getResourceEntryName(id);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    if (id != View.NO_ID && "navigationBarBackground".equals(idResourceName)) {
                        hasNavigationBar = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }


    /**
     * 重新计算适应屏幕的系数
     */
    public static float getWidthScale(Application application) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // baseDensity is filled only on the first call and keeps the first density seen.
        if (baseDensity == 0) {
            baseDensity = displayMetrics.density;
        }

        // Scale relative to a 360-unit-wide design, e.g. a screen 1080 px wide gives 3.0.
        return displayMetrics.widthPixels / 360f;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isForceNavBarEnabled(Context context) {
        // A missing global setting reads as 0, which gives false.
        int forceNav = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
        return forceNav != 0;
    }

    public static int getNavigationBarHeight(Context context) {

        // Returns -1 rather than 0 when the framework dimension is absent, unlike
        // getStatusBarHeight.
        int result = -1;
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            result = context.getResources().getDimensionPixelSize(id);
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return pxToDip(context, getDisplayMetrics2(context).widthPixels);
    }

    public static float getScaledDensity(Context context) {
        if (context == null) {
            return 1.0F;
        }
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScaledDimenPx(Context context, int id) {
        // context must be an Application because it is cast. The dimension, read from
        // TelsaVoApp.mApp, is turned back into dp by dividing by the density and then multiplied
        // by the width scale. Example: 32 px at density 2 on a 1080 px screen gives 32 / 2 × 3.0 =
        // 48, plus 0.5, which casts to 48.
        float scale = getWidthScale((Application) context);
        return (int) (TelsaVoApp.mApp.getResources().getDimension(id) / getDensity(context) * scale + 0.5f);
    }

    public static float getDensity(Context context) {
        if (context == null) {
            return 1.0F;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    //竖屏下，navigation bar只会显示在屏幕底部
    public static int getRealScreenHeight(Context context) {
        // The navigation bar height is added to heightPixels only on API 17 and later, when
        // DeviceInfo.isXiaomi() and isForceNavBarEnabled are both true. Every other case returns
        // heightPixels unchanged.
        int screenHeight = getDisplayMetrics2(context).heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DeviceInfo.isXiaomi() && isForceNavBarEnabled(context)) { // 针对小米做的特殊处理
                return screenHeight + getNavigationBarHeight(context);
            }
        }
        return screenHeight;
    }

    public static int pxToDip(Context context, int px) {
        float scale = getDensity(context);
        // Example: 1080 px at density 3.0 gives 360 + 0.5, which casts to 360.
        return (int) (px / scale + 0.5);
    }


    public static int dp2px(float dp) {
        return dipToPxInt(dp);
    }

    public static float dp2pxFloat(float dp) {
        return dipToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return scaleFloatToPxInt(context, dp);
    }

    public static int dp2Px(Context context, float dp) {
        return scaleFloatToPxInt(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        return pxToDip(context, px);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }

    /** A dimension resource in whole pixels. */
    public static int getDimen(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int dp2px(int dp) {
        return dipToPxInt(dp);
    }

    public static int dp2px(Context context, float dp) {
        return scaleFloatToPxInt(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return scaleFloatToPxInt(context, dp);
    }
}
