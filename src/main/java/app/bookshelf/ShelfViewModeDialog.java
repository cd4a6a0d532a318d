/*
 * Pops up a small shelf menu in the top-right corner whose click listeners are bound to four
 * layouts: cloud shelf, batch manage, the more layout, and the view-mode toggle. Each click
 * forwards to an optional ShelfMenuListener and then closes the menu. The mode label and icon come
 * from listMode once in onCreate. The toggle only reports the opposite mode to the listener and
 * never changes listMode itself. Each show() re-reads the day/night preference and places the
 * window again.
 */
package app.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.shelf.home.ShelfMenuListener;
import app.ui.base.CustomDialog;
import app.util4.AppPrefs;
import app.util4.ScreenUtils;

public class ShelfViewModeDialog extends CustomDialog implements View.OnClickListener {

    public LinearLayout manageLayout;
    public LinearLayout modeLayout;
    public LinearLayout sortLayout;
    public LinearLayout moreLayout;

    public ImageView modeIcon;

    public TextView modeText;

    /**
     * May be null, and every click branch checks it before calling, so the menu still closes
     * without a listener.
     */
    public ShelfMenuListener listener;

    /** {@code true}表示列表模式, {@code false}表示宫格模式 */
    public boolean listMode;

    public ShelfViewModeDialog(Activity context, boolean listMode, ShelfMenuListener listener) {
        super(context, R.style.dialog_style_1);
        this.listMode = listMode;
        this.listener = listener;
        // Unlike a modal dialog, a touch outside the menu closes it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前模式的不同进行界面修改
     */
    public final void updateModeView() {
        // Called only from onCreate here, so the label and icon reflect listMode as it was at the
        // first display.
        if (listMode) {
            modeText.setText("列表模式");
            modeIcon.setImageResource(R.mipmap.icon_shelf_style_list);
        } else {
            modeText.setText("宫格模式");
            modeIcon.setImageResource(R.mipmap.icon_shelf_style_grid);
        }
    }

    public final void bindViews() {
        manageLayout = findViewById(R.id.shelf_menu_cloud_manager);
        modeLayout = findViewById(R.id.shelf_menu_mode_edit);
        sortLayout = findViewById(R.id.shelf_menu_batch_manage);
        modeIcon = findViewById(R.id.shelf_menu_mode_icon);
        modeText = findViewById(R.id.shelf_menu_mode_txt);
        moreLayout = findViewById(R.id.shelf_menu_more_layout);
    }

    public final void bindClickListeners() {
        manageLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    /**
     * Dismisses first if the menu is already visible, so show() runs again and reapplies the theme
     * state and the window offset.
     */
    public void reshow() {
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    /**
     * 根据设置显示顶部分隔线, 并调整模式项的透明度
     */
    public final void refreshPremiumState() {
        // In day/night mode the top divider is shown and the view with the numeric ID is dimmed to
        // 0.4 alpha; otherwise the divider is hidden and that view is fully opaque.
        if (AppPrefs.isAppDayNightMode()) {
            findViewById(R.id.shelf_menu_mode_top_line).setVisibility(View.VISIBLE);
            findViewById(2131300523).setAlpha(0.4f);
        } else {
            findViewById(R.id.shelf_menu_mode_top_line).setVisibility(View.GONE);
            findViewById(2131300523).setAlpha(1f);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shelf_menu_cloud_manager:
                if (listener != null) {
                    listener.onCloudShelfClick();
                }
                dismiss();
                break;
            case R.id.shelf_menu_batch_manage:
                if (listener != null) {
                    listener.onBatchManageClick();
                }
                dismiss();
                break;
            case R.id.shelf_menu_more_layout:
                if (listener != null) {
                    listener.onScanClick();
                }
                dismiss();
                break;
            case R.id.shelf_menu_mode_edit:
                if (listener != null) {
                    // Sends the opposite of the current mode; for example, listMode true reports
                    // false. Applying the new mode is left to the listener.
                    listener.onViewModeToggled(!listMode);
                }
                dismiss();
                break;
            // Closes the menu without any listener callback.
            case R.id.shelf_menu_more_rv:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before bindViews, because bindViews, bindClickListeners and
        // updateModeView all depend on the views it creates.
        createLayout(R.layout.dialog_shelf_mode, 0);
        bindViews();
        bindClickListeners();
        updateModeView();
    }

    @Override
    public void show() {
        try {
            // Showing first triggers onCreate on first display, so the views that
            // refreshPremiumState looks up already exist.
            super.show();

            refreshPremiumState();

            Window window = getWindow();
            // x and y are offsets from the top-right corner, 10 dp in from the right and 35 dp
            // down from the top.
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = ScreenUtils.dp2px(getContext(), 10f);
            lp.y = ScreenUtils.dp2px(getContext(), 35f);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
