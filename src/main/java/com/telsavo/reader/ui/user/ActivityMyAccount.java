/*
 * Account screen that shows the current runtime account's balance and routes taps to a recharge
 * web page or to the recharge and cost record screens. onCreate sets the layout and title bar,
 * wires the views through initViews and then shows the balance, so the views exist before
 * showBalance writes to them. Every click registered here arrives at the single onClick and is
 * dispatched by view id.
 */
package com.telsavo.reader.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import com.telsavo.reader.R;
import com.telsavo.reader.model.Account;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.record.CostRecordActivity;
import com.telsavo.reader.ui.record.RechargeRecordActivity;

public class ActivityMyAccount extends BaseActivity {

    private TextView balanceView;
    private Button rechargeButton;
    private RelativeLayout rechargeHistoryLayout, consumeHistoryLayout;

    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_account, 7);

        // Title-bar setup passes the back icon and an empty string as its last argument.
        setRightButton("\u6211\u7684\u5e10\u6237", R.drawable.pic_back, "");
        initViews();

        showBalance();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        balanceView = (TextView) findViewById(R.id.tv_balance);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(this);
        rechargeHistoryLayout = (RelativeLayout) findViewById(R.id.rl_recharge_history);
        rechargeHistoryLayout.setOnClickListener(this);
        consumeHistoryLayout = (RelativeLayout) findViewById(R.id.rl_consume_history);
        consumeHistoryLayout.setOnClickListener(this);
    }

    /**
     * 显示余额
     */
    private void showBalance() {
        account = RunTimeAccount.getInstance().getRefreshAccount();
        // The empty-string prefix turns the balance into text for the view. The balance is read
        // once, when the screen is created.
        balanceView.setText("" + account.getBalance());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left title-bar button closes this screen.
            case R.id.fib_title_left:
                finish();
                break;
            case R.id.btn_recharge: // 充值
                // Opens a fixed payment page in the shared web view screen, then records a click
                // event with the Umeng analytics agent.
                ActivityCommonWebView.startWithUrl(this, "http://pay.reader.example/andorid/payview");
                MobclickAgent.onEvent(this,"userCenter_rechargeButton_click");
                break;
            case R.id.rl_recharge_history: // 充值记录
                openActivity(RechargeRecordActivity.class);
                break;
            case R.id.rl_consume_history: // 消费记录
                openActivity(CostRecordActivity.class);
                break;
            default:
                break;
        }
    }
}
