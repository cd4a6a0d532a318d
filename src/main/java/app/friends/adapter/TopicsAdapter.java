/*
 * Binds topic search rows: the topic text, with the current keyword highlighted, is wrapped in '#'
 * marks and parsed as HTML, and a tag label shows the topic type. setKeyword stores the term that
 * the next bind highlights.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.TopicsBean;

import app.util4.HtmlUtils;
import app.util4.StringUtils;

public class TopicsAdapter extends BaseListAdapter<TopicsBean> {
    /** 搜索关键字 */
    public String keyword;
    public TopicsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        TextView tvTopics =  BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_topics);
        TextView tvTag = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_tag);

        TopicsBean bean = getItem(position);
        String highlightStr = StringUtils.highlightKeyword(keyword,bean.getContent());
       // The '#' marks are added around the highlighted text, not the raw content; an empty result
       // clears the row.
       if(!TextUtils.isEmpty(highlightStr)){
           String topicsHtml = "#" + highlightStr + "#";
           tvTopics.setText(HtmlUtils.fromHtml(topicsHtml));
       }else{
           tvTopics.setText("");
       }
        int type =  bean.getType();
        // Type 0 shows 新建话题 and type 2 shows 全站热议; any other type, such as 1, hides the tag.
        if(0 == type){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText("新建话题");
        }else if( 2 == type){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText("全站热议");
        }else{
            tvTag.setVisibility(View.GONE);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
