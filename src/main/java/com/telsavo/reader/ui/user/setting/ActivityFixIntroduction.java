/*
 * Lets the user edit a personal introduction, save it to the server and return the saved text to
 * the caller. startActivity launches the screen for a result with the old text, and initViews
 * pre-fills it. The save button trims the input, checks it and calls
 * AccountApi.updateIntroduction. On a 200 response the activity sets RESULT_OK with the text under
 * "introduce" and finishes; other outcomes show a toast and stay open.
 */
package com.telsavo.reader.ui.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;

import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
/**
 * 修改个人简介
 */

public class ActivityFixIntroduction extends BaseActivity {

    private EditText introductionEdit;
    private Button saveButton;
    private String introduction;
    /**
     * The old text goes in under key_introduction. The reply comes back under a different key,
     * introduce, to onActivityResult of the given activity with requestCode.
     */
    public static void startActivity(Activity activity, String introduction, int requestCode) {
        Intent intent = new Intent(activity, ActivityFixIntroduction.class);
        intent.putExtra("key_introduction", introduction);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fix_introduction, 9);
        setRightButton("修改个人简介", R.drawable.title_btn_back, "");
        initViews();
        bindListeners();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.btn_save:
                submitIntroduction();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitIntroduction() {
        // The trimmed text is kept in the field so that the success callback returns exactly what
        // was sent. Input made only of whitespace counts as empty and sends nothing.
        introduction = introductionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(introduction)) {
            showToast("请填写个人简介信息");
            return;
        }

        // Without a network the method returns before showLoading, so no loading state is left
        // showing.
        if (isNetworkUnavailable()) {
            return;
        }

        showLoading();
        AccountApi.updateIntroduction(introduction, updateCallback);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        introductionEdit = findViewById(R.id.et_fix_introduction);
        saveButton = findViewById(R.id.btn_save);

        String old = getIntent().getStringExtra("key_introduction");
        if (!TextUtils.isEmpty(old)) {
            introductionEdit.setText(old);
            // The cursor goes to the end of texts up to 50 characters and to the start of longer
            // ones: 30 characters put it at 30, 80 put it at 0.
            introductionEdit.setSelection(old.length() <= 50 ? old.length() : 0);
        }
    }

    /**
     * Both outcomes hide the loading state shown in submitIntroduction.
     */
    private ApiCallback<ZHResponse<String>> updateCallback = new ApiCallback<ZHResponse<String>>() {
        @Override
        public void onError(Throwable th) {
            hideLoading();
            showToast("系统出错");
        }

        @Override
        public void onResponse(ZHResponse<String> response) {
            hideLoading();
            // Only code 200 counts as success; otherwise the server's result text is shown when it
            // is non-empty, else a generic failure toast.
            if (response != null && response.getCode() == 200) {
                showToast("修改成功");
                Intent intent = new Intent();
                intent.putExtra("introduce", introduction);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (response != null && !TextUtils.isEmpty(response.getResult())) {
                showToast(response.getResult());
            } else {
                showToast("修改失败");
            }
        }
    };
}
