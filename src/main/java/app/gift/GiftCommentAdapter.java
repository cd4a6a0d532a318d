/*
 * List adapter that shows the comment text of each gift content entry in one row, reusing rows
 * through a view holder stored in the view's tag. setComments swaps the whole list and refreshes,
 * and a null list counts as empty.
 */
package app.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.GiftContent;

import java.util.List;

/**
 * Adpater of {@link com.telsavo.reader.net.bean.GiftContent}
 */

public class GiftCommentAdapter extends BaseAdapter{
    
    public static class CommentViewHolder {
        public TextView commentText;
    }
    
    public LayoutInflater inflater;
    
    /**
     * Replaced wholesale by setComments. getItem and getView assume it is non-null, which holds
     * whenever getCount is above zero.
     */
    public List<GiftContent> comments;
    
    public GiftCommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    public void setComments(List<GiftContent> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftContent comment = comments.get(position);
        CommentViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_gift_comment, null);
            viewHolder = new CommentViewHolder();
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.tv_gift_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        viewHolder.commentText.setText(comment.getComment());
        return convertView;
    }
}
