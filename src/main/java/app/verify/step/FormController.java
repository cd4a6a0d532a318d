/*
 * Actions a form step accepts from the screen: field entry, deletion, focus, submission, and the
 * results of its server request.
 */
package app.verify.step;

import com.telsavo.reader.net.response.ZHResponse;

public interface FormController {
    void focusFirstEmpty();

    void focusPhone();

    void submit();

    void delete();

    void setNewPassword(String s);

    void setVerifyCode(String s);

    void setPassword(String s);

    void setPhone(String s);

    void onFinish();

    void onSuccess(ZHResponse<String> response);

    void onServerCode(int code);
}
