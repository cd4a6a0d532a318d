/*
 * Lets the user type a custom coin amount, checks it against the account balance, and reports it.
 * The constructor stores the type, balance, preset amount, hint and a theme map from integer slots
 * to resource IDs. onCreate inflates a full-width layout, bindViews colours the views from that
 * map, and fillViews writes the texts. The done button runs submitAmount, which calls the callback
 * and posts a TypedTimestampEvent before closing. show() centres the window at 82% of screen
 * width.
 */
package app.shelf.dialog.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.toast.ToastUtils;
import app.ui.base.CustomDialog;
import app.util4.StringUtils;
import app.event.TypedTimestampEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 自定义金额弹窗
 */
public class CustomAmountDialog extends CustomDialog implements View.OnClickListener, TextWatcher {

    /**
     * Shown or hidden only when type is 3; for other types it keeps its layout state.
     */
    public TextView hintView;

    /**
     * 自定义金额弹出窗的回调接口
     */
    public interface AmountCallback {
        // 确定回调
        void onAmountChosen(long amount);
    }

    /**
     * May be null; submitAmount still posts the event and closes when no callback is set.
     */
    public AmountCallback callback;

    // 填写自定义金额的输入框
    public EditText amountInput;

    // 自定义金额弹出窗的类型
    public final int type;
    // 账户余额
    public final long balance;
    // 预设金额
    public final long presetAmount;
    // 颜色信息
    public final SparseIntArray colorResIds;
    // 上下文
    public final Context context;
    // 提示语
    public final String hint;

    public TextView titleView;
    public TextView unitView;
    public TextView balanceView;
    public TextView unitLabelView;

    public CustomAmountDialog(Context context, int type, long balance, long presetAmount,
                              SparseIntArray colorResIds, String hint) {
        super(context, R.style.dialog_style_0);
        this.context = context;
        this.type = type;
        this.balance = balance;
        this.presetAmount = presetAmount;
        this.colorResIds = colorResIds;
        this.hint = hint;
        // A touch outside the dialog cancels it without submitting.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void expandLayout() {
        findViewById(2131298363).setVisibility(View.VISIBLE);
    }

    /**
     * For example, with a balance of 100, " 50 " is trimmed to 50, passes both checks, reaches the
     * callback and the event, and closes the dialog. With the same balance, 150 shows the "余额不足"
     * toast and leaves the dialog open.
     */
    public final void submitAmount() {
        String customAmount = amountInput.getText().toString().trim();
        // Empty or blank input returns silently and leaves the dialog open.
        if (StringUtils.isNullOrEmpty(customAmount)) {
            return;
        }
        // Long.parseLong throws NumberFormatException for text that is not a whole number, and
        // this method does not catch it.
        if (Long.parseLong(customAmount) == 0) {
            ToastUtils.showLong(context, "自定义金额不得为0");
            return;
        }
        // An amount equal to the balance is accepted; only amounts strictly above it are rejected.
        if (Long.parseLong(customAmount) > balance) {
            ToastUtils.showLong(context, "余额不足");
            return;
        }
        if (callback != null) {
            callback.onAmountChosen(Long.parseLong(customAmount));
        }
        // The event takes an int, so Integer.parseInt throws for amounts above Integer.MAX_VALUE,
        // after the callback has already run.
        EventBus.getDefault().post(new TypedTimestampEvent(type, Integer.parseInt(customAmount)));
        // Only a successful submit closes the dialog; each rejection returns earlier so the user
        // can correct the input.
        dismiss();
    }

    @SuppressLint("SetTextI18n")
    public final void fillViews() {
        if (type == 3) {
            titleView.setText("自定义金额");
            unitView.setText("书币");
            unitLabelView.setText("书币");
            if (!TextUtils.isEmpty(hint)) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hint);
            } else {
                hintView.setVisibility(View.INVISIBLE);
            }
        }
        balanceView.setText(balance + "");
        if (presetAmount != 0) {
            amountInput.setText(presetAmount + "");
        }
    }

    /**
     * Reads slots 27, 31, 33, 37, 58, 59 and 60 from colorResIds. A missing slot reads as 0, which
     * ContextCompat.getColor rejects with a not-found exception.
     */
    public final void bindViews() {
        View contentContainer = findViewById(R.id.vote_recommendation_custom_amount_layout);
        titleView = findViewById(R.id.vote_recommendation_custom_amount_title);
        amountInput = findViewById(R.id.vote_recommendation_custom_amount_input);
        unitView = findViewById(R.id.vote_recommendation_custom_amount_unit);
        TextView balanceLabel = findViewById(R.id.vote_recommendation_custom_amount_balance_label);
        balanceView = findViewById(R.id.vote_recommendation_custom_amount_balance);
        unitLabelView = findViewById(R.id.vote_recommendation_custom_amount_unit_label);
        hintView = findViewById(R.id.vote_recommendation_custom_amount_hint);
        TextView doneView = findViewById(R.id.vote_recommendation_custom_amount_done);

        // 按主题设置背景
        contentContainer.setBackgroundResource(colorResIds.get(60));

        // 设置titleView
        titleView.setTextColor(ContextCompat.getColor(context, colorResIds.get(37)));

        // 配置自定义的amountBox
        amountInput.setTextColor(ContextCompat.getColor(context, colorResIds.get(37)));
        // Slot 31 colours the hint of the empty input, and slot 58 supplies the input's background
        // drawable.
        amountInput.setHintTextColor(ContextCompat.getColor(context, colorResIds.get(31)));
        amountInput.setBackgroundResource(colorResIds.get(58));

        // 设置"书币"颜色
        unitView.setTextColor(ContextCompat.getColor(context, colorResIds.get(37)));
        balanceLabel.setTextColor(ContextCompat.getColor(context, colorResIds.get(37)));
        unitLabelView.setTextColor(ContextCompat.getColor(context, colorResIds.get(37)));

        // 余额数字颜色
        balanceView.setTextColor(ContextCompat.getColor(context, colorResIds.get(33)));

        // 提示语
        hintView.setHintTextColor(ContextCompat.getColor(context, colorResIds.get(31)));

        // 确定按钮底色
        doneView.setBackgroundResource(colorResIds.get(59));
        // Slot 27 sets the done text colour, drawn on the slot-59 background set just above.
        doneView.setTextColor(ContextCompat.getColor(context, colorResIds.get(27)));
        doneView.setOnClickListener(this);

        // 金额输入框的事件监听
        amountInput.addTextChangedListener(this);
        // The close control only dismisses and never submits.
        findViewById(R.id.vote_recommendation_custom_amount_layout_close).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vote_recommendation_custom_amount_done) {
            submitAmount();
        } else if (v.getId() == R.id.vote_recommendation_custom_amount_layout_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Registered in bindViews, but all three watcher callbacks are empty, so typing has no effect
     * until done is tapped.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width, height that fits the content.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Matches the parent's width and wraps the content's height; the window width is set
        // separately in show().
        createLayoutWithParams(R.layout.view_dialog_custom_amount, 1, lp);

        // fillViews writes into the fields that bindViews assigns, so it must run second.
        bindViews();
        fillViews();
    }

    @Override
    public void show() {
        try {
            super.show();
            Window window = getWindow();
            // getWindow() is checked for null here before the layout is changed.
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                // For example, a 1080 px wide screen gives 885 px, because the product 885.6 is
                // truncated.
                lp.width = (int) (app.util4.ScreenUtils.getScreenWidth(getContext()) * 0.82);
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
