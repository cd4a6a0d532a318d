/*
 * Sends the concatenated four-field input for a server check. A result of "1" opens the password
 * screen with mode 2 and closes this screen. Any other result shows a toast, clears every field
 * and puts the keyboard back on the first one.
 */
package app.verify.step;

import android.text.TextUtils;

import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;
import app.toast.ToastUtils;

public class CaptchaStep extends FormStep {

    public CaptchaStep(FormView view, String[] extras) {
        super(view, extras);
    }

    @Override
    public void focusPhone() {
        super.focusPhone();
        view.setTitle(2131822099);
        view.setDescription(2131822092);
        view.setSubmitEnabled(false);
        view.showHint();
    }

    @Override
    public void submitRequest() {
        view.showLoading();
        // The callback holds this step and its view only weakly, so a closed screen simply drops
        // the reply.
        ReaderApi.postCheck(getCombinedInput(), new ResponseCallback(view, this));
    }

    @Override
    public void onSuccess(ZHResponse<String> response) {
        if (TextUtils.equals("1", response.getResult())) {
            // Mode 2 is also the number StepFactory.create maps to PasswordConfirmStep.
            TeenagerManager.startPasswordActivity(view.getContext(), 2, getCombinedInput());
            view.finish();

        } else {
            ToastUtils.showLong(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(2131822093));
            resetInputs();
            view.showKeyBoard(view.getPhoneView());
        }
    }
}
