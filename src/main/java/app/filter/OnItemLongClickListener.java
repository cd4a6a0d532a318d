/*
 * Callback for a long press on an item, given its view and position index.
 */
package app.filter;

import android.view.View;

public interface OnItemLongClickListener {

    boolean onItemLongClick(View view, int index);

}
