/*
 * Binds string rows for a single-choice list and ticks the row whose position equals selected.
 */
package app.shelf.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;

import app.friends.adapter.BaseListAdapter;

public class SingleChoiceAdapter extends BaseListAdapter<String> {

    /**
     * Index of the row that gets the tick; a value that matches no position, such as -1, ticks no
     * row.
     */
    public int selected;

    public SingleChoiceAdapter(Context context, int itemViewResourceId, int selected) {
        super(context, itemViewResourceId);
        this.selected = selected;
    }

    @Override
    public void bindView(int position, View convertView) {
        TextView text = ViewCache.findView(convertView, R.id.tvName);
        ImageView tick = ViewCache.findView(convertView, R.id.ivTick);
        text.setText(this.getItem(position));
        // Both branches set the icon and the selected state because a reused row may still carry
        // the tick from another position; resource 0 clears the image.
        if (this.selected == position) {
            tick.setImageResource(R.drawable.icon_tick);
            text.setSelected(true);
        }
        else {
            tick.setImageResource(0);
            text.setSelected(false);
        }
    }
}
