/*
 * Centered dialog showing the signed-in user's avatar, nickname and position among circle members,
 * with the number in orange. onCreate fills these views only when AccountManager reports a valid
 * account; otherwise they keep their layout defaults. The close button dismisses the dialog and
 * then notifies DismissListener, while an outside tap closes it without notifying.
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
import com.telsavo.reader.ui.setting.CircleImageView;

import account.Account;
import account.AccountManager;
import app.ui.base.CustomDialog;
import app.util4.ImageLoader;
import device.info.DeviceInfo;

public class ForumRankDialog extends CustomDialog implements View.OnClickListener {
    public Context context;
    public long rank;
    public CircleImageView circleImageView;
    public TextView textView;
    public TextView rankView;
    /**
     * Besides being notified, it gates the close button: with a null listener that button does not
     * close the dialog.
     */
    public DismissListener listener;

    /**
     * Its dismiss is separate from the dialog's own dismiss; onClick calls both.
     */
    public interface DismissListener {
        void dismiss();
    }

    public ForumRankDialog(Context context, long rank, DismissListener listener) {
        super(context, R.style.dialog_Style);
        this.context = context;
        this.rank = rank;
        this.setCanceledOnTouchOutside(true);
        this.listener = listener;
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
                if (listener != null) {
                    // The dialog is closed before the listener runs.
                    dismiss();
                    listener.dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLayout(R.layout.dialog_forum_rank, 1);
        circleImageView = (CircleImageView) findViewById(R.id.head_image);
        textView = (TextView) findViewById(2131300214);
        rankView = (TextView) findViewById(2131296397);
        findViewById(R.id.close_imgv).setOnClickListener(this);

        // Without a valid account none of the three views is filled.
        if (AccountManager.getInstance().hasValidAccount()) {
            Account account = AccountManager.getInstance().getAccount();
            ImageLoader.getInstance().loadPlaceholder(context, account.getAvatarUrl(), circleImageView);
            textView.setText(account.getNickName());
            // Rank 5, for example, renders 5 in orange between the two phrases.
            rankView.setText(Html.fromHtml("第&nbsp;<font color='#FF832F'>" + rank + "</font>&nbsp;位圈友"));

        }

    }

    @Override
    public void show() {
        try {
            super.show();
            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) {
                // Width is set after super.show, as in the other dialogs here, so the theme does
                // not override it.
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 宽度占屏幕的64%
                lp.width = (int) (DeviceInfo.getScreenWidth(this.getContext()) * 0.64);
                dialogWindow.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
