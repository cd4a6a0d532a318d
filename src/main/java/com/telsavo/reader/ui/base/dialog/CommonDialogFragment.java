/*
 * Shows a centered message dialog built from a DialogParamBuilder. The builder is attached with
 * setDialogData before the dialog is shown. onCreateView then inflates getLayoutId(), and
 * bindAllViews fills the bottom text, the message and the two buttons from the builder.
 * onActivityCreated sizes the window and applies the builder's outside-touch cancel flag. A button
 * click opens that button's protocol or web URL, then hands the dialog to the button's listener
 * or, with no listener, dismisses it; when the fragment is destroyed, the builder's neutral
 * listener receives the dialog.
 */
package com.telsavo.reader.ui.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.ui.base.DialogParamBuilder;
import app.card.feed.ProtocolExecutor;
import app.util4.HtmlUtils;
import app.util4.ScreenUtils;

public class CommonDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Read by every bind step and by the window setup; while it is null, bindAllViews fills
     * nothing and the outside-touch cancel setting is left untouched.
     */
    public DialogParamBuilder dialogData;

    /**
     * Sets the params on the given fragment and returns that same instance, so a subclass factory
     * can create its own type and still attach data through here.
     */
    public static CommonDialogFragment attachData(CommonDialogFragment fragment, DialogParamBuilder params) {
        fragment.setDialogData(params);
        return fragment;
    }

    /**
     * 按钮点击：打开链接，然后回调或关闭弹框
     *
     * @param url    链接
     * @param listener  点击之后的回调。
     */
    @SensorsDataInstrumented
    private void onActionClick(String url, DialogParamBuilder.DialogButtonListener listener, View v) {
        // A scheme URL recognized by ProtocolExecutor is handed to it, and any other non-empty URL
        // opens in the in-app web view. An empty or null URL opens nothing but still reaches the
        // listener-or-dismiss step below.
        if (ProtocolExecutor.isZhScheme(url)) {
            ProtocolExecutor.execute(context, url);
        } else if (!TextUtils.isEmpty(url)) {
            ActivityCommonWebView.startWithUrl(context, url);
        }
        // With a listener the dialog is left open and closing it is up to the listener; without
        // one it is dismissed with dismissAllowingStateLoss, which does not throw if the host has
        // already saved its state.
        if (listener != null) {
            listener.onDialogAction(getDialog());
        } else {
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final boolean hasText(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Binds both buttons first, then picks backgrounds from which of them have text. The checks
     * use the same hasText test as bindClickableText, so a hidden button never counts as showing.
     */
    public final void bindTextViews(DialogParamBuilder data, View parent) {
        TextView leftButton = parent.findViewById(R.id.btnLeft);
        String cancelText = data.getNegativeButton();
        bindLeftButton(data, leftButton, cancelText);

        TextView rightButton = parent.findViewById(R.id.btnRight);
        String okText = data.getPositiveButton();
        bindRightButton(data, rightButton, okText);
        boolean rightHasText = hasText(okText);
        boolean leftHasText = hasText(cancelText);
        applyButtonBackgrounds(leftButton, rightButton, leftHasText, rightHasText);
    }

    public final void bindTitleView(DialogParamBuilder data, View parent) {
        // Fills R.id.mTvDesc from the builder's message fields; setTextOrSpanned prefers the plain
        // string over the Spanned value.
        TextView tvContent = parent.findViewById(R.id.mTvDesc);
        setTextOrSpanned(tvContent, data.getMessage(), data.getSpannedMessage());
    }

    public final void bindLeftButton(DialogParamBuilder data, TextView button, String cancelText) {
        // A layout without this id gives null here; the button is skipped, and
        // applyButtonBackgrounds then styles only the other side.
        if (button == null) {
            return;
        }
        String url = data.getNegativeProtocol();
        DialogParamBuilder.DialogButtonListener listener = data.getNegativeListener();
        bindClickableText(button, cancelText, url, listener);
    }

    public final void bindRightButton(DialogParamBuilder data, TextView button, String okText) {
        if (button == null) {
            return;
        }
        String url = data.getPositiveProtocol();
        DialogParamBuilder.DialogButtonListener listener = data.getPositiveListener();
        bindClickableText(button, okText, url, listener);
    }

    public final void bindBottomText(DialogParamBuilder data, View parent) {
        // Fills R.id.tv_bottom_text from the builder's title fields, with the same string-first
        // rule as the message.
        TextView tvTitle = parent.findViewById(R.id.tv_bottom_text);
        String title = data.getTitle();
        setTextOrSpanned(tvTitle, title, data.getSpannedTitle());
    }

    public final void bindAllViews(View root) {
        DialogParamBuilder params = dialogData;
        // Bails out when no params were attached or inflation gave no view, so the layout keeps
        // its defaults.
        if (params == null || root == null) {
            return;
        }
        bindBottomText(params, root);
        bindTitleView(params, root);
        bindTextViews(params, root);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Width is 82% of the screen width, truncated by the int cast; on a 1080-pixel screen,
        // 1080 * 0.82 = 885.6 becomes 885 pixels.
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.CENTER;
        attrs.width = (int) (ScreenUtils.getScreenWidth(TelsaVoApp.mApp) * 0.82);
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
        // Routes the dialog's key events to this fragment's inherited onKey.
        dialog.setOnKeyListener(this);

        DialogParamBuilder params = dialogData;
        if (params != null) {
            // This only governs touches outside the window; back-key cancel is not changed by this
            // call.
            dialog.setCanceledOnTouchOutside(params.getCancelable());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Called from onDestroy, so the neutral listener runs on every destroy of the fragment,
     * whichever button or action closed the dialog.
     */
    public final void invokeDismissCallback() {
        DialogParamBuilder params = dialogData;
        if (params == null) {
            return;
        }
        DialogParamBuilder.DialogButtonListener listener = params.getNeutralListener();
        if (listener == null) {
            return;
        }
        listener.onDialogAction(getDialog());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        // createView receives the layout id, 0 and the container; the inflater passed to
        // onCreateView is not used.
        View dialogView = createView(layout, 0, container);
        bindAllViews(dialogView);
        return dialogView;
    }

    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    /**
     * Uses the one-button background only when exactly one button will show. With both views
     * present, text on just one side styles that side; with one view absent, the other gets it if
     * it has text. Both with text, or both empty, keep the layout's own backgrounds. For example,
     * an empty negative text and "OK" positive text style only the right button.
     */
    public final void applyButtonBackgrounds(TextView left, TextView right, boolean leftHasText, boolean rightHasText) {
        if (left != null && right != null) {
            if (!leftHasText && rightHasText) {
                // 只有右按钮
                Drawable drawable = ScreenUtils.getDrawable(context, R.drawable.center_dialog_bottom_one_btn);
                setViewBackground(right, drawable);
            } else if (leftHasText && !rightHasText) {
                // 只有左按钮
                Drawable drawable = ScreenUtils.getDrawable(context, R.drawable.center_dialog_bottom_one_btn);
                setViewBackground(left, drawable);
            }
        }else {
            if (left == null) {
                if (rightHasText) {
                    Drawable drawable = ScreenUtils.getDrawable(context, R.drawable.center_dialog_bottom_one_btn);
                    setViewBackground(right, drawable);
                }
            }else if (right == null) {
                if (leftHasText) {
                    Drawable drawable = ScreenUtils.getDrawable(context, R.drawable.center_dialog_bottom_one_btn);
                    setViewBackground(left, drawable);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invokeDismissCallback();
    }

    public final void bindClickableText(TextView view, String text, String url, DialogParamBuilder.DialogButtonListener listener) {
        // Text is parsed as HTML before display. The lambda captures this url and listener, so
        // changing the builder after binding does not affect a bound button.
        if (hasText(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(HtmlUtils.fromHtml(text));
            // 点击事件
            view.setOnClickListener(v -> onActionClick(url, listener, v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void setDialogData(DialogParamBuilder dialogData) {
        this.dialogData = dialogData;
    }

    public final void setTextOrSpanned(TextView view, String text, Spanned spanned) {
        // The HTML string wins when both are set, and the Spanned value is shown as is without
        // HTML parsing. When both are empty the view is set to GONE, so it takes no space.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(HtmlUtils.fromHtml(text));
        } else if (!TextUtils.isEmpty(spanned)) {
            view.setText(spanned);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public final void setViewBackground(TextView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // A null drawable keeps the current background instead of clearing it.
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }
}
