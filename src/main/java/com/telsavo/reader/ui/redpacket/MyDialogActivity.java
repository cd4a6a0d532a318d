/*
 * Shows the outcome of sending a red packet in a dialog-styled activity. onCreate reads a
 * serialized RedPacketResult and a paySucc flag from the intent. It then shows either the success
 * state, whose confirm button shares a link built from the packet token, or the timeout state,
 * whose confirm button only closes. The handler created in shareRedPacket is stored in a field so
 * onDestroy can unregister it. Every close goes through the overridden finish to get its
 * transition.
 */
package com.telsavo.reader.ui.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.telsavo.reader.R;
import com.telsavo.reader.model.RedPacketResult;

import app.net.api.ApiClient;
import analytics.events.UrlConfig;
import app.util4.AppSettings;
import com.telsavo.reader.utils.toast.ToastUtil;
import app.share.ShareManager;
import app.share.listener.ShareEventSubscriber;

public class MyDialogActivity extends Activity {
    public RedPacketResult redPacketResult;
    public LinearLayout resultLayout;
    public TextView content;
    public Button cancelBtn, okBtn;
    public ShareEventSubscriber helper;
    /**
     * Read once from the "paySucc" extra, with false as the default, and used both to pick the
     * state and to decide what the confirm button does.
     */
    public boolean paySucc = false;
    public LinearLayout bottom;
    /**
     * Copied from the result in onCreate; it stays null when the extra is missing, and then the
     * share button does nothing.
     */
    public String redPacketToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog_activity);
        resultLayout = (LinearLayout) findViewById(R.id.dialog_bg);
        content = (TextView) findViewById(R.id.content);
        okBtn = (Button) findViewById(R.id.confirm);
        cancelBtn = (Button) findViewById(R.id.cancel);
        bottom = (LinearLayout) findViewById(R.id.d_time);
        redPacketResult = (RedPacketResult) getIntent().getSerializableExtra("redPacketResult");
        paySucc = getIntent().getBooleanExtra("paySucc", false);
        if (redPacketResult != null) {
            redPacketToken= redPacketResult.getRedPacketToken();
        }
        // A missing flag counts as not paid, so the timeout state is shown.
        if (paySucc) {
            //支付成功的状态
            showSuccessState();
        } else {
            //等待超时的状态
            showWaitingState();
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MyDialogActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // After a share starts the dialog stays open; it closes only when the share
                // reports success.
                if (paySucc) {//支付成功后分享
                    if (redPacketResult != null && redPacketToken != null) {
                        shareRedPacket();
                    }
                } else {
                    MyDialogActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // A tap on the container closes the dialog in either state.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MyDialogActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    public final void showWaitingState() {
        resultLayout.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        content.setText("等待超时，充值成功后，请到红包中心>我的>我发出的 里查看");
        okBtn.setText("确定");
    }

    public final void showSuccessState() {
        resultLayout.setVisibility(View.VISIBLE );
        bottom.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        content.setText("红包已经发放成功，并在圈子中生成了红包贴，分享出去喊书友们来抢红包");
        cancelBtn.setText("取消");
        okBtn.setText("分享");
    }

    /**
     * Every close, whether from cancel, confirm, the container or a successful share, plays
     * scale_amplificatory with no exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_amplificatory, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this,intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the handler from receiving share events after the activity is gone,
        // and clearing the field keeps a second call from unregistering it again.
        ShareEventSubscriber helper = this.helper;
        if (helper != null) {
            helper.unregister();
            this.helper = null;
        }
    }

    public ShareEventSubscriber getShareHandler() {
        return helper;
    }

    public void setShareHandler(ShareEventSubscriber helper) {
        this.helper = helper;
    }

    /**
     * The token is URL-encoded before it is appended as a query value. The
     * caller guarantees redPacketResult is non-null.
     */
    public final void shareRedPacket() {
        String share_url = UrlConfig.RED_PACKET_SHARE_URL+ "?redPacketToken="
                + ApiClient.urlEncode(redPacketToken);
        // The constructor receives the handler stored by any earlier share, or null on the first
        // one.
        ShareEventSubscriber handler = new ShareEventSubscriber(getShareHandler()) {
            @Override
            public void onShareStart() {

            }

            @Override
            public void onLoadingStart() {

            }

            @Override
            public void onShareFinish() {

            }

            @Override
            public void onShareError() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onShareResult(int resultCode, int shareType) {
                // The switch is on shareType, not resultCode: 1001 shows a success toast and
                // closes, 1002 shows a cancel toast and keeps the dialog open, and other values
                // are ignored.
                switch (shareType) {
                    case 1001:
                        ToastUtil.show(MyDialogActivity.this,  "分享成功");
                        MyDialogActivity.this.finish();
                        break;
                    case 1002:
                        ToastUtil.show(MyDialogActivity.this,  "取消分享");
                        break;
                }
            }
        };
        // Stored so onDestroy can unregister it; sharing again replaces the stored handler.
        setShareHandler(handler);
        new ShareManager().share(this, "YOUR_WECHAT_APP_ID",
                AppSettings.isNightMode(), redPacketResult.getRedPacketTitle(),
                redPacketResult.getRedPackMessage(), redPacketResult.getRedPackImage(), share_url,
                handler);
    }
}
