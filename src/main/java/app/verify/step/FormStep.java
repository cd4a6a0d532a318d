/*
 * Base for every step of a four-field entry form; the fields are filled in a fixed order of phone,
 * password, verify code and new password. Each setter stores its value and moves focus to the next
 * field, while delete clears the last filled one. submit runs validate and then the subclass's
 * submitRequest. ResponseCallback turns the server reply into onSuccess, onServerCode or onFinish
 * on the step. getCombinedInput joins the four values into the single string that subclasses send
 * or compare.
 */
package app.verify.step;

import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import app.net.api.LegacyApiCallback;
import app.util4.CharSequenceUtils;
import app.toast.ToastUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class FormStep implements FormController {

    /**
     * One value per input field, filled in order by the setters below; empty or null means that
     * field has not been entered yet.
     */
    public String phone;
    public String password;
    public String verifyCode;
    public String newPassword;

    public FormView view;
    /**
     * The first element of extras, if any; subclasses compare the input against it or pass it on.
     */
    public String initialValue;//extras

    public FormStep(FormView view, String[] extras) {
        this.view = view;
        if (extras != null) {
            initialValue = extras[0];
        }
    }

    public abstract void submitRequest();

    public boolean validate() {
        return true;
    }

    @Override
    public void focusFirstEmpty() {
        // Fields are checked in entry order, and once all are filled the focus lands on the last
        // one.
        if (CharSequenceUtils.isEmptyText(phone)) {
            view.requestFocus(view.getPhoneView());
        } else if (CharSequenceUtils.isEmptyText(password)) {
            view.requestFocus(view.getPasswordView());
        } else if (CharSequenceUtils.isEmptyText(verifyCode)) {
            view.requestFocus(view.getVerifyCodeView());
        } else {
            view.requestFocus(view.getNewPasswordView());
        }
    }

    @Override
    public void focusPhone() {
        view.requestFocus(view.getPhoneView());
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
        // Each setter moves focus to the next field once its value is non-empty and keeps it on
        // its own field when cleared.
        if (!CharSequenceUtils.isEmptyText(phone)) {
            view.requestFocus(view.getPasswordView());
        } else {
            view.requestFocus(view.getPhoneView());
        }
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
        if (!CharSequenceUtils.isEmptyText(password)) {
            view.requestFocus(view.getVerifyCodeView());
        } else {
            view.requestFocus(view.getPasswordView());
        }
    }

    @Override
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        if (!CharSequenceUtils.isEmptyText(verifyCode)) {
            view.requestFocus(view.getNewPasswordView());
        } else {
            view.requestFocus(view.getVerifyCodeView());
        }
    }

    @Override
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        // The last field gates submission: submit is enabled and the keyboard hidden only while it
        // holds text.
        if (!CharSequenceUtils.isEmptyText(newPassword)) {
            view.setSubmitEnabled(true);
            view.hideKeyBoard(view.getNewPasswordView());
        } else {
            view.setSubmitEnabled(false);
        }
    }

    @Override
    public void delete() {
        // Works like backspace across fields, clearing the last non-empty one from right to left;
        // with all fields empty it does nothing.
        if (!CharSequenceUtils.isEmptyText(newPassword)) {
            view.clearText(view.getNewPasswordView());
        } else if (!CharSequenceUtils.isEmptyText(verifyCode)) {
            view.clearText(view.getVerifyCodeView());
        } else if (!CharSequenceUtils.isEmptyText(password)) {
            view.clearText(view.getPasswordView());
        } else if (!CharSequenceUtils.isEmptyText(phone)) {
            view.clearText(view.getPhoneView());
        }
    }

    @Override
    public void onFinish() {//只针对报错，不包括正常流
    }

    @Override
    public void submit() {
        // Subclasses override validate to block the request; the base version always allows it.
        if (validate()) {
            submitRequest();
        }
    }

    @Override public void onSuccess(ZHResponse<String> response) {
    }

    @Override public void onServerCode(int code) {
    }

    public static class ResponseCallback extends LegacyApiCallback<ZHResponse<String>> {
        /**
         * Weak references keep a pending request from holding a closed screen or its step alive;
         * if either is gone the reply is dropped.
         */
        public final Reference<FormView> viewRef;
        public final Reference<FormController> controllerRef;

        public ResponseCallback(FormView view, FormController formController) {
            viewRef = new WeakReference<>(view);
            controllerRef = new WeakReference<>(formController);
        }

        @Override
        public void onError(Throwable error) {
            FormView view = viewRef.get();
            if (view == null) return;
            FormController controller = controllerRef.get();
            if (controller == null) return;
            ToastUtils.showLong(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(2131821520));
            view.hideLoading();
            controller.onFinish();
        }

        @Override
        public void onSuccess(ZHResponse<String> response) {
            FormView view = viewRef.get();
            if (view == null) return;
            FormController controller = controllerRef.get();
            if (controller == null) return;

            // Only a success response is handled as a success.
            if (isSuccess(response)) {
                view.hideLoading();
                controller.onSuccess(response);
            } else {
                // A failed reply that has a body reports its code first, so a step can react
                // before the message is shown.
                if (response != null) {
                    controller.onServerCode(response.getCode());
                }
                // A server message is shown as-is; without one, the generic error path runs and
                // shows the default toast.
                if (!isEmptyMessage(response)) {
                    view.hideLoading();
                    controller.onFinish();
                    ToastUtils.showLong(TelsaVoApp.mApp, response.getMessage());
                } else {
                    onError(null);
                }
            }
        }
    }

    /**
     * Clears the views and then the stored values, so the next getCombinedInput starts from
     * nothing.
     */
    public void resetInputs() {
        view.clearText(view.getNewPasswordView());
        view.clearText(view.getVerifyCodeView());
        view.clearText(view.getPasswordView());
        view.clearText(view.getPhoneView());
        phone = null;
        password = null;
        verifyCode = null;
        newPassword = null;
    }

    /**
     * Joins the four values in field order, e.g. "1","2","3","4" gives "1234".
     */
    public String getCombinedInput() {
        return phone + password + verifyCode + newPassword;
    }
}
