/*
 * Feeds a list widget with vote income records, one row per record showing its type info, time and
 * vote count in the vote_record_item layout. Callers either replace the backing list with setItems
 * or grow it page by page with appendItems. Both call notifyDataSetChanged, so the widget queries
 * getCount and getView again. getView reuses recycled rows through a holder kept in the row's tag,
 * so the three view lookups happen only once per inflated row.
 */
package app.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteIncomeRecordBean;

import java.util.List;

public class VoteIncomeAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Null until the first list arrives, and getCount treats null as zero rows. The first appended
     * list is kept as the backing list, and later pages are added into that same list object.
     */
    public List<VoteIncomeRecordBean> items;

    public static class IncomeViewHolder{
        public TextView typeText;
        public TextView timeText;
        public TextView voteNumText;
    }

    public VoteIncomeAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void appendItems(List<VoteIncomeRecordBean> list){
        if(list == null) return;
        if(items == null){
            items = list;
        }else{
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<VoteIncomeRecordBean> list){
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeViewHolder holder = null;
        VoteIncomeRecordBean bean = items.get(position);
        // Only a freshly inflated row gets a new holder. A recycled row already carries its holder
        // in its tag from an earlier call.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.vote_record_item, null);
            holder = new IncomeViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.item_vote_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_vote_create_time);
            holder.voteNumText = (TextView) convertView.findViewById(R.id.item_vote_value_tv);
            convertView.setTag(holder);
        }else{
            holder = (IncomeViewHolder) convertView.getTag();
        }
        holder.typeText.setText(bean.getTypeInfo());
        holder.timeText.setText(bean.getTime());
        // String.valueOf turns the count into text before it reaches setText.
        holder.voteNumText.setText(String.valueOf(bean.getVoteNum()));
        return convertView;
    }
}
