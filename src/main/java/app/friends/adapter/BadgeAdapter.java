/*
 * Fills each badge row with only the badge image: it looks up the row's icon view through the
 * shared view cache and loads the bean's image URL into it.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.BadgeDetailBean;

import app.util4.ImageLoader;

public class BadgeAdapter extends BaseListAdapter<BadgeDetailBean> {

    public BadgeAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageView iv_icon = ViewCache
                .findViewById(convertView, R.id.iv_icon);
        BadgeDetailBean badgeDetailBean = getItem(position);
        // A loading placeholder drawable shows until the remote image arrives; no URL tag is
        // checked here, so every rebind starts a new load.
        ImageLoader.getInstance().loadImageWithPlaceholder(context, iv_icon, badgeDetailBean.getImgUrl(), R.drawable.bg_loading_default_rectangle);
    }
}
