// Stand-in for QQ Open SDK's com.tencent.tauth.IUiListener: the result callback of login and share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
