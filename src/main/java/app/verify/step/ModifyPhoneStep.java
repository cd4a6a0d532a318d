/*
 * Step that sends the combined input through ReaderApi.postCharge. On success it turns the
 * teenager state off, records the closing time and opens the personal center. Server code 512
 * clears the form.
 */
package app.verify.step;

import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;

public class ModifyPhoneStep extends FormStep {

    public ModifyPhoneStep(FormView view, String[] extras) {
        super(view, extras);
    }

    @Override
    public void focusPhone() {
        super.focusPhone();
        view.setTitle(2131822088);
        view.setDescription(2131822089);
        view.setSubmitEnabled(false);
    }

    @Override
    public void onServerCode(int code) {
        // For code 512 the fields are cleared and typing restarts at the first one; the message or
        // error handling in ResponseCallback still runs afterwards.
        if (code == 512) {
            resetInputs();
            view.showKeyBoard(view.getPhoneView());
        }
    }

    @Override
    public void onSuccess(ZHResponse<String> response) {
        TeenagerManager.setTeenagerState(false);
        TeenagerManager.recordCloseTime();
        TeenagerManager.openPersonalCenter();
    }

    @Override
    public void submitRequest() {
        view.showLoading();
        ReaderApi.postCharge(getCombinedInput(), new ResponseCallback(view, this));
    }
}
