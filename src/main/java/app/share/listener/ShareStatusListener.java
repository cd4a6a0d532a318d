/*
 * Callbacks for a share's code changes, content ready per type, errors and state changes.
 */
package app.share.listener;

import app.share.model2.ShareContent;

public interface ShareStatusListener {
    void onCodeChanged(int errorCode);

    void onContentReady(int type, ShareContent shareContent);

    void onError(int type, String errorMessage);

    void onStateChanged(int state);
}
