/*
 * Binds the user rows offered for an @-mention: each row loads the avatar with a placeholder and
 * shows the nickname with the current search keyword highlighted as HTML.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.AtUserBean;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.util4.HtmlUtils;
import app.util4.ImageLoader;
import app.util4.StringUtils;

/**
 * describe:@标签用户列表
 */
public class AtUserAdapter extends BaseListAdapter<AtUserBean> {
    /** 搜索关键字 */
    public String keyword;
    public AtUserAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        CircleImageView ivUserImg =  BaseListAdapter.ViewHolder.findView(convertView, R.id.iv_user_img);
        TextView tvNickName = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_nickname);

        AtUserBean bean = getItem(position);

        ImageLoader.getInstance().loadPlaceholder(context,bean.getCoverImg(),ivUserImg);

        // The highlight uses whatever keyword setKeyword last stored, so the keyword has to be set
        // before the list is refreshed. When the highlighted text is empty, the nickname view
        // keeps the text it already had.
        String highlightStr = StringUtils.highlightKeyword(keyword,bean.getNickName());
       if(!TextUtils.isEmpty(highlightStr)){
           tvNickName.setText(HtmlUtils.fromHtml(highlightStr));
       }
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
