package app.shelf.dialog;

import android.app.Dialog;

/**
 * 对话框创建到销毁的状态监听
 */
public interface DialogLifecycleListener {

    /**
     * 当对话框显示了
     */
    void onShow(Dialog dialog);

    /**
     * 当对话框消失了
     */
    void onDismiss(Dialog dialog);

    /**
     * 当对话框已取消
     */
    void onCancel(Dialog dialog);

}
