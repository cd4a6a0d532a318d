/*
 * Dialog callback for the unfollow confirm in CircleAdapter2; it holds the adapter and bean so
 * UnfollowCallback can update the row.
 */
package app.friends.adapter;

import android.app.Dialog;

import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.ui.base.BaseActivity;

import app.net.api.ReaderApi;
import app.shelf.dialog.DialogStateCallback;

public class UnfollowDialogListener implements DialogStateCallback {

    public final CircleAdapter2 adapter;
    public final CircleBean bean;

    public UnfollowDialogListener(CircleAdapter2 adapter, CircleBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onShow(Dialog dialog) {
        // With no network the request is skipped, but the dialog is dismissed either way; the
        // adapter's context must be a BaseActivity.
        boolean hasNoNetwork = ((BaseActivity) adapter.context).checkNoNetwork();
        if (!hasNoNetwork) {
            ReaderApi.followForumEnabled(bean.getId(), new UnfollowCallback(this));
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.dismiss();
    }
}
