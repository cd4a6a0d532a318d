/*
 * Collects a red packet's count, amount, type and top-up choice, checks them as the user types,
 * creates the packet on the server and then opens a web payment page for it. initViews binds the
 * widgets and shared click handler; initData reads the book, type and chapter from the intent,
 * adjusts the title, wires listeners and asks AccountApi for the option lists. bindOptions fills
 * labels and the type and top-up lists from that reply. The text watchers run checkAmount, which
 * sets the two validity flags that gate the send button. Sending stores the created packet,
 * confirms the top-up and opens the pay URL; a later PayResultEvent closes this screen and shows
 * the outcome.
 */
package com.telsavo.reader.ui.redpacket;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;
import com.telsavo.reader.model.RedPacketOptions;
import com.telsavo.reader.model.RedPacketOptionsNetBean;
import com.telsavo.reader.model.RedPacketResult;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;

import app.event.PayResultEvent;
import app.net.api.ApiCallback;
import app.reader.core.net.api.AccountApi;
import app.pay.poll.PayHelper;
import app.reader.core.util.stats.AnalyticsTracker;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.shelf.dialog.SingleChoiceDialog;
import app.util4.DialogUtils;
import com.telsavo.reader.view.dialog.ConfirmCallback;
import analytics.events.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initData hides typeContainer and typeRule, so it relies on initViews having already assigned
 * those fields.
 */
public class SendRedPacketDetailActivity extends BaseCircleActivity {

    // 选项1
    private TextView optionOneName, optionOneRule;
    // 选项2
    private TextView optionTwoName, optionTwoRule;
    /**
     * Both inputs feed checkAmount; countInput also has its own watcher that sets countValid.
     */
    private EditText countInput, amountInput;
    private TextView countHint, amountHint;
    // 选项4
    private TextView typeName, typeValue, typeRule;
    /**
     * typeContainer is hidden for packet types 1 and 3; chargeContainer is looked up but not
     * otherwise used in this class.
     */
    private RelativeLayout typeContainer , chargeContainer;
    private EditText messageInput;
    // 选项6
    private TextView optionSixName, optionSixValue, optionSixRule, optionSixHint;

    /**
     * totalText shows the last computed total, and confirmRecharge reads it back into the
     * confirmation text.
     */
    private TextView totalText, submitButton;

    /**
     * Both flags start false and change only in the text watchers and checkAmount;
     * updateSubmitButton enables sending only when both are true.
     */
    private boolean amountValid;
    private boolean countValid;

    /**
     * bookId, redPacketType and chapterId come from intent extras, default to 0 when absent, and
     * are passed unchanged to both server calls.
     */
    private long bookId;
    // 红包类型：1：普通，2：月票，3：推荐票, 4订阅红包
    private long redPacketType;
    /**
     * Set by checkAmount: either the typed total, or the per-packet amount times the count when
     * the second top-up entry is chosen. submitRedPacket sends this value, so it reflects the last
     * check run.
     */
    private long totalAmount;
    private long chapterId;

    private RedPacketOptionsNetBean optionsBean;
    private List<RedPacketOptions.SubOptions> optionOneList = new ArrayList<>();
    private List<RedPacketOptions.SubOptions> typeList = new ArrayList<>();
    // 充值书币数
    private List<RedPacketOptions.SubOptions> chargeList = new ArrayList<>();
    /**
     * Index 0 is the default for every list; bindOptions may move typeIndex, and the dialogs
     * overwrite both typeIndex and chargeIndex.
     */
    private int optionOneIndex = 0;
    private int typeIndex, chargeIndex = 0;

    // 创建好的红包信息
    private RedPacketResult redPacketResult;

    @Override
    public void initTitleBar() {
        setEventBusEnabled(true);
        setContentLayout(R.layout.activity_send_red_packet_detail, 9);
        setLeftButton("普通红包", R.drawable.icon_sasq_blackjt, -1);
        addOptionalTitleButton(R.drawable.icon_error, "书籍已不存在", null, null, true, null);
    }

