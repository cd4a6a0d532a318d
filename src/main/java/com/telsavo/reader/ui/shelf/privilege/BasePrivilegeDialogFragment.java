/*
 * Base for a confirm-or-cancel dialog whose layout each subclass supplies. onCreateView inflates
 * that layout, finds the two buttons by fixed ids and binds this fragment as their click listener.
 * Either button dismisses the dialog and then runs the subclass's onConfirmClick or onCancelClick,
 * and the window is stretched to full height and centred horizontally.
 */
package com.telsavo.reader.ui.shelf.privilege;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;

public abstract class BasePrivilegeDialogFragment extends BaseDialogFragment {

    public View confirmButton;
    public View cancelButton;

    /**
     * Called after a click on the confirm button has already requested the dismiss.
     */
    public abstract void onConfirmClick();

    public abstract void onCancelClick();

    public abstract int getLayoutId();

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        // Every subclass is shown under this same tag.
        super.show(fragmentManager, "NewerPrivilegeDialogFragment");
    }

    public void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void initViews(View rootView) {
        confirmButton = rootView.findViewById(R.id.tv_receive);
        cancelButton = rootView.findViewById(R.id.tv_not_receive);
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_receive) {
            // dismissAllowingStateLoss does not throw if the fragment's state is already saved;
            // the subclass hook runs after the dismiss is requested.
            dismissAllowingStateLoss();
            onConfirmClick();
        } else if (id == R.id.tv_not_receive) {
            dismissAllowingStateLoss();
            onCancelClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no dialog there is no window to adjust, so the layout change is skipped.
        if (getDialog() == null) {
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //水平居中
        params.gravity = Gravity.CENTER_HORIZONTAL;
        //设置弹窗的高占据整个屏幕
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = createView(getLayoutId(), 0, container);

        // initViews must run before bindClickListeners, which uses the button fields it assigns.
        initViews(rootView);

        bindClickListeners();
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the dialog and is consumed; any other key returns false and gets default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }
}
