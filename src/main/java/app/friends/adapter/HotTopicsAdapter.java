/*
 * Renders each hot topic's content as "#text#" through HtmlUtils.fromHtml, so any markup in the
 * content is read as HTML. Empty or null content clears the text, so a recycled row keeps no topic
 * from an earlier bind.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.TopicsHotBean;

import app.util4.HtmlUtils;

/**
 * 热门话题数据适配
 */
public class HotTopicsAdapter extends  BaseListAdapter<TopicsHotBean>{
    public HotTopicsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        TextView tvTopics =  BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_topics);
        TopicsHotBean bean = getItem(position);
        String contentVal = bean.getContent();
        // The '#' marks are added only when there is content; otherwise the row is set to an empty
        // string.
        if(!TextUtils.isEmpty(contentVal)){
            String topicsHtml = "#" + contentVal + "#";
            tvTopics.setText(HtmlUtils.fromHtml(topicsHtml));
        }else{
            tvTopics.setText("");
        }

    }
}
