/*
 * Screen contract the steps drive: it exposes the four input fields in entry order, plus title,
 * description, submit state, loading indicator, keyboard, focus and closing the screen.
 */
package app.verify.step;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.account.session.BaseView;

public interface FormView extends BaseView {
    TextView getPasswordView();

    TextView getPhoneView();

    TextView getVerifyCodeView();

    TextView getNewPasswordView();

    void setTitle(int id);

    void setSubmitEnabled(boolean enabled);

    Context getContext();

    void hideLoading();

    void showLoading();

    void clearText(TextView view);

    void requestFocus(View view);

    void hideKeyBoard(View editText);

    void finish();

    void setDescription(int stringId);

    void showKeyBoard(View view);

    void showHint();
}
