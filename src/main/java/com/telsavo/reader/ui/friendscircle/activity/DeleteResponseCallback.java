/*
 * Handles the response to the request DeleteConfirmListener sends. On success, it removes the bean
 * from the adapter's item list with List.remove(Object), which matches by equals, refreshes the
 * list, toasts the result and shows the empty state when no rows remain. A failed non-null
 * response only toasts, and errors are ignored.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.SimpleResponseCallback;

public class DeleteResponseCallback extends SimpleResponseCallback<ZHResponse<String>> {

    public final DeleteConfirmListener listener;

    public DeleteResponseCallback(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ZHResponse<String> result, int sourceType) {
        if (isSuccess(result)) {
            listener.activity.adapter.getItems().remove(listener.bean);
            listener.activity.adapter.notifyDataSetChanged();
            listener.activity.showToast2(result.getResult());
            if (listener.activity.adapter.getItems().size() == 0) {
                listener.activity.showEmptyState();
            }
        } else if (result != null) {
            listener.activity.showToast2(result.getResult());
        }
    }

    @Override
    public void onError(ZHResponse<String> response, int t) {

    }
}
