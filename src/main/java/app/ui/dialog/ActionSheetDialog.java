/*
 * Shows a three-option action sheet anchored to the top-right of the window, reports taps through
 * OptionClickListener and dismisses after any tap. onCreate inflates the layout, then bindViews
 * fills the option fields and title, then bindClickListeners wires those fields. That order
 * matters because the listeners are set on fields bindViews assigns. Each show reapplies
 * night-mode dimming and the window position.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.ui.base.CustomDialog;
import app.util4.AppPrefs;
import app.util4.ScreenUtils;

/**
 * 自定义ActionSheetDialog弹窗
 */
public class ActionSheetDialog extends CustomDialog implements View.OnClickListener {

    @Nullable
    public final OptionClickListener listener;
    /**
     * When true, the title uses home_tips_45; when false, it uses more.
     */
    public final boolean useAltTitle;

    public LinearLayout firstOption;
    public LinearLayout secondOption;
    public LinearLayout thirdOption;

    public ActionSheetDialog(@NonNull Context context, boolean useAltTitle,
                             @Nullable OptionClickListener listener) {
        super(context, R.style.quickOptionDialog);
        this.listener = listener;
        setCanceledOnTouchOutside(true);
        this.useAltTitle = useAltTitle;
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing, for example on a window that is no longer attached, are
        // printed instead of reaching the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindClickListeners() {
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        thirdOption.setOnClickListener(this);
    }

    public final void bindViews() {
        firstOption = findViewById(R.id.option_homepage_refresh);
        secondOption = findViewById(R.id.option_homepage_chat);
        thirdOption = findViewById(R.id.option_homepage_manage);
        TextView titleTextView = findViewById(R.id.action_title);
        titleTextView.setText(getContext().getString(
                useAltTitle ? R.string.home_tips_45 : R.string.more));
    }

    /**
     * Dismissing first when visible makes show run again, which reapplies night mode and the
     * corner position.
     */
    public void reshow() {
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    /**
     * 根据夜间模式更新窗口UI展示
     */
    public final void refreshNightMode() {
        // The night-mode preference shows the mask and drops content opacity to 40%; otherwise the
        // mask is hidden and opacity is restored to full.
        if (AppPrefs.isAppDayNightMode()) {
            findViewById(R.id.night_mode_mask).setVisibility(View.VISIBLE);
            findViewById(R.id.content).setAlpha(0.4f);
        } else {
            findViewById(R.id.night_mode_mask).setVisibility(View.GONE);
            findViewById(R.id.content).setAlpha(1.0f);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View view) {
        // Each option row calls its matching callback only when a listener was given, then
        // dismisses. An unknown id just dismisses.
        if (view.getId() == R.id.option_homepage_refresh) {
            if (listener != null) {
                listener.onFirstOptionClick();
            }
            dismiss();
        } else if (view.getId() == R.id.option_homepage_chat ) {
            if (listener != null) {
                listener.onSecondOptionClick();
            }
            dismiss();
        } else if (view.getId() == R.id.option_homepage_manage) {
            if (listener != null) {
                listener.onThirdOptionClick();
            }
            dismiss();
        } else {
            dismiss();
        }
        // The analytics click is recorded after the dismiss in every branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 建立视图
        createLayout(R.layout.dialog_action_sheet, 0);
        // findViewById needs the layout that createLayout just inflated, so binding cannot move
        // above it.
        bindViews();
        bindClickListeners();

    }

    @Override
    public void show() {
        try {
            super.show();
            // This runs after super.show because the first show triggers onCreate, which inflates
            // the views that refreshNightMode looks up.
            refreshNightMode();
            // 显示在右上角，并偏移固定距离
            Window window = getWindow();
            if (null == window) {
                return;
            }
            // With TOP|END gravity, x and y are offsets from the right and top edges. At 3 px per
            // dp that puts the sheet about 30 px in and 144 px down.
            window.setGravity(Gravity.TOP | Gravity.END);
            WindowManager.LayoutParams windowParam = window.getAttributes();
            windowParam.x = ScreenUtils.dpToPx(getContext(), 10.0f);
            windowParam.y = ScreenUtils.dpToPx(getContext(), 48.0f);
            window.setAttributes(windowParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three callbacks map in order to the refresh, chat and manage option rows.
     */
    public interface OptionClickListener {

        void onFirstOptionClick();

        void onSecondOptionClick();

        void onThirdOptionClick();
    }
}
