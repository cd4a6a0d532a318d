package core.module.social.callback;

import core.module.social.model.AuthResult;

/**
 * Outcome of one third-party sign-in; platform is the number the sign-in was started with.
 */
public interface AuthCallback {

    void onAuthSuccess(int platform, AuthResult result);

    void onAuthError(int platform, String message);

    void onAuthCancel(int platform);

    void onAppNotInstalled(int platform);
}
