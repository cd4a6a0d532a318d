package com.telsavo.reader.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.toast.ToastUtils;

/** The search button searches the box's text from page 1, as the Enter key does. */
class SearchButtonClickListener implements View.OnClickListener {

    private final ActivitySearch activity;

    SearchButtonClickListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        String text = activity.searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(activity, "搜索字不能为空!");
            return;
        }
        activity.keyword = text;
        activity.searchFirstPage();
    }
}
