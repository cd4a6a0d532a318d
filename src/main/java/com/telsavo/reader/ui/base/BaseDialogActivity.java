/*
 * A lighter base activity with no BaseLayout, swipe-back, activity stack or EventBus. It keeps a
 * context reference, reports clicks to SensorsDataAutoTrackHelper, and offers toast, keyboard and
 * network-check helpers. It also offers matchSizeAndShow, which sizes one view to another and
 * shows it only while AppPrefs.isAppDayNightMode() is on.
 */
package com.telsavo.reader.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.util4.AppPrefs;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;
import app.toast.ToastUtils;

public class BaseDialogActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.initDisplayMetrics();
    }

    /**
     * Fills a DisplayMetrics from the window manager's default display with getMetrics.
     */
    public final void initDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toasts with this activity as the context, unlike BaseActivity, which uses TelsaVoApp.mApp.
     */
    public void showToast(String content) {
        ToastUtils.showLong(this.context, content);
    }

    /**
     * When the preference is off, the target is hidden at once. When it is on and the target is
     * not yet visible, the target takes the anchor's measured width and height once ScreenUtils
     * reports the anchor measured, and only then is it shown; a target that is already visible
     * keeps its size. The cast requires FrameLayout.LayoutParams, so a target in another parent
     * type throws, and the error is only printed.
     */
    public void matchSizeAndShow(final View anchorView, final View targetView) {
        try {
            if (!AppPrefs.isAppDayNightMode()) {
                targetView.setVisibility(View.GONE);
            } else if (targetView.getVisibility() != View.VISIBLE) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                ScreenUtils.onViewMeasured(anchorView, new ScreenUtils.OnMeasureCallback() {
                    @Override
                    public boolean onMeasured() {
                        params.width = anchorView.getMeasuredWidth();
                        params.height = anchorView.getMeasuredHeight();
                        targetView.setLayoutParams(params);
                        targetView.setVisibility(View.VISIBLE);
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyBoard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and shows common_no_network as a toast when disconnected.
     */
    public boolean checkNoNetwork() {
        if (NetworkUtils.isDisconnected(this.context)) {
            showToast(this.getResources().getString(R.string.common_no_network));
            return true;
        } else {
            return false;
        }
    }

    public void showKeyBoard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
