/*
 * Supplies a ListView with one text row per string, reusing rows through a view holder and hiding
 * the divider under the last row. getCount reports 0 for a null list, so the ListView requests no
 * rows when no list is present.
 */
package app.shelf.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavo.reader.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; changes to the list appear only when the ListView next asks
     * for rows.
     */
    public List<String> items;
    public final LayoutInflater inflater;

    public StringListAdapter(Context context, List<String> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the item moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = this.items.get(position);
        ItemViewHolder holder;
        // A new row is inflated without being attached to the parent, and its views are cached in
        // a holder stored as the tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.dialog_list_item_string, parent, false);
            holder = new ItemViewHolder();
            holder.text = convertView.findViewById(R.id.tvContent);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }
        else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // 填充数据
        holder.text.setText(item);

        // 最后一个item没有分割线
        if (this.items.size() > 0) {
            if (position == (this.items.size() - 1)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public static class ItemViewHolder {
        public TextView text;
        public View divider;
    }
}
