/*
 * Centered dialog showing the user's check-in position in the circle, with the number in orange.
 * It closes on its close button, on an outside tap, or by itself 3 seconds after show. Each show
 * increments showToken. The delayed task dismisses only if no later show changed the token, so
 * showing again restarts the countdown.
 */
package app.ui.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.ui.base.CustomDialog;
import app.util4.SafeHandler;
import device.info.DeviceInfo;

public class CheckInRankDialog extends CustomDialog implements View.OnClickListener {
    /**
     * Joined as a plain number into the HTML text in onCreate.
     */
    public long rank;
    public TextView textView;
    /**
     * Counts show calls; only the task from the latest show may auto-dismiss.
     */
    private int showToken;

    public CheckInRankDialog(Context context, long rank) {
        super(context, R.style.dialog_Style);
        this.rank = rank;
        this.setCanceledOnTouchOutside(true);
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
            case R.id.close_imgv:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLayout(R.layout.dialog_checkin_rank, 1);
        TextView bottomView = (TextView) findViewById(2131300214);
        findViewById(R.id.close_imgv).setOnClickListener(this);
        textView = (TextView) findViewById(2131296665);
        // fromHtml applies the font color to the number and the &nbsp; entities keep it spaced,
        // for example rank 12 shows 12 in orange between the two phrases.
        textView.setText(Html.fromHtml("本圈第&nbsp;<font color='#FF832F'>" + rank + "</font>&nbsp;位打卡书友"));
    }

    @Override
    public void show() {
        try {
            super.show();
            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 宽度占屏幕的64%
                lp.width = (int) (DeviceInfo.getScreenWidth(this.getContext()) * 0.64);
                dialogWindow.setAttributes(lp);
            }
            // Show at 0s and again at 1s gives tokens 1 and 2. At 3s the first task sees 2 != 1
            // and skips, and at 4s the second dismisses.
            final int token = ++showToken;
            SafeHandler.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (token == showToken) {
                        // If the user already closed the dialog, this reaches the try-wrapped
                        // dismiss again.
                        dismiss();
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
