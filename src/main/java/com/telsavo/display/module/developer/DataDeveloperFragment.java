/*
 * Builds the fragment with a "label" argument whose value is the literal "label" and supplies
 * R.layout.d as its layout; everything else is inherited from BaseDataFragment.
 */
package com.telsavo.display.module.developer;

import android.os.Bundle;

import com.telsavo.display.R;
import com.telsavo.display.module.show.BaseDataFragment;

public class DataDeveloperFragment extends BaseDataFragment {
    public static DataDeveloperFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("label","label");
        DataDeveloperFragment fragment = new DataDeveloperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.d;
    }
}
