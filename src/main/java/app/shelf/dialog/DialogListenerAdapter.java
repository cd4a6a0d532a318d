/*
 * Gives DialogStateListener empty onShow and onDismiss bodies; onDismiss(DialogInterface) from
 * OnDismissListener stays abstract for subclasses.
 */
package app.shelf.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 对话框显示和消失状态监听适配器
 */
public abstract class DialogListenerAdapter implements DialogStateListener, DialogInterface.OnDismissListener{

    @Override
    public void onShow(Dialog dialog) {}

    @Override
    public void onDismiss(Dialog dialog) {}

}
