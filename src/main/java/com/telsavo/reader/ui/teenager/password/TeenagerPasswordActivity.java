/*
 * Builds a screen of four EditText inputs driven by a FormStep presenter that StepFactory creates
 * from the intent's "mode" and "password" extras. Each input's text changes feed one presenter
 * setter. A tap or a gained focus asks the presenter to focus the first empty input, the delete
 * key calls delete, and the submit button calls submit. The activity is the presenter's FormView,
 * so the presenter sets title, description, focus, cleared text, submit state and the error hint
 * back through it. onCreate must build the views before the presenter, and the presenter before
 * focusPhone.
 */
package com.telsavo.reader.ui.teenager.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.BaseActivity;

import app.verify.step.FormStep;
import app.verify.step.FormView;
import app.verify.step.StepFactory;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;

/**
 * 青少年模式设置密码
 */

public class TeenagerPasswordActivity extends BaseActivity implements FormView, View.OnKeyListener {

    public TextView titleView;
    public TextView hintView;
    public EditText pwdInput1;
    public EditText pwdInput2;
    public EditText pwdInput3;
    public EditText pwdInput4;
    /**
     * Created in initPresenter. Every watcher and listener dereferences it, so it must exist
     * before any input event arrives.
     */
    public FormStep presenter;
    public Button submitButton;
    public TextView errorView;

    /**
     * The varargs arrive as a String array, which is an empty array when no password is passed.
     * getPasswordExtra reads it back under the same key.
     */
    public static void startActivity(Context context, int mode, String... password) {
        Intent intent = new Intent(context, TeenagerPasswordActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("password", password);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (ActivityUtils.isFastClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == 2131297035) {
            finish();
        } else if (id == 2131298363 || id == 2131298364 || id == 2131298365 || id == 2131298366) {
            //处理EditText自身的点击事件
            presenter.focusFirstEmpty();

        } else if (id == 2131299069) {
            presenter.submit();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById depends on it.
        setContentLayout(2131492995, 7,
                false);
        initViews();
        initPresenter();
        presenter.focusPhone();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With a null event the key is not consumed.
        if (event == null) {
            return false;
        }
        if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
            // Only ACTION_DOWN triggers delete, so one press of the key calls the presenter once
            // and not again on release. Returning false lets the EditText still perform its own
            // deletion.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                presenter.delete();
                return false;
            }
        }
        return false;
    }

    @Override
    public void requestFocus(View view) {
        view.requestFocus();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Falls back to 4 both when there is no intent and when the extra is absent.
     */
    public final int getMode() {
        if (getIntent() == null) {
            return 4;
        }
        return getIntent().getIntExtra("mode", 4);
    }


    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setDescription(int resId) {
        hintView.setText(resId);
    }

    @Override
    public TextView getPhoneView() {

        // The four getters return pwdInput1 to pwdInput4 in order. This matches the order in which
        // initInputs feeds setPhone, setPassword, setVerifyCode and setNewPassword, so remapping
        // one without the other splits what the presenter stores from what it reads.
        return pwdInput1;
    }

    @Override
    public TextView getPasswordView() {
        return pwdInput2;
    }

    @Override
    public TextView getVerifyCodeView() {
        return pwdInput3;
    }

    @Override
    public TextView getNewPasswordView() {
        return pwdInput4;
    }

    @Override
    public void clearText(TextView textView) {
        textView.setText("");
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public void showHint() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // Only gaining focus reacts. Losing focus is ignored.
        if (hasFocus) {
            presenter.focusFirstEmpty();
        }
    }

    public final String[] getPasswordExtra() {
        if (getIntent() == null) {
            // Returns null when there is no intent or the extra was never put.
            return null;
        }
        return getIntent().getStringArrayExtra("password");
    }

    public final void initViews() {
        initTitleBar("", 2131232109, -1);
        titleView = (TextView) findViewById(2131299073);
        hintView = (TextView) findViewById(2131299072);
        initInputs();
        submitButton = (Button) findViewById(2131299069);
        // The submit button shares this activity's onClick with the inputs, which register theirs
        // in setupInput.
        submitButton.setOnClickListener(this);
        errorView = (TextView) findViewById(2131299071);

    }

    public final void initPresenter() {
        presenter = StepFactory.create(this, getPasswordExtra(),
                getMode());
    }

    public final void initInputs() {
        pwdInput1 = (EditText) findViewById(2131298363);
        setupInput(pwdInput1);
        pwdInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged passes the whole current text, so the presenter always holds the
                // full field, including "" after clearText.
                presenter.setPhone(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdInput2 = (EditText) findViewById(2131298364);
        setupInput(pwdInput2);
        pwdInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setPassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdInput3 = (EditText) findViewById(2131298365);
        setupInput(pwdInput3);
        pwdInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setVerifyCode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdInput4 = (EditText) findViewById(2131298366);
        setupInput(pwdInput4);
        pwdInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.setNewPassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * All four inputs share the activity as key, focus and click listener, so one set of handlers
     * serves each field.
     */
    public final void setupInput(EditText input) {
        input.setOnKeyListener(this);
        input.setOnFocusChangeListener((v, hasFocus) -> TeenagerPasswordActivity.this.onFocusChanged(v, hasFocus));
        input.setOnClickListener(this);

    }


}
