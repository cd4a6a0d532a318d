/*
 * Lets the user edit their nickname and save it to the server. The field is prefilled from the
 * "nickname" extra, and the save button is enabled only while the field has text. On save, blank
 * input and no network are rejected locally, and then the encoded text is sent through
 * updateNickname. A code of 200 returns the typed nickname with RESULT_OK and finishes; any other
 * reply shows the server's message if it has one.
 */
package com.telsavo.reader.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.ClearEditText;

import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import com.telsavo.reader.utils.ActivityUtils;
import app.util5.NetworkUtils;

/**
 * 类描述：用户修改昵称
 */
public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText nickEdit;
    private Button saveButton;
    /**
     * Starts as "" so that fillNickname skips prefill when no extra was passed.
     */
    private String nickname = "";

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            finish();
            break;
        case R.id.save_btn:
            // Trimming rejects whitespace-only names such as "   ", which the text watcher still
            // lets enable the button.
            if (TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
                Toast.makeText(this, getResources().getString(R.string.input_wrong_nickname_text), Toast.LENGTH_SHORT).show();
                break;
            }
            if (NetworkUtils.isNetworkUnavailable(mContext)) {
                Toast.makeText(TelsaVoApp.mApp, R.string.net_err_title, Toast.LENGTH_SHORT).show();
                break;
            }

            // Only the nickname is encoded before sending; the two other arguments are passed as
            // empty strings.
            AccountApi.updateNickname(ActivityUtils.encodeText(nickEdit.getText().toString()),"","",new ApiCallback<ZHResponse<String>>() {

                @Override
                public void onError(Throwable e) {
                    showToast(getResources().getString(R.string.net_err_title));
                }

                @Override
                public void onSuccess(ZHResponse<String> response) {
                    try {
                        // Only code 200 counts as saved. A null response goes to the else branch
                        // and shows nothing.
                        if ((response != null) && (response.getCode() == 200)) {
                            showToast(getResources().getString(R.string.save_nickname_success_text));

                            Intent intent = new Intent();
                            // Returns the raw typed text, neither trimmed nor encoded.
                            intent.putExtra("nickname", nickEdit.getText().toString());
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            // The server's result string is used as the error message, and only
                            // when it is non-empty.
                            if ((response != null) && !TextUtils.isEmpty(response.getResult())) {
                                showToast(response.getResult());
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions while handling the reply are only logged, and the activity
                        // stays open.
                        e.printStackTrace();
                    }
                }
            });
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_update_nickname, 7);
        setLeftButton("", R.drawable.icon_back, -1);
        setTitleLineVisible(4);

        // The extra must be read and the views bound before fillNickname. Because bindListeners
        // runs before fillNickname, the prefill fires the watcher and enables the save button.
        readNicknameExtra();
        bindViews();
        bindListeners();
        fillNickname();
    }

    private void fillNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            nickEdit.setText(nickname);
            // Puts the cursor after the prefilled text.
            nickEdit.setSelection(nickname.length());
        }
    }

    private void readNicknameExtra() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getString returns null if the extras lack this key; fillNickname's isEmpty check
            // covers that.
            nickname = getIntent().getExtras().getString("nickname");
        }
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        nickEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks raw length, so whitespace alone enables the button; the trim check on
                // save catches it.
                if (s.length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindViews() {
        nickEdit = (ClearEditText) findViewById(R.id.edit_nick);
        saveButton = (Button) findViewById(R.id.save_btn);
    }

}
