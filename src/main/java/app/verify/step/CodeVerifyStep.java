/*
 * Step that sends the input only when it equals the value passed in as the first extra. A mismatch
 * shows a toast, clears all fields and restarts entry at the first one. The request goes through
 * ReaderApi.postNickname.
 */
package app.verify.step;

import com.telsavo.reader.system.TelsaVoApp;

import app.net.api.ReaderApi;
import app.util4.CharSequenceUtils;
import app.toast.ToastUtils;

public class CodeVerifyStep extends FormStep {

    public CodeVerifyStep(FormView view, String[] extras) {
        super(view, extras);
    }

    @Override
    public boolean validate() {
        // go on only when the input matches the value passed in
        if (CharSequenceUtils.contentEquals(initialValue, getCombinedInput())) {
            return true;
        }
        // On a mismatch all four fields are cleared, so entry restarts from the first one.
        ToastUtils.showLong(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(2131822091));
        resetInputs();
        view.showKeyBoard(view.getPhoneView());
        return false;
    }

    @Override
    public void submitRequest() {
        view.showLoading();
        ReaderApi.postNickname(getCombinedInput(), new ResponseCallback(view, this));
    }
}
