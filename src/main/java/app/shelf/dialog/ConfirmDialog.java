/*
 * Shows a centered dialog with title, message and footer text and two buttons, forwarding each
 * button tap to ConfirmCallback. The constructor stores the texts and onCreate copies them into
 * the views once. show then centers the window and sets it to 75% of the screen width.
 */
package app.shelf.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.ui.base.CustomDialog;
import device.info.DeviceInfo;

/**
 * 确定对话框
 */
public class ConfirmDialog extends CustomDialog implements View.OnClickListener {

    public interface ConfirmCallback {
        void onFirstClick(ConfirmDialog dialog);
        void onSecondClick(ConfirmDialog dialog);
    }

    public TextView titleView; //标题
    public TextView messageView; //消息文案
    public TextView footerView;
    public Button firstButton;  //第一个按钮
    public Button secondButton;  //第二个按钮
    public String title;
    public String message;
    public String footer;
    /**
     * Receives both taps; neither path dismisses the dialog, so the callback decides when to close
     * it.
     */
    public ConfirmCallback callback;

    public ConfirmDialog(Activity activity, String title, String message, String footer,
                         ConfirmCallback callback) {
        super(activity, R.style.dialogStyle);
        this.callback = callback;
        this.title = title;
        this.message = message;
        this.footer = footer;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than the two buttons skip the callback but are still tracked.
        int id = v.getId();
        switch (id){
            case R.id.firstBtn:
                this.callback.onFirstClick(this);
                break;
            case R.id.secondBtn:
                this.callback.onSecondClick(this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLayout(R.layout.dialog_confirm, 1);

        this.titleView = (TextView) this.findViewById(R.id.titleView);
        this.messageView = (TextView) this.findViewById(R.id.messageView);
        this.footerView = (TextView) this.findViewById(R.id.footerView);
        this.firstButton = (Button) this.findViewById(R.id.firstBtn);
        this.firstButton.setOnClickListener(this);
        this.secondButton = (Button) this.findViewById(R.id.secondBtn);
        this.secondButton.setOnClickListener(this);

        // The fields are read only here, so assigning them later does not update the shown dialog;
        // a null text shows as empty.
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.footerView.setText(this.footer);
    }

    @Override
    public void show() {

        try {
            // Attributes are set after super.show; a failure is printed and ignored, leaving the
            // default width.
            super.show();
            Window window = this.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For a 1080-pixel screen: 1080 * 0.75 = 810 pixels.
            int w = (int) (DeviceInfo.getScreenWidth(this.getContext()) * 0.75);
            lp.width = w;
            window.setAttributes(lp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
