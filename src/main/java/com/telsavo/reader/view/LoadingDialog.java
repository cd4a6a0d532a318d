/*
 * Dialog that builds its own vertical layout in code: an indeterminate ProgressBar above a
 * TextView that shows only when a message is given. onCreate makes the window frame transparent,
 * and setColor tints both views.
 */
package com.telsavo.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small centred loading dialog: a spinner with an optional message under it. It has no
 * resources of its own; the views are built in code.
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels; at density 2 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        root.addView(progressBar);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(messageView);
        // Must come before setContentView, as a window feature cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        // Touching outside does not close it, but the back key still can, since cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Tints the spinner and the message with the given colour value.
     */
    public void setColor(int color) {
        // SRC_IN replaces the spinner's own colour with the given one while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        messageView.setTextColor(color);
    }
}
