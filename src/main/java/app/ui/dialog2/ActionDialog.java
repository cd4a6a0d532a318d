/*
 * Bottom-anchored, full-width action sheet with three actions and one entry that only closes it.
 * onCreate inflates the layout, hides the album entry when type is 101, and wires all four entries
 * to onClick. onClick calls the matching ActionListener method, if a listener is set, and then
 * dismisses. show and dismiss catch and print any exception instead of throwing it.
 */
package app.ui.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.ui.base.CustomDialog;
import device.info.DeviceInfo;

public class ActionDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Read by updateItemVisibility in onCreate, so changing it later has no effect unless that
     * method runs again.
     */
    public int type;
    /**
     * May be null; the entries then just dismiss.
     */
    public ActionListener listener;

    public ActionDialog(Context context, int type, ActionListener listener) {
        super(context, R.style.dialog_Style);
        this.type = type;
        this.listener = listener;
        // A tap outside the sheet cancels it with no listener call.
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

    /**
     * Must run after the layout is set in onCreate, or the lookups find no views.
     */
    public final void bindClicks() {
        findViewById(2131296564).setOnClickListener(this);
        findViewById(R.id.local_alumb_txt).setOnClickListener(this);
        findViewById(2131297604).setOnClickListener(this);
        findViewById(R.id.camera_txt).setOnClickListener(this);
    }

    /**
     * 类型为101时隐藏local_alumb_txt选项
     */
    public final void updateItemVisibility() {
        if (type == 101) {
            findViewById(R.id.local_alumb_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.local_alumb_txt).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // onActionOne comes from the album entry, onActionTwo from the other id-numbered entry,
        // and onActionThree from the camera entry; the callback always runs before dismiss.
        switch (v.getId()) {
            case 2131296564:
                dismiss();
                break;
            case R.id.local_alumb_txt:
                if (listener != null) {
                    listener.onActionOne();
                }
                dismiss();
                break;
            case 2131297604:
                if (listener != null) {
                    listener.onActionTwo();
                }
                dismiss();
                break;
            case R.id.camera_txt:
                if (listener != null) {
                    listener.onActionThree();
                }
                dismiss();
                break;
        }
        // Runs for every click, including ids no case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes in first because both following calls look up views in it.
        this.createLayout(R.layout.dialog_select_avatar, 1);
        updateItemVisibility();
        bindClicks();
    }

    @Override
    public void show() {
        try {
            // Window attributes are changed after super.show so they override the theme's: gravity
            // bottom and width equal to the screen width.
            super.show();
            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = DeviceInfo.getScreenWidth(this.getContext());
                dialogWindow.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ActionListener {
        void onActionOne();
        void onActionTwo();
        void onActionThree();
    }
}
