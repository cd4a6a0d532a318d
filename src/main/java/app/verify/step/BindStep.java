/*
 * Code step that, once the server accepts the entered value, turns the teenager state on and opens
 * the book store; validation and the request are inherited.
 */
package app.verify.step;

import com.telsavo.reader.net.response.ZHResponse;

import app.teenager.TeenagerManager;

public class BindStep extends CodeVerifyStep {

    public BindStep(FormView view, String[] extras) {
        super(view, extras);
    }

    @Override
    public void focusPhone() {
        super.focusPhone();
        view.setTitle(2131822090);
        view.setDescription(2131822097);
        view.setSubmitEnabled(false);
    }

    @Override
    public void onSuccess(ZHResponse<String> response) {
        TeenagerManager.setTeenagerState(true);
        TeenagerManager.openBookStore();
    }
}