    @Override
    public void initViews() {
        optionOneName = (TextView) findViewById(R.id.txt_one_name);
        countInput = (EditText) findViewById(R.id.edit_count);
        countHint = (TextView) findViewById(R.id.txt_count_hint);
        optionOneRule = (TextView) findViewById(R.id.txt_one_rule);
        optionTwoName = (TextView) findViewById(R.id.txt_two_name);
        amountInput = (EditText) findViewById(R.id.edit_amount);
        amountHint = (TextView) findViewById(R.id.txt_amount_hint);
        chargeContainer = (RelativeLayout) findViewById(R.id.ll_amount_input);
        optionTwoRule = (TextView) findViewById(R.id.txt_two_rule);
        typeName = (TextView) findViewById(R.id.txt_three_name);
        typeValue = (TextView) findViewById(R.id.txt_type);
        typeContainer = (RelativeLayout) findViewById(R.id.ll_type_choose);
        typeRule = (TextView) findViewById(R.id.txt_three_rule);
        messageInput = (EditText) findViewById(R.id.edit_message);
        totalText = (TextView) findViewById(R.id.txt_total);
        submitButton = (TextView) findViewById(R.id.btn_send);
        optionSixName = (TextView) findViewById(R.id.txt_six_name);
        optionSixValue = (TextView) findViewById(R.id.btn_charge);
        optionSixRule = (TextView) findViewById(R.id.txt_six_rule);
        optionSixHint = (TextView) findViewById(R.id.txt_charge_hint);

        // One method reference serves all three clickable views; click dispatches on the view id.
        submitButton.setOnClickListener(this::click);
        typeValue.setOnClickListener(this::click);
        optionSixValue.setOnClickListener(this::click);
        countInput.requestFocus();
    }

    @Override
    public void initData() {
        bookId = getIntent().getLongExtra("bookId", 0);
        redPacketType = getIntent().getLongExtra("redPacketType", 0);
        chapterId = getIntent().getLongExtra("chapterId", 0);
        // Types 1 and 3 hide the type chooser and its rule; types 2 and 4 keep it, and any other
        // value keeps the layout's default title.
        switch ((int) redPacketType) {
            case 1:
                findTitleView().setText("普通红包");
                typeContainer.setVisibility(View.GONE);
                typeRule.setVisibility(View.GONE);
                break;
            case 2:
                findTitleView().setText("月票红包");
                break;
            case 3:
                findTitleView().setText("推荐票红包");
                typeContainer.setVisibility(View.GONE); //推荐票没有选择红包类型
                typeRule.setVisibility(View.GONE);
                break;
            case 4:
                findTitleView().setText("订阅红包");
                break;
            default:
                break;
        }
        // Listeners are attached before the request, so the retry action and the watchers are
        // active while loading is shown.
        bindListeners();
        showLoading();
        loadOptions();
    }

