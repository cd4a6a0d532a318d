/*
 * An adapter that is always empty: it reports zero items, returns null for any item or view, and
 * uses the position as the item id.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PlaceholderAdapter extends BaseAdapter {

    /** Unsupported; always throws. */
    public void setSelectedPosition(int position) {
        throw null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
