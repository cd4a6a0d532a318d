/*
 * List item wrapping a group of rows; its layout id doubles as its view type, and its holders are
 * MultipleDialogItemHolder.
 */
package app.ui.dialog.list;

import android.view.View;

import com.telsavo.reader.ui.base.dialog.multiple.MultipleDialogItemHolder;
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder;

import app.popup.list.ListItem;

import java.util.ArrayList;

public class DialogGroupItem extends ListItem<ArrayList<DialogListRow>> {

    public final int layoutRes;

    public DialogGroupItem(ArrayList<DialogListRow> data, int layoutRes) {
        super(data);
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        ArrayList<DialogListRow> data = getData();
        // A null group counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getLayoutId() {
        // A zero or negative layoutRes falls back to one fixed layout. For example, every group
        // built from rows with order 0 shares that layout and view type.
        return layoutRes > 0 ? layoutRes : 2131493364;
    }

    @Override
    public int getViewType() {
        return getLayoutId();
    }

    @Override
    public CommRecyclerViewViewHolder<ArrayList<DialogListRow>> createViewHolder(View view) {
        return new MultipleDialogItemHolder(view);
    }
}
