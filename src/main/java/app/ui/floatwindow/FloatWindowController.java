/*
 * Creates and drives one floating overlay view kept in static state that every method shares.
 * addFloatView computes the pixel geometry, builds the window layout params and a FloatWindowView,
 * wires its open and close events, and adds it to the window manager, setting isShown only on
 * success. The show, hide, alpha and remove methods then act on that same view through the stored
 * weak window-manager reference, so addFloatView must run first. scheduleScrollTask posts a scroll
 * of the view's list to the main thread, and release detaches the adapter and drops the view.
 */
package app.ui.floatwindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telsavo.display.widget.floatlayout.FloatWindowView;

import app.display.DisplayManager2;
import app.display.data.ProviderRegistry;
import app.util2.CommonUtils;
import app.util2.ScrollUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 浮窗动态
 */

public class FloatWindowController {

    /**
     * Replaced on each addFloatView and passed to addView for the current overlay.
     */
    public static WindowManager.LayoutParams layoutParams;

    /**
     * Held weakly, so the window manager can be collected; every method that reads it checks get()
     * for null before acting.
     */
    public static Reference<WindowManager> windowManagerRef;

    public static FloatView floatView;

    /**
     * Set only after addView succeeds or by showFloatView. hideFloatView clears it;
     * removeFloatView leaves it as it is.
     */
    public static boolean isShown;

