/*
 * Shows a bottom dialog that collects a delivery remark for a GiftRealityBean and reports the
 * outcome through RemarkCallback. onCreateView inflates the content, looks up the input and both
 * buttons and routes their clicks to onClick. onActivityCreated then pins the window to the bottom
 * at full width and installs the back-key handler. Confirm validates the trimmed text, writes it
 * into the bean and passes the bean to the callback, while cancel and the back key report a
 * cancellation. Callers set the bean and callback before showing, since confirm writes into the
 * bean whenever a callback is present.
 */
package com.telsavo.reader.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.GiftRealityBean;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;

public class GiftCenterRemarkDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    public EditText remarkInput;
    public Button cancelButton;
    public Button confirmButton;
    public GiftRealityBean giftBean;
    public RemarkCallback callback; // 回调接口

    // 显示弹窗
    @Override
    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, "NewerPrivilegeDialogFragment");
    }

    public final void initViews(View view) {
        LinearLayout clRoot = view.findViewById(R.id.ll_bg);
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.confirm_button);
        remarkInput = view.findViewById(R.id.remark_input);
        remarkInput.setFocusable(true);
        remarkInput.setFocusableInTouchMode(true);
        // Focus is requested here so the delayed keyboard toggle in onResume targets this field.
        remarkInput.requestFocus();
    }

    public final void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setGiftBean(GiftRealityBean giftBean) {
        this.giftBean = giftBean;
    }

    // 设置回调
    public void setCallback(RemarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Touching outside does nothing, so leaving goes through the buttons or the back key
        // handled in onKey.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancel_button) {
            // 处理取消按钮点击事件
            if (callback != null) {
                callback.onRemarkCancelled(this);
            }
        } else if (v.getId() == R.id.confirm_button) {
            // 处理确认按钮点击事件
            String remark = remarkInput.getText().toString().trim();
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(mContext, "未填写收货备注！", Toast.LENGTH_SHORT).show();
                // Each early return tracks the click itself, so the analytics call runs once on
                // every path through this method.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The limit applies to the trimmed length: 50 characters pass, 51 are rejected.
            if (remark.length() > 50) {
                Toast.makeText(mContext, "备注最大字数为50!", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (callback != null) {
                // The remark is stored on the bean only when a callback will receive it; the
                // callback also gets this dialog so it can close it.
                giftBean.remark = remark;
                callback.onRemarkConfirmed(this, giftBean);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = createView(2131493085, 0, container);
        initViews(contentView);
        bindClickListeners();
        return contentView;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Consumes the back key: the dialog closes with state loss allowed and the callback hears
        // a cancellation, as with the cancel button.
        if (i == KeyEvent.KEYCODE_BACK){
            this.dismissAllowingStateLoss();
            if (callback != null) {
                callback.onRemarkCancelled(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 500 ms after each resume on the looper of the thread calling onResume, toggling the
        // keyboard for the input focused in initViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) remarkInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                //切换系统键盘的显示状态
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Both methods receive the dialog so the receiver can dismiss it; confirm also receives the
     * bean with its remark already set.
     */
    public interface RemarkCallback {
        void onRemarkConfirmed(DialogFragment dialog, GiftRealityBean giftBean);
        void onRemarkCancelled(DialogFragment dialog);
    }
}
