/*
 * Shows the copy layout as a popup above a view and reports copy and close to one listener. The
 * constructor wires the content click and the window's dismiss to the listener field, and show
 * sets that field before displaying. One popup can therefore be reused with a new anchor and
 * listener each time.
 */
package com.telsavo.reader.module.circle.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telsavo.reader.R;

/**
 * 长按帖子或回复内容时，在内容上方弹出的“复制”菜单
 */
public class CopyPopup extends PopupWindow {

    private OnCopyListener listener;

    public CopyPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_copy_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onCopy();
            }
            // Dismissing here means a copy tap fires onCopy first, then onDismiss through the
            // dismiss listener.
            dismiss();
        });
        setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    /**
     * 在 anchor 上方居中显示；点“复制”回调 onCopy，菜单关闭时（点击或点外面）回调 onDismiss
     */
    public void show(View anchor, OnCopyListener listener) {
        this.listener = listener;
        View content = getContentView();
        // The popup is not yet shown, so its wrap_content size is unknown until it is measured
        // here.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor of 300x100 and content of 120x40 give x=90, which centres it, and
        // y=-140, which lifts the popup from below the anchor to sit right on top of it.
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = -(anchor.getHeight() + content.getMeasuredHeight());
        showAsDropDown(anchor, x, y);
    }

    public interface OnCopyListener {
        void onCopy();

        void onDismiss();
    }
}
