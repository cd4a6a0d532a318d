/*
 * Shows a confirmation dialog with one positive button and a "don't ask again" checkbox, and
 * passes the checkbox state to the caller's ConfirmListener. onCreate finds both views and
 * registers the dialog as the button's click listener, so it must run before any click. show then
 * centres the window and sets its width to 72% of the screen width.
 */
package reader.charge.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.ui.base.CustomDialog;
import device.info.DeviceInfo;

/**
 * 带“不再提示”勾选框的确认对话框。
 */
public class ConfirmCheckDialog extends CustomDialog implements View.OnClickListener {

    /** 确认按钮回调 */
    public interface ConfirmListener {
        /** @param isCheckDontAsk 是否勾选了“不再提示” */
        void onConfirm(boolean isCheckDontAsk);
    }

    public Button mSureBtn;
    public CheckBox mCheckBox;
    public ConfirmListener callback;

    public ConfirmCheckDialog(Activity context, ConfirmListener callback) {
        super(context, R.style.common_dialog_display_style);
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the positive button triggers the callback; any other click is only tracked. The
        // callback runs before dismiss, so the listener reads the checkbox while the dialog is
        // still showing.
        if (v.getId() == 2131300485) {
            callback.onConfirm(mCheckBox.isChecked());
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout(2131493109, 1);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mSureBtn = (Button) findViewById(R.id.btn_positive);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void show() {
        // A failure while showing or sizing is printed, so the caller is not told.
        try {
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // A 1080 px wide screen gives (int)(1080 * 0.72) = 777 px.
            params.width = (int) (DeviceInfo.getScreenWidth(getContext()) * 0.72);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
