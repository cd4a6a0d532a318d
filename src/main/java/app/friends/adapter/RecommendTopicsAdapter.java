/*
 * Shows each recommended topic wrapped in '#' marks and parsed as HTML, e.g. content "abc" renders
 * as "#abc#". When the content is empty or null, the text view is cleared so a recycled row keeps
 * no earlier topic.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.TopicsRecommendBean;

import app.util4.HtmlUtils;

/**
 * 推荐话题数据适配
 */
public class RecommendTopicsAdapter extends BaseListAdapter<TopicsRecommendBean>{
    public RecommendTopicsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        TextView tvTopics =  BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_topics);
        TopicsRecommendBean bean = getItem(position);
        String contentVal = bean.getContent();
        if(!TextUtils.isEmpty(contentVal)){
            String topicsHtml = "#" + contentVal + "#";
            tvTopics.setText(HtmlUtils.fromHtml(topicsHtml));
        }else{
            tvTopics.setText("");
        }

    }
}
