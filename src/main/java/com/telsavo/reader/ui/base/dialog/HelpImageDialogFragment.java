/*
 * Shows a fixed help image in a dialog with a transparent, untitled window and a close icon that
 * dismisses it. No data is passed in: newInstance returns a bare fragment.
 */
package com.telsavo.reader.ui.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

public class HelpImageDialogFragment extends BaseDialogFragment {

    public static HelpImageDialogFragment newInstance() {
        return new HelpImageDialogFragment();
    }

    public final void bindCloseButton(View view) {
        ImageView btnClose = view.findViewById(R.id.iv_close);
        // If the layout has no iv_close view, no close handler is attached.
        if (btnClose == null) {
            return;
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 关闭弹框
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is changed before inflation. requestFeature has to happen before the dialog's
        // content view is set, which the fragment does only after onCreateView returns.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.dialog_novel_feature_help, container, false);
        bindCloseButton(root);
        return root;
    }

}
