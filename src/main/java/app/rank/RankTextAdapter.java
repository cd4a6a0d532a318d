/*
 * A plain list adapter that shows each string in a one-line row with a divider above it. setItems
 * replaces the list and refreshes the view. getView inflates a row once and caches its views in a
 * RankTextViewHolder tag, so recycled rows skip findViewById.
 */
package app.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavo.reader.R;

import java.util.List;

public class RankTextAdapter extends BaseAdapter {


    public LayoutInflater inflater;
    public List<String> items;
    public RankTextAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list shows no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final String line = items.get(position);

        RankTextViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(2131493253, null);
            holder = new RankTextViewHolder();
            holder.divider = convertView.findViewById(R.id.line_divider);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else {
            holder = (RankTextViewHolder) convertView.getTag();
        }
        holder.titleView.setText(line);
        // The first row hides its divider, so lines appear only between rows. Because rows are
        // recycled, the visibility is set again on every bind.
        holder.divider.setVisibility(position==0?View.GONE:View.VISIBLE);
        return convertView;
    }

    public static class RankTextViewHolder{
        public TextView titleView;
        public View divider;
    }
}
