/*
 * A plain message dialog: createWithData builds one with the given params, and its layout is the
 * same common one its parent uses.
 */
package com.telsavo.reader.ui.base.dialog;

import com.telsavo.reader.R;

import app.ui.base.DialogParamBuilder;

/**
 * 使用： 创建createWithData即可。
 */
public class MessageDialogFragment extends CommonDialogFragment {


    public static MessageDialogFragment createWithData(DialogParamBuilder params) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        CommonDialogFragment.attachData(fragment, params);
        return fragment ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

}
