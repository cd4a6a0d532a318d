/*
 * Defers a subclass's data load until its view exists and the fragment is visible, then runs it
 * once per created view. onCreateView re-arms the one-shot isPrepared flag and marks the view as
 * created, while onHiddenChanged and setUserVisibleHint switch visibility through markVisible and
 * markHidden. Both paths end in loadIfReady, which calls loadData only when all three flags hold.
 * The lifecycle overrides also forward each event to the analytics helper.
 */
package com.telsavo.reader.ui.friendscircle.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class LazyFragment extends Fragment {
    public boolean isCreateView;
    public boolean isFragmentVisible;
    /**
     * True while a load is still owed for the current view. It starts true so the first view can
     * load.
     */
    public boolean isPrepared = true;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void loadData();

    // Loads once, after the view exists and the fragment has become visible.
    public void loadIfReady() {
        if (this.isCreateView && this.isFragmentVisible && this.isPrepared) {
            // Cleared before loadData runs, so a later visibility flip, or a call made from inside
            // loadData, cannot load the same view twice.
            this.isPrepared = false;
            loadData();
        }
    }

    /**
     * Sets the flag and loads if the view already exists and has not loaded yet.
     */
    public void markVisible() {
        this.isFragmentVisible = true;
        loadIfReady();
    }

    /**
     * Leaves isPrepared alone, so showing the fragment again after hiding it does not reload.
     */
    public void markHidden() {
        this.isFragmentVisible = false;
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-armed on every view creation, so a destroyed and recreated view loads once more.
        this.isPrepared = true;
        View contentView = createContentView(inflater, container, savedInstanceState);
        // Set only after createContentView returns, so loadData always sees an inflated view. If
        // the fragment was already visible, the load happens right here.
        this.isCreateView = true;
        loadIfReady();
        return contentView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // After this, visibility changes cannot trigger a load until onCreateView runs again.
        this.isCreateView = false;
    }

    @Override // androidx.fragment.app.Fragment
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            markVisible();
        } else {
            markHidden();
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override // androidx.fragment.app.Fragment
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass instead of using the argument directly.
        if (getUserVisibleHint()) {
            markVisible();
        } else {
            markHidden();
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override // androidx.fragment.app.Fragment
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override // androidx.fragment.app.Fragment
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override // androidx.fragment.app.Fragment
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
