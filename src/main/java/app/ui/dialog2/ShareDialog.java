/*
 * Bottom share sheet that plays enter animations on its panel and overlay when shown and exit
 * animations before it closes. Tapping the panel, or the view with id 2131296633, starts both exit
 * animations and dismisses 300 ms later. The four option views report index 0, 1, 4 or 2 to
 * OptionListener and leave the sheet open. Two constructor flags show or hide two option groups. R
 * here is the Material library's R, so R.id.container resolves from that library.
 */
package app.ui.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.view.FilterImageButton;

import app.ui.base.CustomDialog;
import app.util4.SafeHandler;

public class ShareDialog extends CustomDialog implements View.OnClickListener {
    /**
     * Shows the group holding option 1 when true, else GONE; applied once in onCreate.
     */
    public boolean firstLayoutEnabled;
    /**
     * Same for the group holding option 4.
     */
    public boolean secondLayoutEnabled;
    public Animation panelEnterAnimation;
    public Animation panelExitAnimation;
    public RelativeLayout panel;
    public RelativeLayout overlay;
    public Animation overlayExitAnimation;
    public Animation overlayEnterAnimation;
    /**
     * onClick calls it with no null check, so it must be set whenever an option view can be
     * tapped.
     */
    public OptionListener listener;

    public ShareDialog(Context context, int theme, boolean firstLayoutEnabled, boolean secondLayoutEnabled, OptionListener listener) {
        super(context, theme);
        this.firstLayoutEnabled = firstLayoutEnabled;
        this.secondLayoutEnabled = secondLayoutEnabled;
        this.listener = listener;
        this.setCanceledOnTouchOutside(true);
        // Loaded once here and reused on every show and close.
        this.panelEnterAnimation = AnimationUtils.loadAnimation(context, 2130771981);
        this.panelExitAnimation = AnimationUtils.loadAnimation(context, 2130771982);
        this.overlayExitAnimation = AnimationUtils.loadAnimation(context, 2130772074);
        this.overlayEnterAnimation = AnimationUtils.loadAnimation(context, 2130772083);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same close path; the panel itself is clickable, so a
            // tap on its background closes the sheet.
            case R.id.container:
            case 2131296633:
                panel.startAnimation(panelExitAnimation);
                overlay.startAnimation(overlayExitAnimation);
                // The delay lets the exit animations play; dismissing at once would remove the
                // window before they are seen.
                SafeHandler.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },300);
                break;
            case 2131298481:
                // Options only report an index; closing is left to the caller.
                listener.onOptionSelected(0);
                break;
            case 2131298482:
                listener.onOptionSelected(1);
                break;
            case 2131298484:
                // Indices do not follow view order, and no view maps to 3.
                listener.onOptionSelected(4);
                break;
            case 2131298486:
                listener.onOptionSelected(2);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLayout(2131493044, 1);
        LinearLayout wechatLayout = (LinearLayout) findViewById(2131298483);
        // Looked up as FilterImageButton, stored as ImageView; only the click listener is used.
        ImageView wechatBtn = (FilterImageButton) findViewById(2131298482);
        LinearLayout QQLayout = (LinearLayout) findViewById(2131298485);
        ImageView QQBtn = (FilterImageButton) findViewById(2131298484);
        findViewById(2131298481).setOnClickListener(this);
        QQBtn.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        // panel and overlay are assigned only here and used by show and onClick.
        panel = (RelativeLayout) findViewById(R.id.container);
        overlay = (RelativeLayout) findViewById(2131296543);
        panel.setOnClickListener(this);
        findViewById(2131298486).setOnClickListener(this);
        findViewById(2131296633).setOnClickListener(this);
        // A hidden group is GONE, so it takes no space in the sheet.
        wechatLayout.setVisibility(firstLayoutEnabled ? View.VISIBLE : View.GONE);
        QQLayout.setVisibility(secondLayoutEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        try {
            super.show();
            Window window = this.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // super.show runs onCreate on first show, so panel and overlay are set by this
                // point.
                panel.startAnimation(panelEnterAnimation);
                overlay.startAnimation(overlayEnterAnimation);
                Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                WindowManager.LayoutParams p = window.getAttributes();
                // The sheet spans the full display width.
                p.width = d.getWidth();
                window.setAttributes(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OptionListener {
        void onOptionSelected(int index);
    }

}