    private void bindListeners() {
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Retries the options request, for example after a network error or not-found result.
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadOptions();
            }
        });

        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field returns without touching countValid. Clearing the field after
                // typing 8 therefore leaves countValid true.
                if (TextUtils.isEmpty(countInput.getText().toString())) {
                    return;
                }
                int count = Integer.parseInt(countInput.getText().toString());
                // Five is the minimum count: 4 turns the rule text red and clears countValid, 5
                // restores the grey colour and sets it.
                if (count < 5) {
                    // 红包个数不能少于5个
                    optionOneRule.setTextColor(ContextCompat.getColor(mContext, R.color.cl_ff38070));
                    countValid = false;
                } else {
                    optionOneRule.setTextColor(ContextCompat.getColor(mContext, R.color.cl_acacb1));
                    countValid = true;
                }

                // The per-packet amount depends on the count, so the amount check runs again
                // before the button state is refreshed.
                checkAmount();
                updateSubmitButton();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkAmount();
            }
        });
    }

    /**
     * Works in one of two modes. If the top-up list is loaded and its second entry (index 1) is
     * selected, the typed value is the amount per packet. Otherwise it is the total, split evenly
     * across the count with any remainder kept in rest. Each branch sets amountValid and the rule
     * text, shows the total and refreshes the button.
     */
    private void checkAmount() {
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            // Shows the toast on every amount edit while the count is blank and leaves amountValid
            // unchanged.
            showToast("红包个数不能为空~");
            return;
        }
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
             // A blank amount keeps the previous flag, total and rule text.
             return;
        }
        long count = Long.parseLong(countInput.getText().toString());
        long rest = 0;
        long amount = 0;
        // Per-packet example: 30 per packet with a count of 5 gives a total of 150, which passes
        // every limit.
        if ((chargeList != null) && (chargeList.size() > 0) && (chargeIndex == 1)) {
            amount = Long.parseLong(amountInput.getText().toString());
            totalAmount = amount * count;
        } else {
            totalAmount = Long.parseLong(amountInput.getText().toString());
            // 单个金额
            if (count != 0) {
                // Total-mode example: a total of 1000 with a count of 6 gives 166 per packet with
                // rest 4. A count of 0 leaves amount at 0, so the next check rejects it.
                amount = totalAmount / count;
                rest = totalAmount % count;
            }
        }
        // The checks run in order: minimums, then the 300000 total cap, then the 20000 per-packet
        // cap. A total of 90 with a count of 5 gives 18 per packet and fails the minimum.
        if (totalAmount < 100 || amount < 20) {
            //单个红包金额不低于20书币
            optionTwoRule.setText("单个红包金额不低于20书币");
            optionTwoRule.setTextColor(ContextCompat.getColor(mContext, R.color.cl_ff38070));
            amountValid = false;
        } else if (totalAmount > 300000) {
            //单个红包上限不得超过30万书币
            optionTwoRule.setText("单个红包上限不得超过30万书币");
            optionTwoRule.setTextColor(ContextCompat.getColor(mContext, R.color.cl_ff38070));
            amountValid = false;
        } else if (amount > 20000 ||(((amount == 20000) && (rest > 0)))) {
            //单个红包金额不得超过2万书币
            optionTwoRule.setText("单个红包金额不得高于2万书币");
            // An even split at exactly 20000 passes, but any remainder means some packet would
            // exceed it. A total of 100000 with a count of 5 is accepted; 100001 with a count of 5
            // gives 20000 with rest 1 and is rejected.
            optionTwoRule.setTextColor(ContextCompat.getColor(mContext, R.color.cl_ff38070));
            amountValid = false;
        } else {
            //单个红包金额不低于20书币
            optionTwoRule.setText("单个红包金额不低于20书币");
            optionTwoRule.setTextColor(ContextCompat.getColor(mContext, R.color.cl_acacb1));
            amountValid = true;
        }
        // The total is displayed even when invalid, so it always matches the typed input.
        totalText.setText(totalAmount + "");

        updateSubmitButton();
    }

    /**
     * The disabled state both blocks clicks and swaps in the pressed-style background, so the user
     * can see the button is inactive.
     */
    private void updateSubmitButton() {
        if (amountValid && countValid) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.shape_bg_redpacket);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.shape_bg_redpacket_press);
        }
    }

    private void loadOptions() {
        // When offline, the error is shown without sending any request.
        if (isNetworkUnavailable()) {
            showNetworkError();
            return;
        }
        AccountApi.getRedPacketOptions(
                bookId,
                redPacketType,
                chapterId,
                new ApiCallback<ZHResponse<RedPacketOptionsNetBean>>() {
                    @Override
                    public void onSuccess(ZHResponse<RedPacketOptionsNetBean> response) {
                        hideLoading();
                        // A good reply binds the options, not-found shows the error view, and any
                        // other non-null reply shows the server's message as a toast.
                        if (isSuccess(response)) {
                            optionsBean = response.getResult();
                            bindOptions();
                        } else if (isNotFound(response)) {
                            showErrorView();
                        } else {
                            if (response != null) {
                                showToast(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        showNetworkError();
                    }
                }
        );
    }


    /**
     * Matches each server option by id: 1 and 2 relabel the count and amount rows; 4 or 5 fill the
     * type row and typeList; 6 fills the top-up row and chargeList. Any exception is printed and
     * stops binding, so labels already set stay as they are.
     */
    private void bindOptions() {
        try {
            List<RedPacketOptions> options = optionsBean.getOptions();
            if ((options != null) && (options.size() > 0)) {
                for (RedPacketOptions option : options) {
                    if (option.getOptionId() == 1) {
                        optionOneName.setText(option.getOptionName());
                        optionOneRule.setText(option.getOptionRule());
                    } else if (option.getOptionId() == 2) {
                        optionTwoName.setText(option.getOptionName());
                        optionTwoRule.setText(option.getOptionRule());
                    } else if ((option.getOptionId() == 4)||(option.getOptionId() == 5)) {
                        typeName.setText(option.getOptionName());
                        typeRule.setText(option.getOptionRule());
                        typeList = option.getSubOptions();
                        if ((typeList != null) && (typeList.size() > 0)) {
                            // For subscription packets the default is the sub-option with id 9; if
                            // several match, the last one wins. If none match, the label is empty
                            // and typeIndex keeps its previous value.
                            if (redPacketType == 4) {
                                //订阅红包
                                String name = "";
                                for (int i = 0; i < typeList.size(); i++) {
                                    if (typeList.get(i).getSubOptionId() == 9) {
                                        name = typeList.get(i).getSubOptionName();
                                        typeIndex = i;
                                    }
                                }
                                typeValue.setText(name);
                            } else {
                                typeIndex = 0;
                                typeValue.setText(typeList.get(typeIndex).getSubOptionName());
                            }
                        }
                    } else if (option.getOptionId() == 6) {
                        //充值书币
                        optionSixName.setText(option.getOptionName());
                        optionSixRule.setText(option.getOptionRule());
                        chargeList = option.getSubOptions();
                        // Only the label is preset here; chargeIndex stays 0, so checkAmount stays
                        // in total mode until another entry is picked.
                        if ((chargeList != null) && (chargeList.size() > 0)) {
                            optionSixValue.setText(chargeList.get(0).getSubOptionName());
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(optionsBean.getDefaultMessage())) {
                messageInput.setHint(optionsBean.getDefaultMessage());
            }
            // Focus is set at once, and the keyboard is raised 200 ms later on the main looper.
            countInput.requestFocus();
            // 延迟弹出输入法
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard(countInput);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                submitRedPacket();
                break;
            case R.id.btn_charge:
                // The keyboard is closed before a picker opens so it does not cover the list
                // dialog.
                hideKeyBoard(amountInput);
                showChargeDialog();
                break;
            //红包类型
            case R.id.txt_type:
                hideKeyBoard(amountInput);
                showTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens on the current chargeIndex. Choosing index 1 switches checkAmount to
     * per-packet mode. An entry linked to option 2 also replaces the amount row's name and rule.
     * Validation then runs again with the new mode.
     */
    private void showChargeDialog() {
        List<String> list = new ArrayList<>();
        for (RedPacketOptions.SubOptions item : chargeList) {
            list.add(item.getSubOptionName());
        }
        DialogUtils.showListDialog(SendRedPacketDetailActivity.this,
                "",
                chargeIndex,
                list,
                new SingleChoiceDialog.ItemChooseListener() {
                    @Override
                    public void onItemChosen(SingleChoiceDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                        chargeIndex = position;
                        dialog.dismiss();
                        optionSixValue.setText(chargeList.get(chargeIndex).getSubOptionName());
                        if (chargeList.get(chargeIndex).getCorrelationOptionId() == 2) {
                            optionTwoName.setText(chargeList.get(chargeIndex).getCorrelationOptionName());
                            optionTwoRule.setText(chargeList.get(chargeIndex).getCorrelationOptionRule());
                        }
                        checkAmount();
                    }
                }
        );
    }

    /**
     * Changing the type only updates typeIndex and its label; it does not affect validation or the
     * total.
     */
    private void showTypeDialog() {
        List<String> list = new ArrayList<>();
        for (RedPacketOptions.SubOptions option : typeList) {
            list.add(option.getSubOptionName());
        }

        DialogUtils.showListDialog(SendRedPacketDetailActivity.this,
                "",
                typeIndex,
                list,
                new SingleChoiceDialog.ItemChooseListener() {
                    @Override
                    public void onItemChosen(SingleChoiceDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                        typeIndex = position;
                        dialog.dismiss();
                        typeValue.setText(typeList.get(typeIndex).getSubOptionName());
                    }
                }
        );

    }

    /**
     * Returns quietly when offline or when either field is blank. The count is parsed again here,
     * but the amount comes from totalAmount as last set by checkAmount.
     */
    private void submitRedPacket() {
        try {
            if (isNetworkUnavailable()) {
                return;
            }
            if (TextUtils.isEmpty(amountInput.getText().toString()) || TextUtils.isEmpty(countInput.getText().toString())) {
                return;
            }
            long count = Long.parseLong(countInput.getText().toString());

            // Each selection id is sent as -1 when its list is empty.
            long amountId = -1;
            if ((optionOneList != null) && (optionOneList.size() > 0)) {
                amountId = optionOneList.get(optionOneIndex).getSubOptionId();
            }
            // 红包类型
            long typeId = -1;
            if ((typeList != null) && (typeList.size() > 0)) {
                typeId = typeList.get(typeIndex).getSubOptionId();
            }
            //充值书币数
            long chargeId = -1;
            // A blank or whitespace-only message falls back to the field's hint, which is the
            // server's default message when bindOptions provided one.
            if ((chargeList != null) && (chargeList.size() > 0)) {
                chargeId = chargeList.get(chargeIndex).getSubOptionId();
            }

            // 红包祝福语
            String message = TextUtils.isEmpty(messageInput.getText().toString().trim()) ?
                    messageInput.getHint().toString() : messageInput.getText().toString();
            // 创建红包
            AccountApi.createRedPacket(
                    bookId,
                    redPacketType,
                    totalAmount,
                    count,
                    amountId,
                    typeId,
                    message,
                    chapterId,
                    chargeId,
                    new ApiCallback<ZHResponse<RedPacketResult>>() {
                        @Override
                        public void onSuccess(ZHResponse<RedPacketResult> response) {
                            if (isFinishing()) {
                                return;
                            }
                            // Ignores replies that arrive after the activity is finishing, or, on
                            // API 17 and above where isDestroyed exists, after it is destroyed.
                            if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                                if (isDestroyed()) {
                                    return;
                                }
                            }
                            hideLoading();
                            // On success the result is kept for the pay URL and the later payment
                            // event. Login-required replies go to login, not-found or rejected
                            // replies show the server message, and any other non-null reply shows
                            // a network error.
                            if (isSuccess(response)) {
                                redPacketResult = response.getResult();
                                confirmRecharge();
                            } else if (isLoginRequired(response)) {
                                toLogin();
                            } else if (isNotFound(response) || isRejected(response)) {
                                showToast(response.getMessage());
                            } else {
                                if (response != null) {
                                    showNetworkError();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            if (isFinishing()) {
                                return;
                            }
                            hideLoading();
                            showNetworkError();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建红包成功之后提示充值
     */
    private void confirmRecharge() {
        // Returns without a dialog if either input or its text is missing, since both are quoted
        // in the prompt.
        if ((amountInput == null) || (amountInput.getText() == null)) {
            return;
        }
        if ((countInput == null) || (countInput.getText() == null)) {
            return;
        }
        try {
            // The prompt repeats the displayed total and the raw count text. Only confirming
            // continues to payment; cancelling just closes the dialog.
            ConfirmDialogUtil.showConfirmDialog(
                    SendRedPacketDetailActivity.this,
                    "账户余额不能用于发红包，确定要充值" + totalText.getText().toString() + "书币塞" + countInput.getText().toString() + "个红包吗？",
                    "取消",
                    "确定充值",
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm(Dialog dlg) {
                            dlg.dismiss();
                            // The created packet's id is appended to the configured pay URL, and
                            // the page opens in the common web view.
                            String url = PayHelper.appendRedPacketId(UrlConfig.RED_PACKET_PAY_URL, redPacketResult.getRedPacketId() + "");
                            ActivityCommonWebView.startWithUrl(SendRedPacketDetailActivity.this, url);
                        }

                        @Override
                        public void onCancel(Dialog dlg) {
                            dlg.dismiss();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen loses the foreground.
        hideKeyBoard(countInput);
    }

    // 支付完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        // Runs on the main thread when a payment result is posted. It finishes this screen and
        // opens MyDialogActivity with the stored packet result and the success flag, using the
        // pop-open animation.
        finish();
        Bundle bundle = new Bundle();
        bundle.putSerializable("redPacketResult", redPacketResult);
        // 支付结果反馈
        bundle.putBoolean("paySucc", event.isPaySuccess());
        ActivityNavigator.launch(mContext, MyDialogActivity.class, bundle);
        overridePendingTransition(R.anim.anim_pop_dialog_open, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view on every resume, including returns from the payment page.
        AnalyticsTracker.trackPageShow(mContext);
    }
}
