/*
 * Keeps a small draggable icon in a system overlay window for as long as the service lives;
 * tapping the icon opens the data screen unless that screen is already on top. onCreate registers
 * with FloatWindowManager and builds the window. show and hide toggle visibility, guarded by
 * isShown. onDestroy unregisters, clears the saved entrance switch and removes the view. Alpha and
 * content updates are ignored.
 */
package com.telsavo.display.service;

import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleService;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.display.R;

import app.display.DisplayManager2;
import app.util4.AppPrefs;
import app.util2.CommonUtils;
import app.ui.floatwindow.FloatWindowManager;
import app.ui.floatwindow.FloatWindowListener;

public class FloatWindowService extends LifecycleService implements FloatWindowListener {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View floatView;
    public boolean isShown;

    @SensorsDataInstrumented
    private void onFloatClick(View v) {
        // The check is by activity name, so taps while the screen is already on top do not open it
        // again.
        if (!CommonUtils.isTopActivity("DataShowActivity")){
            DisplayManager2.getInstance().openDataShow(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Only drops the reference. Removal from the window must happen first, as onDestroy does it,
     * because removeFromWindow reads floatView.
     */
    public void releaseView() {
        if (floatView == null) return;
        floatView = null;
    }

    public void removeFromWindow() {
        if (windowManager == null) return;
        boolean isAttached = floatView.isAttachedToWindow();
        // Removes only when attached; WindowManager.removeView throws
        // IllegalArgumentException for a view it does not hold.
        if (isAttached){
            windowManager.removeView(floatView);
        }
    }

    public final void createFloatView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        layoutParams = new WindowManager.LayoutParams();
        // From Android 8.0 on, overlay windows use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input stays with the app below. It is not touch
        // modal, so touches outside the icon pass through. It has no layout limits, so it can be
        // dragged partly off screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int ws = WindowManager.LayoutParams.WRAP_CONTENT;
        int hs = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ws;
        layoutParams.height = hs;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // WRAP_CONTENT is -2, so ws / 2 is -1 and each coordinate becomes half the screen size
        // plus one. On a screen 1080 pixels wide, x is 541, which puts the icon's top-left corner
        // near the center.
        layoutParams.x = (metrics.widthPixels / 2) - (ws / 2);
        layoutParams.y = (metrics.heightPixels / 2) - (hs / 2);

        // Inflated with no parent, so the window's size and position come from layoutParams.
        floatView = LayoutInflater.from(this).inflate(R.layout.i, null);

        ImageView imageView = floatView.findViewById(R.id.E);

        imageView.setImageResource(R.drawable.b);

        floatView.setOnTouchListener(new DragTouchListener(layoutParams,windowManager));

        floatView.setOnClickListener(this::onFloatClick);

        windowManager.addView(floatView, layoutParams);


        // The view starts visible, so isShown starts true and the first show call changes nothing.
        isShown = true;
    }


    /**
     * Moves the overlay by the finger's movement in raw screen coordinates, which stay steady
     * while the window itself moves.
     */
    public static class DragTouchListener implements View.OnTouchListener {

        public int lastRawX = 0;
        public int lastRawY = 0;
        public final WindowManager.LayoutParams params;
        public final WindowManager windowManager;
        public DragTouchListener(WindowManager.LayoutParams layoutParams,WindowManager windowManager) {
            super();
            this.params = layoutParams;
            this.windowManager = windowManager;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();

                    // Each delta is taken from the last event: a down at 100 followed by a move to
                    // 130 shifts x by 30. Updating the last point means the next move adds only
                    // the new distance.
                    int deltaX = rawX - lastRawX;
                    int deltaY = rawY - lastRawY;

                    lastRawX = rawX;
                    lastRawY = rawY;

                    params.x += deltaX;
                    params.y += deltaY;
                    // This params object is the one the window was added with, so x and y
                    // accumulate across drags.
                    windowManager.updateViewLayout(view, params);
                    break;
                }
            }
            // Returning false lets the view's own touch handling still run, and that handling is
            // what fires the click listener.
            return false;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // show and hide use floatView, so they rely on createFloatView having run.
        FloatWindowManager.getInstance().addFloatView(this);
        createFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FloatWindowManager.getInstance().removeFloatView(this);
        // Cleared so the saved state reports the entrance as off after the service stops.
        AppPrefs.setFloatEntranceSwitch(false);

        removeFromWindow();
        releaseView();
    }


    @Override
    public void show() {
        // isShown mirrors whether the icon is visible, so the guard skips redundant visibility
        // changes.
        if (!isShown){
            floatView.setVisibility(View.VISIBLE);
        }
        isShown = true;
    }

    @Override
    public void hide() {
        if (isShown){
            floatView.setVisibility(View.GONE);
        }
        isShown = false;
    }

    @Override
    public void onAlphaChanged(int value) {
    }

    @Override
    public void onContentUpdated(String label, String data) {
    }
}