    public static void addFloatView(final Context context) {
        // The parameter keeps the context reachable, so get() returns it here; the null check only
        // catches a null context being passed in.
        Reference<Context> contextRef = new WeakReference<>(context);
        final Context ctx = contextRef.get();
        if (ctx == null) {
            return;
        }

        FloatLayoutParams params = buildLayoutParams(ctx);

        windowManagerRef = new WeakReference<>(CommonUtils.getWindowManager(ctx));
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = ctx.getPackageName();
        // Not focusable and not touch-modal, so key input and touches outside the overlay reach
        // the window beneath. Keep-screen-on holds the display awake while the overlay is
        // attached, and layout-in-screen measures x and y from the screen's top-left corner.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SCALED
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Window type: on O and later, the overlay type. From M up to O, the phone type. Below M,
        // the phone type if SYSTEM_ALERT_WINDOW is granted, otherwise the toast type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            String pkgName = ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            boolean granted = (pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, pkgName) == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Copies the 640 by 960 pixel size and the offset from buildLayoutParams.
        layoutParams.width = params.getWidth();
        layoutParams.height = params.getHeight();
        layoutParams.x = params.getPosX();
        layoutParams.y = params.getPosY();

        floatView = new FloatWindowView(ctx, params, layoutParams);

        // onOpen uses the original context parameter and onClose uses ctx, but both refer to the
        // same object.
        floatView.setFloatViewListener(new FloatViewAdapter() {
            @Override
            public void onOpen() {
                // 打开数据展示页面
                DisplayManager2.getInstance().openDataShow(context);
            }

            @Override
            public void onClose() {
                // 停止 FloatMonkService
                FloatWindowManager.getInstance().stopFloatMonkService(ctx);
            }
        });

        // Returns without setting isShown if the window manager has been collected. An exception
        // from addView is logged, and isShown is not set.
        try {
            WindowManager windowManager = windowManagerRef.get();
            if (windowManager == null) {
                return;
            }
            // floatView is cast to View, so the instance created above has to be an Android View.
            windowManager.addView((View) floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        isShown = true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public static void scheduleScrollTask() {
        // Uses the main looper, so the scroll runs on the UI thread even when this is called from
        // another thread. The task runs after this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable task = createScrollTask();
        handler.post(task);
    }

    public static Runnable createScrollTask() {
        return () -> {
            // floatView is read when the task runs rather than when it is created, so a release in
            // between turns the task into a no-op.
            if (floatView instanceof FloatWindowView) {
                // 检查适配器是否为空
                if (((FloatWindowView) floatView).getDataDeveloperAdapter() == null) {
                    return;
                }

                // 已有至少 2 项时直接滚动到最后一项，否则先重建数据项
                if (ProviderRegistry.getInstance().getAdapterCount() >= 2) {
                    ((FloatWindowView) floatView).getRecyclerView()
                            .scrollToPosition(((FloatWindowView) floatView).getDataDeveloperAdapter().getItemCount() - 1);
                } else {
                    ProviderRegistry.getInstance().rebuildItems();
                    // 滚动到列表末尾
                    ScrollUtils.scrollToBottom(((FloatWindowView) floatView).getDataDeveloperAdapter(), ((FloatWindowView) floatView).getRecyclerView(), false);
                }

            }
        };
    }

    /**
     * Forwards the key and value to the provider registry without touching the floating view.
     */
    public static void recordEvent(String eventKey, String eventValue) {
        ProviderRegistry.getInstance().updateProviderOption(eventKey, eventValue);
    }

    public static void release() {
        if (floatView instanceof FloatWindowView) {
            ((FloatWindowView) floatView).unregisterAdapter();
        }
        // Only the static reference is cleared. removeFloatView reads floatView, so it must run
        // before this method.
        floatView = null;
    }

    public static void hideFloatView() {
        View view = (View) floatView;
        // The view is changed only on a shown-to-hidden transition, so repeated hides leave it
        // alone; the flag is cleared either way.
        if (isShown) {
            view.setVisibility(View.GONE);
        }
        isShown = false;
    }

    public static void removeFloatView() {
        WindowManager windowManager = windowManagerRef.get();
        if (windowManager == null) {
            return;
        }
        View view = (View) floatView;
        boolean isAttachedToWindowA = view.isAttachedToWindow();
        // Removes the view whenever it is attached, whether shown or hidden. isShown is not reset
        // here.
        if (isAttachedToWindowA) {
            windowManager.removeView(view);
        }
    }

    public static void showFloatView() {
        View view = (View) floatView;
        // The view is changed only on a hidden-to-shown transition; the flag is set either way.
        if (!isShown) {
            view.setVisibility(View.VISIBLE);
        }
        isShown = true;
    }


    public static void setViewAlpha(int alpha) {
        WindowManager windowManager = windowManagerRef.get();
        if (windowManager == null) {
            return;
        }
        View view = (View) floatView;
        if (isShown) {
            // Alpha is on a 0–255 scale, and nothing happens while the view is hidden or for
            // values of 100 or less. For example, 128 sets 128/255 ≈ 0.50, while 50 leaves the
            // current alpha unchanged.
            if (alpha <= 100) {
                return;
            }
            view.setAlpha(alpha / 255f);
        }
    }

    public static FloatLayoutParams buildLayoutParams(Context context) {
        FloatLayoutParams params = new FloatLayoutParams();

        int screenWidth = CommonUtils.getScreenWidth(context);
        int screenHeight = CommonUtils.getContentHeight(context, false);
        int statusBarHeight = CommonUtils.getStatusBarHeightOrDefault(context);

        // The margin lifts the window 150 dp above the content bottom, and the gap pushes
        // rightEdge 15 dp past the screen width.
        int margin = CommonUtils.dpToPx(context, 150);
        int gap = CommonUtils.dpToPx(context, 15);

        // The window is a fixed 640 by 960 pixels placed flush with the right edge. For example,
        // with a width of 1080, a content height of 2200 and dpToPx(150) = 450, x = 440 and y =
        // 2200 − 960 − 450 = 790. On screens narrower than 640 px, x goes negative.
        float ratio = (float) 960 / (float) 640;
        params.setWidthValue(640);
        params.setHeight(960);
        params.setPosX(screenWidth - 640);
        params.setPosY(screenHeight - 960 - margin);

        params.setRefWidth(640);
        params.setRefHeight(960);

        params.setScreenWidth(screenWidth);
        params.setScreenHeight(screenHeight);
        params.setStatusBarHeight(statusBarHeight);

        params.setRightEdge(screenWidth + gap);
        params.setBottom(screenHeight);

        // ratio is 1.5, so the scaled height is (int)(640 / 1.5) = 426 and the scaled width is 960
        // / 1.5 = 640.
        params.setScaledHeight((int) ((float) 640 / ratio));
        params.setScaledWidth((int) ((float) 960 / ratio));

        return params;
    }
}
