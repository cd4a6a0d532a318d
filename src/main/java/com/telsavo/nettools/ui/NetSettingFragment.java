/*
 * Shows the name currently selected in NetHookManager and opens one of two settings screens on
 * click: the view with id M starts NetWeakActivity and the view with id L starts
 * JalneTroSettingActivity. Views are wired in onViewCreated, and the name is read again in
 * onResume so a choice made on the opened screen shows on return.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telsavo.nettools.R;

import app.tools.net.weak.NetHookManager;

public class NetSettingFragment extends Fragment implements View.OnClickListener {
    public TextView valueView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews, because initViews assigns valueView and refreshValue writes to it.
        refreshAfterCreate();
        initExtras();
    }

    public final void initExtras(){

    }

    public final void refreshAfterCreate() {
        refreshValue();
    }

    public final void initViews(View root) {
        root.findViewById(R.id.M).setOnClickListener(this);
        root.findViewById(R.id.L).setOnClickListener(this);
        valueView = root.findViewById(R.id.G0);
    }

    public final void refreshValue() {
        valueView.setText(NetHookManager.getInstance().getSelectedName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is read again on every resume, so returning from NetWeakActivity shows the
        // newly chosen name. On first show this repeats the read done in onViewCreated.
        refreshValue();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.M) {
            NetWeakActivity.start(getContext());
        } else if (v.getId() == R.id.L) {
            JalneTroSettingActivity.start(getContext());
        }
    }
}
