/*
 * Code-matching step that sends the input together with an extra value taken from the second
 * element of extras. On success it shows a toast and opens the personal center.
 */
package app.verify.step;

import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;
import app.toast.ToastUtils;

public class TokenVerifyStep extends CodeVerifyStep {

    /**
     * The second element of extras when there are at least two; otherwise null, and it is still
     * passed to postBindWithSpec.
     */
    public String extraParam;

    public TokenVerifyStep(FormView view, String[] extras) {
        super(view, extras);
        if (extras != null && extras.length >= 2) {
            extraParam = extras[1];
        }
    }

    @Override
    public void focusPhone() {
        super.focusPhone();
        view.setTitle(2131822090);
        view.setSubmitEnabled(false);
    }

    @Override
    public void onSuccess(ZHResponse<String> response) {
        // Unlike BindStep, success leaves the teenager state unchanged and only shows a toast
        // before opening the personal center.
        ToastUtils.showLong(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(2131822101));
        TeenagerManager.openPersonalCenter();
    }

    @Override
    public void submitRequest() {
        view.showLoading();
        ReaderApi.postBindWithSpec(extraParam, getCombinedInput(), new ResponseCallback(view, this));
    }
}
