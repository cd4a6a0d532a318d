/*
 * Works out whether the screen has a notch or display cutout, how large it is, and whether the app
 * window may draw into it. On API 28 and later it reads DisplayCutout from the window insets. On
 * older releases it dispatches on the device family reported by DeviceInfo to vendor system
 * classes, system properties, resources or fixed fallback sizes, mostly through reflection, with
 * failures caught and turned into false, zero or no change. Two static fields cache results across
 * calls: hasNotch is filled by hasNotchInActivity or hasCutoutInView, and notchSize by
 * cacheNotchSize, which must run before getCachedNotchHeight can return anything but 0.
 */
package app.util4;

import device.info.DeviceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.util.unicode.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * Cached cutout size in pixels as (width, height); null until cacheNotchSize finds both values
     * positive, and assigned in this class only by that method.
     */
    public static Pair<Integer, Integer> notchSize;

    /**
     * Three-state cache: null means not yet determined; otherwise it holds the detected answer.
     */
    public static Boolean hasNotch;

    /**
     * Returns whether root window insets were available, not whether a cutout exists; the cutout
     * answer is written to hasNotch as a side effect. Insets are null while the view is not
     * attached, which gives false and leaves hasNotch unchanged.
     */
    @TargetApi(28)
    public static boolean hasCutoutInView(View view){
        if(view == null) return false;
        WindowInsets windowInsets = view.getRootWindowInsets();
        if (windowInsets != null) {
            hasNotch = windowInsets.getDisplayCutout() != null;
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads a system property through the non-public SystemProperties get(String) by reflection;
     * returns "" if any reflective step throws.
     */
    public static String getSystemProperty(String key) {
        String value= "";
        try {
            Class cv = Class.forName("android.os.SystemProperties");
            value = (String) cv.getMethod("get", String.class).invoke(cv.newInstance(), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取缓存的刘海高度(px)
     *
     */
    public static int getCachedNotchHeight() {
        // Returns the height half of the cache, so the result is 0 until cacheNotchSize has stored
        // a size.
        if(notchSize!=null){
            return notchSize.second;
        }
        return 0;
    }

    /**
     * Fixed fallback sizes, each passed through DisplayUtils.scaleIntToPx; used when a device
     * offers no readable size.
     */
    public static int getFallbackNotchHeight(Context context) {
        return DisplayUtils.scaleIntToPx(context, 80);
    }

    public static int getFallbackStatusBarHeight(Context context) {
        return DisplayUtils.scaleIntToPx(context, 27);
    }

    public static int getNotchHeightFromResources(Context mContext){
        // getIdentifier returns 0 when the android package has no "notch_height" dimen; in that
        // case the status bar height is returned instead.
        int h = mContext.getResources().getIdentifier("notch_height", "dimen", "android");
        if (h > 0) {
            return mContext.getResources().getDimensionPixelSize(h);
        }
        return DisplayUtils.getStatusBarHeight(mContext);
    }

    /**
     * Invokes the vendor getNotchSize method reflectively; cacheNotchSize reads index 0 as width
     * and index 1 as height. Any failure leaves {0, 0}, which cacheNotchSize then declines to
     * cache.
     */
    public static int[] getHuaweiNotchSize(Context mContext) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 默认刘海宽度(px)
     *
     */
    public static int getFallbackNotchWidth(Context context) {
        return DisplayUtils.scaleIntToPx(context, 324);
    }

    public static int getFallbackNotchWidthSmall(Context context) {
        return DisplayUtils.scaleIntToPx(context, 100);
    }

    /**
     * Returns -1 when the "notch_width" dimen is absent; that width fails the positive-size check
     * in cacheNotchSize, so nothing is cached.
     */
    public static int getNotchWidthFromResources(Context mContext){
        int w = mContext.getResources().getIdentifier("notch_width", "dimen", "android");
        if (w > 0) {
            return mContext.getResources().getDimensionPixelSize(w);
        }
        return -1;
    }

    /**
     * 判断是否有刘海
     */
    public static boolean hasNotch(Context mActivity) {
        // Pre-API-28 detection: the first matching device family selects its probe, and every
        // other device reports no notch.
        if (DeviceInfo.isHuaweiOrHonor()) {
            return hasHuaweiNotch(mActivity);
        } else if (DeviceInfo.isVivoOrBbk()) {
            return hasVivoNotch(mActivity);
        } else if (DeviceInfo.isOppo()) {
            return hasOppoNotch(mActivity);
        } else if (DeviceInfo.isXiaomi()) {
            return hasXiaomiNotch();
        } else {
            return false;
        }
    }

    /**
     * On API 28+ the answer comes from hasCutoutInView. A null window or unavailable insets
     * returns false without caching, so a later call after attachment checks again. Before API 28
     * the vendor probe result is cached. Once hasNotch is non-null, later calls return it without
     * rechecking.
     */
    public static boolean hasNotchInActivity(Activity activity) {

        // Pie 之后谷歌直接提供了接口
        if (hasNotch == null) {
            if (isPieOrLater()) {
                Window window = activity.getWindow();
                if (window == null || !hasCutoutInView(window.getDecorView())) {
                    return false;
                }
            } else {
                hasNotch = hasNotch(activity);
            }
        }
        return hasNotch;
    }

    /**
     * Asks the vendor notch utility class reflectively; a missing class or method is logged and
     * yields false.
     */
    public static boolean hasHuaweiNotch(Context mActivity) {
        boolean ret = false;
        try {
            ClassLoader cl = mActivity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.i("NotchUtils", "hasNotchInHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchUtils", "hasNotchInHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchUtils", "hasNotchInHuawei Exception");
        }
        return ret;
    }

    /**
     * Answered by a package-manager system feature flag, with no reflection.
     */
    public static boolean hasOppoNotch(Context mActivity) {
        return mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Scans FtFeature's declared methods for one named isFeatureSupport, ignoring case, and
     * invokes the first match statically with a fixed argument. No match, or a missing class,
     * leaves false.
     */
    public static boolean hasVivoNotch(Context mActivity) {
        boolean ret = false;
        try {
            ClassLoader cl = mActivity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        ret = (boolean) method.invoke(FtFeature, 0x00000020);
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.i("NotchUtils", "hasNotchInVivo ClassNotFoundException");
        } catch (Exception e) {
            Log.e("NotchUtils", "hasNotchInVivo Exception");
        }
        return ret;
    }

    public static boolean hasXiaomiNotch() {
        boolean ret = false;
        try {
            // Reads an int system property through SystemProperties.getInt with default 0; only
            // the exact value 1 counts as a notch, and any reflective failure gives false.
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("getInt", String.class, int.class);
            get.setAccessible(true);
            int result = (int) get.invoke(null, "ro.miui.notch", 0);
            ret = result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Fills notchSize at most once per process, returning at once when a size is already cached.
     * Only a positive width and height are stored. Devices outside the handled families end with
     * zeros, leave the cache null, and are probed again on each call. Any exception, such as from
     * null insets before the window is attached, is caught and leaves the cache untouched.
     */
    @TargetApi(28)
    public static void cacheNotchSize(Activity activity) {
        try {
            if (activity == null) return;

            if (notchSize != null) return;

            int notchWidth = 0;
            int notchHeight = 0;

            if (isPieOrLater()) {
                // Pie 之后谷歌直接提供了接口
                Window window = activity.getWindow();
                View decorView = window.getDecorView();

                View contentView = decorView.findViewById(android.R.id.content);

                View rootView = contentView.getRootView();

                WindowInsets rootWindowInsets = rootView.getRootWindowInsets();

                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // Only the first bounding rectangle supplies the width. The height is the top
                    // safe inset, not the rectangle's own height.
                    for (Rect boundingRect : displayCutout.getBoundingRects()) {
                        Logger.logErrorChunked(NotchUtils.class.getSimpleName(), " left = " + boundingRect.left
                                + " top = " + boundingRect.top + " right = " + boundingRect.right + " bottom = " + boundingRect.bottom);
                        notchWidth = boundingRect.right - boundingRect.left;
                        break;
                    }
                    notchHeight = displayCutout.getSafeInsetTop();
                }
            } else {
                if (DeviceInfo.isHuaweiOrHonor()) {
                    int[] notchSize = getHuaweiNotchSize(activity);
                    notchWidth = notchSize[0];
                    notchHeight = notchSize[1];
                } else if (DeviceInfo.isXiaomi()) {
                    notchWidth = getNotchWidthFromResources(activity);
                    notchHeight = getNotchHeightFromResources(activity);
                } else if (DeviceInfo.isVivoOrBbk()) {
                    // This device family gets fixed fallback sizes directly, without probing.
                    notchWidth = getFallbackNotchWidthSmall(activity);
                    notchHeight = getFallbackStatusBarHeight(activity);
                } else if (DeviceInfo.isOppo()) {
                    try {
                        // The property is parsed as two "x,y" points separated by ":". For
                        // "100,0:300,80" the width is 300-100 = 200 and the height is 80-0 = 80. A
                        // malformed value throws inside the try and leaves zeros.
                        String notchString = getSystemProperty("ro.oppo.screen.heteromorphism");
                        if (notchString != null && notchString.length() > 0) {
                            String[] noth = notchString.split(":");
                            String leftPoint = noth[0];
                            String rightPoint = noth[1];
                            String leftX = leftPoint.split(",")[0];
                            String rightX = rightPoint.split(",")[0];
                            String height = leftPoint.split(",")[1];
                            String rightHeight = rightPoint.split(",")[1];
                            notchWidth = Integer.parseInt(rightX) - Integer.parseInt(leftX);
                            notchHeight = Integer.parseInt(rightHeight) - Integer.parseInt(height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Non-positive or unparsed results are replaced by the fixed fallback width
                    // and height.
                    if (notchWidth <= 0 || notchHeight <= 0) {
                        notchWidth = getFallbackNotchWidth(activity);
                        notchHeight = getFallbackNotchHeight(activity);
                    }
                }
            }

            // Zero or negative dimensions from any branch mean nothing is cached.
            if (notchWidth > 0 && notchHeight > 0) {
                notchSize = new Pair<>(notchWidth, notchHeight);

                Logger.logErrorChunked(NotchUtils.class.getSimpleName(), " width  = " + notchSize.first + " height = " + notchSize.second);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 华为刘海屏全屏显示FLAG
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void addHuaweiNotchFlag(Activity activity) {
        if (activity == null) {
            return;
        }

        // The window's current LayoutParams object is wrapped by the vendor LayoutParamsEx through
        // its LayoutParams constructor, and addHwFlags is invoked on that wrapper with a fixed
        // flag value. Reflective exceptions are ignored; NoClassDefFoundError and any other
        // Throwable are only printed.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException ignored) {
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // MIUI

    /**
     * 小米刘海全屏显示 Flag
     */
    public static void addMiuiNotchFlag(Activity activity) {
        try {
            // Invokes Window.addExtraFlags by reflection with a fixed value; where the method does
            // not exist, the exception is logged and the window is left as is.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(activity.getWindow(), 768);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("NotchUtils", "addExtraFlags not found.");
        }
    }

    /**
     * 设置应用窗口在刘海屏手机使用刘海区
     */
    public static void setLayoutInDisplayCutoutMode(Activity activity, boolean allowShowCutout) {
        // On API 28+ the platform field is written: 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // and 0 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT. setAttributes pushes the modified params
        // back to the window so the change takes effect.
        if (isPieOrLater()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // 设置应用是否显示到刘海区
            lp.layoutInDisplayCutoutMode = allowShowCutout ? 1 : 0;
            activity.getWindow().setAttributes(lp);
        } else {
            // Before API 28 only two device families have a flag to add or clear; other devices
            // get no change.
            if (DeviceInfo.isHuaweiOrHonor()) {
                if (allowShowCutout) {
                    addHuaweiNotchFlag(activity);
                } else {
                    clearHuaweiNotchFlag(activity);
                }
            } else if (DeviceInfo.isXiaomi()) {
                if (allowShowCutout) addMiuiNotchFlag(activity);
                else clearMiuiNotchFlag(activity);
            } else if (DeviceInfo.isVivoOrBbk()) {

            } else if (DeviceInfo.isOppo()) {

            }
        }
    }

    /**
     * 华为刘海屏清除全屏显示FLAG
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void clearHuaweiNotchFlag(Activity activity) {
        if (activity == null) {
            return;
        }
        // Mirror of addHuaweiNotchFlag that calls clearHwFlags with the same flag value;
        // reflective exceptions are ignored and other exceptions printed.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小米刘海屏清除全屏显示FLAG
     */
    public static void clearMiuiNotchFlag(Activity activity) {
        try {
            // Mirror of addMiuiNotchFlag that calls clearExtraFlags with the same value.
            Method method = Window.class.getMethod("clearExtraFlags", int.class);
            method.invoke(activity.getWindow(), 768);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
