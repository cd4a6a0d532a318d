/*
 * Callback fired when the item at the given index becomes selected.
 */
package app.filter;

import android.view.View;

public interface OnItemSelectListener {

    /**
     * Item被选中时被回调
     */
    void onItemSelect(View view, int index);

}
