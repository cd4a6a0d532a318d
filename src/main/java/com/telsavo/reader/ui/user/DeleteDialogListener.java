/*
 * Handles the confirm and cancel buttons of a dialog for deleting one private message. Confirming
 * sends a delete request for the message's id, and a reply judged successful removes that same
 * bean from the activity's adapter list. Both callback paths first hide the progress indicator and
 * end the list's refresh.
 */
package com.telsavo.reader.ui.user;

import android.app.Dialog;

import com.telsavo.reader.model.UserPrivateMsgBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

class DeleteDialogListener implements ConfirmDialogListener {
    private final MyMessageActivity activity;
    private final UserPrivateMsgBean bean;

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    DeleteDialogListener(MyMessageActivity activity, UserPrivateMsgBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onConfirm(final Dialog dialog) {
        // When the network is reported unavailable, no request is sent and the dialog just closes.
        if (!activity.isNetworkUnavailable()) {
            AccountApi.deletePrivateMessage(bean.getId(), new ApiCallback<ZHResponse<String>>() {
                @Override
                public void onError(Throwable throwable) {
                    MyMessageActivity.hideProgress(activity);
                    MyMessageActivity.getRefreshListView(activity).onRefreshComplete();
                    activity.showToast("删除失败");
                }

                @Override
                public void onSuccess(ZHResponse<String> message) {
                    MyMessageActivity.hideProgress(activity);
                    MyMessageActivity.getRefreshListView(activity).onRefreshComplete();
                    // A reply that is neither a success nor a server error shows no toast and
                    // leaves the list unchanged.
                    if (isSuccess(message)) {
                        activity.showToast(message.getResult());
                        MyMessageActivity.markMessageReadById(activity, bean.getId());
                        //去除list中的message
                        MyMessageActivity.getAdapter(activity).getItems().remove(bean);
                        MyMessageActivity.getAdapter(activity).notifyDataSetChanged();
                    } else if (isServerError(message)) {
                        activity.showToast("删除失败");
                    }
                }
            });
        }
        // Runs whether or not a request was sent, without waiting for either callback.
        dialog.dismiss();
    }
}
