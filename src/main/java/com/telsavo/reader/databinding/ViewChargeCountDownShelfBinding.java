/*
 * Implements ViewBinding by returning its public, reassignable plain View field from getRoot, with
 * no inflation.
 */
package com.telsavo.reader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewChargeCountDownShelfBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
