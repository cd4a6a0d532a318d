package app.shelf.dialog;

import android.app.Dialog;

/**
 * 对话框显示和消失状态监听
 */
public interface DialogStateListener {

    /**
     * 当对话框显示了
     */
    void onShow(Dialog dialog);

    /**
     * 当对话框消失了
     */
    void onDismiss(Dialog dialog);

}
