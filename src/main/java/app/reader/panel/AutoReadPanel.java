/*
 * Shows the auto-read control strip (a close label, a speed seek bar with side labels and an
 * overlay number) and forwards the user's actions as numeric events to the reader's event
 * dispatcher. createView inflates and wires the widgets once, caches them in ViewHolder, and on
 * every call reapplies the theme and resyncs the seek bar from the stored speed fraction. The
 * dispatcher is looked up lazily through the controller's read view and cached in callBack.
 * createView must run before applyTheme, because applyTheme reads the cached widgets.
 */
package app.reader.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.shelf.dialog.DialogStateCallback;
import app.readtime.listener.ReadEventDispatcher;
import app.theme.ThemeResources;
import app.util4.AppPrefs;
import app.util4.DialogUtils;

/**
 * 自动阅读控制面板定义
 */
public class AutoReadPanel {
    /**
     * Cached dispatcher; it stays null until resolveCallBack first finds one.
     */
    public ReadEventDispatcher callBack;
    public final Context context;
    public ViewHolder views;
    /**
     * Panel that gets closed on exit or toggle; its readController leads to the dispatcher.
     */
    public final ReadPanel controller;

    /**
     * Holds the widgets found once by createView so later calls and theming skip the view lookups.
     */
    public static class ViewHolder {
        public View root;

        public TextView closeText;//关闭
        public SeekBar seekBar;// 调节自动阅读速率
        public TextView leftText;
        public TextView rightText;
        public TextView toggleText;// 自动阅读的信息覆盖在：主面板之上
    }

    public AutoReadPanel(Context context, ReadPanel controller) {
        this.context = context;
        this.controller = controller;
    }

    //<editor-fold desc="关闭">
    @SuppressWarnings("unused")
    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        exitAutoRead();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes the panel first and then sends event 14. Any exception in either step is caught and
     * printed, so a failed close also skips the dispatch.
     */
    public void exitAutoRead() {
        try {
            controller.close();
            // Goes through the read view directly rather than resolveCallBack, so the cached
            // callBack is not used here.
            controller.readController.getReadView().getCallBack().dispatch(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold desc="主面板显示切换">
    @SuppressWarnings("unused")
    @SensorsDataInstrumented
    private void onToggleClicked(View v) {
        // The click closes the panel only when its content is shown; otherwise it only records the
        // click.
        if (controller.isContentShown()) {
            controller.close();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    //</editor-fold>


    @SuppressLint("InflateParams")
    public View createView() {
        // Inflation and listener wiring happen on the first call only; later calls reuse the same
        // root and listeners.
        if(views == null) {
            views = new ViewHolder();
            // Inflated without a parent; the layout params are set explicitly further down.
            views.root = LayoutInflater.from(context).inflate(R.layout.read_panel_autoread, null);

            views.closeText = views.root.findViewById(R.id.read_auto_close);
            views.seekBar =  views.root.findViewById(R.id.read_auto_seekBar);
            views.leftText = views.root.findViewById(R.id.read_auto_left);
            views.rightText = views.root.findViewById(R.id.read_auto_right);
            views.toggleText = views.root.findViewById(R.id.read_auto_toggle);

            // 关闭
            views.closeText.setOnClickListener((v) -> onCloseClicked(v));

            // 滚动条
            views.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                @SensorsDataInstrumented
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(resolveCallBack() != null) {
                        resolveCallBack().dispatch(16);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if(resolveCallBack() != null) {
                        resolveCallBack().dispatch(15);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Turns progress into a fraction of max, e.g. 30 of 100 gives 0.3. A max of 0
                    // gives a NaN or infinite float rather than an exception.
                    float percent = progress * 1.0f / seekBar.getMax();

                    if (resolveCallBack() != null) {
                        resolveCallBack().dispatch(13, percent);
                    }

                    // The overlay shows the raw progress value while it changes; createView hides
                    // it again.
                    views.toggleText.setVisibility(View.VISIBLE);
                    views.toggleText.setText(String.valueOf(progress));
                }
            });

            views.toggleText.setOnClickListener((v) -> onToggleClicked(v));
        }
        // 支持主题设置
        applyTheme();

        // 同步自动阅读进度到 seekBar 中
        float time = AppPrefs.getAutoReadTime();
        // The stored speed is a fraction scaled to the bar, e.g. 0.45 with max 100 gives 45 (the
        // cast truncates). A changed value also fires onProgressChanged, which sends event 13 and
        // shows the overlay, so the overlay is hidden right after.
        views.seekBar.setProgress((int) (time * views.seekBar.getMax()));

        // 覆盖层设置 自动阅读时间进度显示
        views.toggleText.setVisibility(View.GONE);
        views.toggleText.setText(String.valueOf(views.seekBar.getProgress()));

        // The root gets RelativeLayout params with full width and wrapped height.
        views.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        return views.root;
    }

    // 获取颜色
    public final int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Resolves the dispatcher on first use and caches it. If the lookup returns null, the next
     * call tries again. Exceptions from the lookup chain are not caught here.
     */
    public final ReadEventDispatcher resolveCallBack() {
        if (callBack == null) {
            callBack = controller.readController.getReadView().getCallBack();
        }

        return callBack;
    }

    /*信息确审，退出自动阅读功能*/
    public void showExitConfirm() {
        // Requires the context to be an Activity, since it is cast directly.
        DialogUtils.showMessageDialogForResult((Activity) context, "确定退出自动阅读？", "取消",
                "确定", new DialogStateCallback() {
                    @Override
                    public void onShow(Dialog dialog) {
                        exitAutoRead();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the same event as the seek bar's touch start, for callers that do not go through the
     * seek bar.
     */
    public void notifyDragStart(){
        if(resolveCallBack() != null) {
            resolveCallBack().dispatch(15);
        }
    }

    /**
     * Sends the same event as the seek bar's touch end.
     */
    public void notifyDragEnd(){
        if(resolveCallBack() != null) {
            resolveCallBack().dispatch(16);
        }
    }

    /**
     * Each theme array entry holds a resource id that is used either as a drawable/background or
     * as a color. views must already be built.
     */
    public final void applyTheme() {
        SparseIntArray themes = ThemeResources.getColorArray();

//        正文部分
        views.root.findViewById(R.id.read_auto_clickarea).setBackgroundResource(themes.get(31));
        views.toggleText.setBackgroundResource(themes.get(65));
        views.toggleText.setTextColor(getColor(themes.get(66)));
        views.leftText.setTextColor(getColor(themes.get(26)));
        views.rightText.setTextColor(getColor(themes.get(26)));

//        控制条部分
        views.seekBar.setSplitTrack(false);
        views.seekBar.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(),
                themes.get(16), null));
        views.seekBar.setThumb(ResourcesCompat.getDrawable(context.getResources(),
                themes.get(7), null));
        // Uses the small thumb offset defined on ReadBoxPanel.
        views.seekBar.setThumbOffset(ReadBoxPanel.thumbOffsetSmall);

        views.root.findViewById(R.id.read_auto_splitHorizontal).setBackgroundColor(getColor(themes.get(43)));

        views.closeText.setTextColor(getColor(themes.get(67)));
    }
}
