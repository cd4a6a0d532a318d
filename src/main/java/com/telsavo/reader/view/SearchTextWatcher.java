/*
 * Keeps a SearchEditView's icons in step with its text after each edit.
 */
package com.telsavo.reader.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** SearchEditView 的输入监听：有文字时在右侧显示清空图标，没有文字时只显示标题图标 */
class SearchTextWatcher implements TextWatcher {
    private final SearchEditView view;

    SearchTextWatcher(SearchEditView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Resets all four compound drawables each time: the label icon on the left, the clear icon
        // on the right only while text is non-empty, and top and bottom cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(view.labelIcon, null,
                TextUtils.isEmpty(s) ? null : view.clearIcon, null);
    }
}
