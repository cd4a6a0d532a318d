/*
 * A dialog that lets the user choose how many monthly tickets to sell for a grab reward described
 * by a GrabRewardInfo, and then submits that count. onCreate sets the layout, bindViews looks up
 * the views and routes their clicks to onClick, and bindData fills the fixed fields from the
 * reward info. The one piece of shared state is ticketCount. The add, minus and full buttons
 * change it, and every change goes through refreshViews so the reward, labels and button states
 * stay in step. bindViews must run before bindData and refreshViews, because both of them write to
 * the views it assigns.
 */
package app.shelf.dialog.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvelix.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.GrabRewardInfo;
import com.telsavo.reader.net.bean.GrabTreasureBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.view.SpecialFontTextView;

import account.AccountHelper;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.ui.base.CustomDialog;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.toast.ToastUtils;

/**
 * @desc 抢月票
 */
public class GrabTreasureDialog extends CustomDialog implements View.OnClickListener {

    public CircleImageView avatarView;
    public TextView sendWordView;
    public TextView nicknameView;
    public SpecialFontTextView readUnitView;
    public SpecialFontTextView rewardView;
    public SpecialFontTextView monthTicketView;
    public SpecialFontTextView minusLabelView;
    public SpecialFontTextView ticketCountView;
    public ImageView minusButton;
    public ImageView addButton;
    public TextView sellButton;

    public final GrabRewardInfo rewardInfo;

    public final Context context;
    /**
     * Starts at 1. The add and minus paths keep it between 1 and rewardInfo.getMonthTicket(), and
     * the full button sets it to that upper value.
     */
    public int ticketCount = 1;

    public GrabTreasureDialog(Context context, GrabRewardInfo grabRewardInfo) {
        super(context, R.style.common_dialog_display_style);
        this.context = context;
        this.rewardInfo = grabRewardInfo;
        // A tap outside the dialog dismisses it, the same as the close button.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is full width and wraps its height. It has to be set before bindViews, so
        // that the ids looked up there are found in the content.
        createLayoutWithParams(2131493081,1,new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindViews();
        bindData();
    }

    @SuppressLint("SetTextI18n")
    public final void bindData() {
        ImageLoader.getInstance().loadPlaceholder(context.getApplicationContext(),rewardInfo.getUserImg(),avatarView);
        nicknameView.setText(rewardInfo.getNickName());
        sendWordView.setText(rewardInfo.getSendWord());
        // Appending "" turns the number into a String. Without it, TextView.setText(int) would
        // treat the number as a resource id.
        readUnitView.setText(rewardInfo.getReadUnit() + "");
        monthTicketView.setText(rewardInfo.getMonthTicket() + "");
        // Fills the views that depend on ticketCount, which starts at 1 here.
        refreshViews();
    }

    public final void bindViews() {
        avatarView = (CircleImageView) findViewById(R.id.avatar_view);
        nicknameView = (TextView) findViewById(R.id.nickname_view);
        sendWordView = (TextView) findViewById(R.id.send_word);
        readUnitView = (SpecialFontTextView) findViewById(R.id.read_unit);
        rewardView = (SpecialFontTextView) findViewById(R.id.reward);
        monthTicketView = (SpecialFontTextView) findViewById(R.id.month_ticket_tv);
        minusLabelView = (SpecialFontTextView) findViewById(R.id.minus_info);
        minusButton = (ImageView) findViewById(R.id.minus);
        ticketCountView = (SpecialFontTextView) findViewById(R.id.minus_count);
        addButton = (ImageView) findViewById(R.id.add);
        // Held only in a local variable, because nothing but click routing uses this button.
        TextView fullButton = (TextView) findViewById(R.id.full) ;
        sellButton = (TextView) findViewById(R.id.sell);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public final void refreshViews() {
        // The product is computed before the string concatenation. For example, 5 per ticket with
        // a count of 3 shows "+15".
        rewardView.setText("+" + rewardInfo.getRewardPerTicket() * ticketCount);
        minusLabelView.setText("-" + ticketCount);
        ticketCountView.setText("" + ticketCount);
        sellButton.setText(String.format("立即卖出 月票%s张", ticketCount));
        // Each button is disabled at its bound. With 3 tickets available and a count of 3, add is
        // disabled and minus is enabled.
        minusButton.setEnabled(ticketCount > 1);
        addButton.setEnabled(ticketCount < rewardInfo.getMonthTicket());
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                increaseCount();
                break;
            case R.id.minus:
                decreaseCount();
                break;
            case R.id.full:
                selectMaxTickets();
                break;
            case R.id.sell:
                // A rapid repeated tap on sell still records the click for analytics, then returns
                // without submitting.
                if (ClickUtils.isFastClick()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                submitGrab();
                break;
            case R.id.close:
                dismiss();
                break;
        }
        // Every other click reaches this analytics call after its action, including close after
        // dismiss().
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public final void submitGrab() {
        // When there is no network, only a toast is shown and the dialog stays open, so the user
        // can retry.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showLongWithAppContext("请检查网络");
        } else {
            // The dialog closes before the request is sent, so the outcome can only be reported by
            // toast.
            dismiss();
            ReaderApi.grabTreasure(ticketCount, String.valueOf(rewardInfo.getRewardId()), new SimpleResponseCallback<ZHResponse<GrabTreasureBean>>() {
                @Override
                public void onError(@Nullable ZHResponse<GrabTreasureBean> response, int status) {
                    if (response != null) {
                        ToastUtils.showLongWithAppContext(response.getMessage());
                    }
                }

                @Override
                public void onSuccess(@Nullable ZHResponse<GrabTreasureBean> response, int what) {
                    // Only a successful sale refreshes the user level. The server message is
                    // toasted for any non-null response, whether it succeeded or not.
                    if (isSuccess(response)) {
                        AccountHelper.refreshUserLevel();
                    }
                    if (response != null) {
                        ToastUtils.showLongWithAppContext(response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 选中最大的月票数
     */
    public final void selectMaxTickets() {
        ticketCount = rewardInfo.getMonthTicket();
        refreshViews();
    }

    /**
     * 递减月票数
     */
    public final void decreaseCount() {
        // Keeps the count at 1 or more, so nothing changes when the count is already 1.
        if (ticketCount > 1){
            ticketCount --;
            refreshViews();
        }
    }

    /**
     * 递增月票数
     */
    public final void increaseCount(){
        // Stops at the available ticket count, so extra taps change nothing.
        if (ticketCount < rewardInfo.getMonthTicket()) {
            ticketCount ++;
            refreshViews();
        }
    }

}
