/*
 * Base activity for dialog-style screens, with small shared helpers. onCreate caches the context,
 * creates a Downloader for subclasses and records the screen size. fitLayoutToView sizes an
 * overlay view to match another view in night mode. The remaining helpers show and hide the soft
 * keyboard, report a lost connection as a toast, and show toasts.
 */
package com.telsavo.reader.ui.user;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import app.util5.NetworkUtils;
import com.telsavo.reader.R;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.SettingsPrefs;
import app.toast.ToastUtils;

/**
 * onClick does nothing here. Subclasses override it to handle their own views.
 */
public class BaseDialogActivity extends AppCompatActivity implements View.OnClickListener {
    protected int screenWidth;

    protected int screenHeight;

    private Context context;

    protected Downloader downloader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        downloader = new Downloader(this);
        // The screen size is read once, at creation, so the values are in pixels for that moment's
        // orientation.
        initScreenSize();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 根据目标view设置当前view的大小
     */
    protected void fitLayoutToView(final View src, final View des) {
        // In day mode the overlay is simply hidden. In night mode, an overlay that is not yet
        // visible waits for src's next layout pass, copies src's measured width and height, and
        // becomes visible. des must use FrameLayout.LayoutParams; any other type throws
        // ClassCastException, which is caught and printed.
        try {
            if (!SettingsPrefs.isNightMode()) {
                des.setVisibility(View.GONE);
                return;
            }
            // An overlay that is already visible is skipped, so repeated calls do not stack layout
            // listeners.
            if (des.getVisibility() != View.VISIBLE) {
                final FrameLayout.LayoutParams detailParams = (FrameLayout.LayoutParams) des.getLayoutParams();
                ViewTreeObserver vto = src.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it runs only once even if layout
                        // passes repeat.
                        src.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        detailParams.width = src.getMeasuredWidth();
                        detailParams.height = src.getMeasuredHeight();
                        des.setLayoutParams(detailParams);
                        des.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initScreenSize() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）
    }

    protected void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED asks the input method to show the keyboard even when the user did
                // not request it explicitly.
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true after toasting the network-error string, so callers can stop when the device is
     * disconnected.
     */
    public boolean checkNetworkError() {
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            showToast(getResources().getString(R.string.net_error));
            return true;
        }
        return false;
    }

    public void showToast(String message) {
        ToastUtils.show(context, message);
    }
}
