/*
 * Builds and shows a modal confirmation dialog from a fixed layout that has a title, a content
 * text, a confirm button and a cancel button. Every public overload passes its arguments on to the
 * ten-argument buildDialog. That method puts default text in place of any null or empty string,
 * wires both buttons to the caller's optional listeners, and can also block the back key. The
 * caller then calls show(), which sizes the window from the screen width using mContext before
 * displaying it, and later dismiss(). Both show() and dismiss() print and discard any exception
 * they hit.
 */
package com.telsavo.reader.net.download_support_resume.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util4.DisplayUtils;

import com.telsavo.reader.R;

/**
 * @Description: 删除提示 弹框
 */
public class DownLoadAlertDialog {

    /**
     * The wrapped Dialog, set only inside buildDialog; show() and dismiss() rely on it being
     * there.
     */
    private Dialog dialog;
    /**
     * Kept only so show() can look up the screen width.
     */
    private Context mContext;


    /**
     * Private, so instances exist only through buildDialog, which always sets both dialog and
     * mContext.
     */
    private DownLoadAlertDialog(){}


    /**
     * 创建一个 删除 dialog 包括默认的提示文字
     * @param context 需要用activit-context
     */
    public static DownLoadAlertDialog buildDialog(Context context, final View.OnClickListener confirmListener,boolean isClickOkDismissDialog, boolean isClickCancelDismissDialog){
        // Passing null for all four texts makes the full builder use its default title, content
        // and button labels; no cancel listener is attached.
        return buildDialog(context,null,null,null,null,confirmListener,null,isClickOkDismissDialog,isClickCancelDismissDialog);
    }


    /**
     * 创建一个 删除 dialog 包括默认的提示文字
     * @param context 需要用activit-context
     */
    public static DownLoadAlertDialog buildDialog(Context context, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener,boolean isClickOkDismissDialog, boolean isClickCancelDismissDialog){
        return buildDialog(context,null,null,null,null,confirmListener,cancelListener,isClickOkDismissDialog,isClickCancelDismissDialog);
    }

    /**
     * 创建一个 删除 dialog 包括默认的提示文字
     * @param context 需要用activit-context
     */
    public static DownLoadAlertDialog buildDialog(Context context, String titleText, String contentText, String confirmText, String cancelText,boolean isClickOkDismissDialog, boolean isClickCancelDismissDialog){
        return buildDialog(context,titleText,contentText,confirmText,cancelText,null,null,isClickOkDismissDialog,isClickCancelDismissDialog);
    }

    /**
     * 创建一个 删除 dialog 包括默认的提示文字
     * @param context 需要用activit-context
     */
    public static DownLoadAlertDialog buildDialog(Context context, String titleText, String contentText, String confirmText, String cancelText, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener,boolean isClickOkDismissDialog, boolean isClickCancelDismissDialog){
        // disableBack is fixed to false here, so the back key is blocked only when the
        // ten-argument overload is called with true.
        return buildDialog(context,titleText,contentText,confirmText,cancelText,confirmListener,cancelListener,isClickOkDismissDialog,isClickCancelDismissDialog,false);
    }

    /**
     * 创建一个 删除 dialog , 当isClickOkDismissDialog =true时onConfirm点击自动dismiss,
     * 当isClickCancelDismissDialog =true时onCancel点击自动dismiss
     * @param context 需要用activit-context
     * @param isClickOkDismissDialog 确定事件处理完是否需要自动dismiss dialog
     * @param isClickCancelDismissDialog 取消事件处理完是否需要自动dismiss dialog
     * @param disableBack 屏蔽返回键
     */
    public static DownLoadAlertDialog buildDialog(Context context, String titleText, String contentText, String confirmText, String cancelText, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, final boolean isClickOkDismissDialog, final boolean isClickCancelDismissDialog, boolean disableBack){
        final DownLoadAlertDialog listenAlertDialog = new DownLoadAlertDialog();
        listenAlertDialog.mContext = context;
        listenAlertDialog.dialog = new Dialog(context,R.style.common_dialog_display_style);
        listenAlertDialog.dialog.setContentView(R.layout.layout_dialog_delete_tip);
        // A null or zero-length argument gets built-in default text, so passing "" for titleText
        // shows the same title as passing null.
        titleText=titleText!=null&&titleText.length()>0?titleText: "删除提示";
        contentText=contentText!=null&&contentText.length()>0?contentText: "确定要删除该数据?";
        confirmText=confirmText!=null&&confirmText.length()>0?confirmText: "确定";
        cancelText=cancelText!=null&&cancelText.length()>0?cancelText: "取消";
        ((TextView)listenAlertDialog.dialog.findViewById(R.id.title)).setText(titleText);
        ((TextView)listenAlertDialog.dialog.findViewById(R.id.content)).setText(contentText);
        ((TextView)listenAlertDialog.dialog.findViewById(R.id.btnConfirm)).setText(confirmText);
        ((TextView)listenAlertDialog.dialog.findViewById(R.id.btnCancel)).setText(cancelText);
        // Consuming every touch on the main container keeps taps on the dialog body from falling
        // through. Together with setCanceledOnTouchOutside(false), the dialog closes only through
        // the buttons, the back key or dismiss().
        listenAlertDialog.dialog.findViewById(R.id.main_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        listenAlertDialog.dialog.setCanceledOnTouchOutside(false);
        listenAlertDialog.dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs before the optional dismiss. When
                // isClickOkDismissDialog is false, the dialog stays open until the caller
                // dismisses it.
                if (confirmListener != null) confirmListener.onClick(v);
                if (isClickOkDismissDialog)listenAlertDialog.dialog.dismiss();
            }
        });
        listenAlertDialog.dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs in the opposite order to confirm: the dialog is dismissed first (if
                // requested), then the listener is called.
                if (isClickCancelDismissDialog)listenAlertDialog.dialog.dismiss();
                if (cancelListener != null) cancelListener.onClick(v);
            }
        });
        // The dismiss listener has an empty body, so dismissing triggers no extra action.
        listenAlertDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        if(disableBack){
            listenAlertDialog.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back-key event (repeat count 0) is consumed. Returning false
                    // lets other keys and repeated back events reach the default handling.
                    if (keyCode ==KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        return listenAlertDialog;
    }


    public void show() {
        try {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is the screen width that DisplayUtils reports, minus 120; for example,
            // 1080 gives a width of 960.
            lp.width= DisplayUtils.getScreenWidth(mContext) - 120;
            window.setAttributes(lp);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            // A failure while dismissing is printed and ignored as well.
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
