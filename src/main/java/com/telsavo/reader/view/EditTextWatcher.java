/*
 * Watches the text of a LayoutEditComponent and clears its error state as soon as the text
 * changes.
 */
package com.telsavo.reader.view;

import android.text.Editable;
import android.text.TextWatcher;

/** LayoutEditComponent 的输入监听：输入变化后隐藏警告图标 */
class EditTextWatcher implements TextWatcher {
    private final LayoutEditComponent component;

    EditTextWatcher(LayoutEditComponent component) {
        this.component = component;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, deletions included, so any edit removes the warning.
        component.setError(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
