/*
 * Callback contract for one share flow: start, success, error, cancel and finish, dialog showing
 * and dismissal, loading, raw result codes, and a per-type filter through canHandleType.
 */
package app.share.listener;

import app.share.ShareChannel;

public interface ShareActionListener {

    /**
     * 分享取消
     */
    void onShareCancel();

    /**
     * 分享失败
     */
    void onShareError();

    /**
     * 分享完成
     */
    void onShareFinish();

    /**
     * 分享开始
     */
    void onShareStart();

    /**
     * 分享成功回调
     */
    void onShareSuccess();

    void onDialogShown();

    void onShowDialog(ShareChannel shareChannel);

    void onShareResult(int requestCode, int resultCode);

    void onLoadingStart();

    boolean canHandleType(int i);

    void onDismiss();
}
