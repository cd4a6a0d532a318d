/*
 * Tester variant of the data screen: all behavior comes from BaseDataFragment, with its own layout
 * and a factory that attaches a fixed label argument.
 */
package com.telsavo.display.module.tester;

import android.os.Bundle;

import com.telsavo.display.R;
import com.telsavo.display.module.show.BaseDataFragment;

public class DataTesterFragment extends BaseDataFragment {
    public static DataTesterFragment newInstance() {
        
        Bundle args = new Bundle();
        args.putString("label", "label");
        DataTesterFragment fragment = new DataTesterFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.f;
    }


}
