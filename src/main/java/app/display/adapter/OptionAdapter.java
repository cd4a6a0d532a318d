/*
 * List adapter that shows one row per string option. The row at selectedIndex gets a highlight
 * text color and a visible icon, while every other row gets the plain color and a hidden icon.
 * setItems replaces the list and clamps the selection into range, and getView reuses rows through
 * a ViewHolder stored as the view's tag.
 */
package app.display.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.display.R;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends BaseAdapter {

    public List<String> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * Index of the highlighted row; it starts at the first row.
     */
    public int selectedIndex = 0;

    public OptionAdapter(Context context) {
        initInflater(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.l, null);
            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.m0);
            viewHolder.icon = convertView.findViewById(R.id.l0);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the color and the icon visibility, because a recycled row may still
        // show another row's state.
        if (selectedIndex == position) {
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.c));
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.d));
            viewHolder.icon.setVisibility(View.GONE);
        }
        String item = getItem(position);
        viewHolder.title.setText(item);
        return convertView;
    }

    /**
     * Keeps the Context because getView needs it for color lookups.
     */
    public final void initInflater(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is stored by reference, and no notifyDataSetChanged is issued, so callers must
     * trigger a redraw. Example: with 3 items, -2 becomes 0 and 7 becomes 2; with an empty list
     * the index becomes -1, so no row is highlighted.
     */
    public void setItems(List<String> items, int selectedIndex) {
        this.items = items;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        this.selectedIndex = selectedIndex >= items.size() ? (this.items.size() - 1) : selectedIndex;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
