/*
 * Keeps its own list of tag strings and shows each one as a centred TextView with 12sp text and
 * 8dp of padding on the left and right. setTags replaces the list and tells the attached view to
 * redraw.
 */
package app.reader.core.ui.cover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyword tags of a book, one text item each, for the cover's horizontal tag row.
 */
public class TagAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's strings are copied into this list, so later changes to the caller's list only
     * show after setTags is called again.
     */
    private final List<String> tags = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    public void setTags(List<String> list) {
        tags.clear();
        // A null list leaves the adapter empty, with a count of 0.
        if (list != null) {
            tags.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 8dp to pixels; at a density of 2.0 this gives 16 px. A reused view gets its
        // styling set again along with its text.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setText(tags.get(position));
        return view;
    }
}
