/*
 * Step whose focusPhone also starts a status request. A result of "1" turns the teenager state on,
 * closes the screen and opens the book store, while any other result turns it off and leaves the
 * form open. Submitting opens the password screen with mode 5.
 */
package app.verify.step;

import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;
import app.util4.CharSequenceUtils;

public class SubmitStep extends FormStep {

    public SubmitStep(FormView view, String[] extras) {
        super(view, extras);
    }

    @Override
    public void onFinish() {
        view.finish();
    }

    @Override
    public void focusPhone() {
        super.focusPhone();
        view.setTitle(2131822096);
        view.setDescription(2131822098);
        view.setSubmitEnabled(false);

        // Focusing the form also starts a request, and onSuccess decides the teenager state from
        // its result.
        view.showLoading();
        ReaderApi.getCommonList(new ResponseCallback(view, this));
    }

    @Override
    public void onSuccess(ZHResponse<String> response) {
        if (CharSequenceUtils.contentEquals(response.getResult(), "1")) {
            TeenagerManager.setTeenagerState(true);
            view.finish();
            TeenagerManager.openBookStore();
        } else{
            TeenagerManager.setTeenagerState(false);
        }
    }

    @Override
    public void submitRequest() {
        // Submitting sends no request; it hands the entered value to the password screen with mode
        // 5.
        TeenagerManager.startPasswordActivity(view.getContext(), 5, getCombinedInput());
    }
}
