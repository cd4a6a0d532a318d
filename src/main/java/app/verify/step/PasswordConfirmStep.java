/*
 * Step that checks the new input against the earlier value and then opens the next password screen
 * without any network call.
 */
package app.verify.step;

import android.text.TextUtils;

import com.telsavo.reader.system.TelsaVoApp;

import app.teenager.TeenagerManager;
import app.toast.ToastUtils;

public class PasswordConfirmStep extends FormStep {

    public PasswordConfirmStep(FormView view, String[] extras) {
        super(view, extras);
    }

    @Override
    public void focusPhone() {
        super.focusPhone();
        view.setTitle(2131822100);
        view.setSubmitEnabled(false);
    }

    @Override
    public void submitRequest() {
        // The next screen gets mode 3, the new input and the earlier value from extras.
        TeenagerManager.startPasswordActivity(view.getContext(), 3, getCombinedInput(), initialValue);
    }

    @Override
    public boolean validate() {
        // This goes on only when the new input differs from the value passed in; an equal value is
        // rejected, clears the fields and reopens the keyboard.
        if (!TextUtils.equals(initialValue, getCombinedInput())) {
            return true;
        }
        ToastUtils.showLong(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(2131822095));
        resetInputs();
        view.showKeyBoard(view.getPhoneView());
        return false;
    }
}
