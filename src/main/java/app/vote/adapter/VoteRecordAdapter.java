/*
 * Feeds a list widget with vote records, one row per record showing the book name, the formatted
 * vote time and the vote count in the vote_record_item layout. setItems replaces the backing list
 * and appendItems adds a page to it. Both notify the widget so it asks for rows again. getView
 * recycles rows through a holder stored in the row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package app.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteRecordBean;

import java.util.List;

public class VoteRecordAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Null before any data, which getCount reports as zero rows. After the first appendItems,
     * later pages are added into the same list object that call supplied.
     */
    public List<VoteRecordBean> items;

    public static class RecordViewHolder{
        public TextView bookNameText;
        public TextView timeText;
        public TextView voteNumText;
    }

    public VoteRecordAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void appendItems(List<VoteRecordBean> list){
        if(list == null) return;
        if(items == null){
            items = list;
        }else{
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<VoteRecordBean> list){
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items == null) return 0;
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
        RecordViewHolder holder = null;
        VoteRecordBean bean = items.get(position);
        // A recycled row skips inflation and reads its cached holder back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.vote_record_item, null);
            holder = new RecordViewHolder();
            holder.bookNameText = (TextView) convertView.findViewById(R.id.item_vote_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_vote_create_time);
            holder.voteNumText = (TextView) convertView.findViewById(R.id.item_vote_value_tv);
            convertView.setTag(holder);
        }else{
            holder = (RecordViewHolder) convertView.getTag();
        }
        holder.bookNameText.setText(bean.getBookName());
        holder.timeText.setText(bean.getVoteTimeStr());
        holder.voteNumText.setText(String.valueOf(bean.getVoteNum()));
        return convertView;
    }
}
