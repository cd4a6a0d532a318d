/*
 * Carries the activity and message bean from showDeleteDialog into the dialog callback. In onShow,
 * it only dismisses loading when offline; otherwise it calls ReaderApi.postMessageRead with the
 * bean's msgId and the activity's messageType, passing itself to DeleteResponseCallback. The
 * dialog is dismissed in both cases.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Dialog;

import com.telsavo.reader.net.bean.CircleMsgBean;

import app.net.api.ReaderApi;
import app.shelf.dialog.DialogStateCallback;

public class DeleteConfirmListener implements DialogStateCallback {
    public final CircleMsgActivity activity;
    public final CircleMsgBean bean;

    public DeleteConfirmListener(CircleMsgActivity activity,
                                 CircleMsgBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onShow(Dialog dialog) {
        if (activity.checkNoNetwork()) {
            activity.dismissLoading();
        } else {
            ReaderApi.postMessageRead(
                    bean.getMsgId(),
                    activity.messageType,
                    new DeleteResponseCallback(this)
            );
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.dismiss();
    }
}
