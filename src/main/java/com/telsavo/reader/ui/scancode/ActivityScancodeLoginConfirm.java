/*
 * Confirms a login that was started by scanning a QR code. It is launched through the static
 * startActivity with a loginType extra. onCreate reads that type first, because initViews picks
 * the confirm button background from it, and only then binds click listeners. Close and cancel
 * finish the screen without a request. Confirm posts to one of two confirm URLs chosen by
 * loginType. The server message is toasted, and the screen closes only on code 200.
 */
package com.telsavo.reader.ui.scancode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.FilterImageButton;

import app.net.api.ApiCallback;
import app.reader.core.net.api.AccountApi;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.DrawableUtils;

public class ActivityScancodeLoginConfirm extends BaseActivity {

    /**
     * A value of 1 selects the first confirm URL, and 2 selects the red confirm background. Any
     * other value uses the second URL and the pink background. It stays 0 when the extra is
     * absent.
     */
    public int loginType = 0;

    public RelativeLayout titleLayout;
    public FilterImageButton closeButton;
    public Button confirmButton, cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_scancode_login_confirm, 8);

        // Must run before initViews, because the confirm button background depends on loginType.
        readLoginType();
        initViews();
        // Listeners are bound after initViews, since the button fields are null until then.
        bindClickListeners();
        initData();
    }

    /**
     * 从Intent中获取loginType
     */
    public final void readLoginType() {
        Intent intent = getIntent();
        loginType = intent.getIntExtra("loginType", 0);
    }

    /**
     * 绑定点击事件
     */
    public final void bindClickListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        titleLayout = findViewById(R.id.rl_title);
        // Top padding equal to the status bar height keeps the title row below the status bar.
        titleLayout.setPadding(0, DrawableUtils.getStatusBarHeight(), 0, 0);
        closeButton = findViewById(R.id.ibtn_close);
        confirmButton = findViewById(R.id.bt_scancode_confirm);
        cancelButton = findViewById(R.id.bt_scancode_cancel);

        // Type 2 gets the red selector background. Every other type, including 0 and 1, gets the
        // pink rounded one.
        confirmButton.setBackgroundDrawable(getResources().getDrawable(
                loginType == 2 ? R.drawable.bg_rect_red_selector : R.drawable.bg_rect_r5_pink));
    }

    /**
     * 初始化数据
     */
    public final void initData() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and cancel share one path: the screen finishes without telling the server.
            case R.id.ibtn_close:
            case R.id.bt_scancode_cancel:
                finish();
                break;
            case R.id.bt_scancode_confirm:
                confirmLogin();
                break;
            default:
                break;
        }
        // The click is tracked for every view, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 确认扫码登录
     */
    public final void confirmLogin() {
        String pathQrLogin;
        // Only type 1 uses the first URL. Types 0, 2 and any other value use the second.
        if (loginType == 1){
            pathQrLogin = "https://login.books.example/qrCodeLogin/confirm.do";
        } else {
            pathQrLogin = "https://writer.books.example/qrCodeLogin/confirm.do";
        }
        AccountApi.postQrLogin(pathQrLogin, new ApiCallback<ZHResponse<String>>() {
             @Override
             public void onSuccess(ZHResponse<String> result) {
                 if (result != null) {
                     // Only code 200 closes the screen. Any other code leaves it open so the user
                     // can press confirm again, showing the server message if present or a generic
                     // network-error text otherwise.
                     if (result.getCode() == 200) {
                         Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                         finish();
                     } else if (result.getMessage() != null) {
                         Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                     } else {
                         Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                     }
                 } else {
                     Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                 }
             }

             @Override
             public void onError(Throwable e) {
                 // A transport failure shows the same generic text and keeps the screen open.
                 Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
             }
         }
        );
    }

    /**
     * 启动Activity
     * @param loginType 登录类型
     */
    public static void startActivity(Context activity, int loginType){
        Intent intent = new Intent(activity, ActivityScancodeLoginConfirm.class);
        // Read back by readLoginType with a default of 0.
        intent.putExtra("loginType", loginType);
        ActivityNavigator.instance.startActivity(activity, intent);
    }

}
