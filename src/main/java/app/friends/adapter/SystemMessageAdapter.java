/*
 * Binds system message cards with the time, the title, the trimmed content, and a link row that
 * appears when the message has a linkurl. The type fixed at construction picks the card style.
 * Type 2 draws square corners, the avatar from setAvatarUrl and a large picture through
 * loadPicture, while any other type rounds the corners by 12dp and loads the picture through
 * loadThumb. Taps on the card, and on the link row when it is shown, go to onItemClick with the
 * bound message.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SystemMsgBean2;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.card.feed.ProtocolExecutor;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util4.StringUtils;

/**
 * 系统消息
 */
public class SystemMessageAdapter extends BaseListAdapter<SystemMsgBean2.MsgBean2> {

    /**
     * Compared only against 2 in bindView; any other value gives the rounded card.
     */
    public final int type;
    /**
     * Read on each bind of a type 2 card, so setAvatarUrl affects rows bound after it; null is
     * passed on as an empty string.
     */
    public String avatarUrl;

    public SystemMessageAdapter(Context context, int layoutId, int type) {
        super(context, layoutId);
        this.type = type;
    }

    /**
     * The plain system message list: rounded corners and a thumbnail.
     */
    public SystemMessageAdapter(Context context, int layoutId) {
        this(context, layoutId, 0);
    }

    @Override
    public void bindView(int position, View convertView) {
        CardView layoutContainer = ViewCache.findView(convertView,
                R.id.card_system_msg);
        TextView tvTime = ViewCache.findView(convertView,
                R.id.time);
        TextView tvTitle = ViewCache.findView(convertView,
                R.id.title);
        TextView tvContent = ViewCache.findView(convertView, R.id.content);
        View lineRl = ViewCache.findView(convertView,
                R.id.line_rl);
        RelativeLayout rlLink = ViewCache.findView(convertView,
                R.id.rl_link);
        TextView tvRead = ViewCache.findView(convertView,
                R.id.tv_book_store_book);
        SystemMsgBean2.MsgBean2 item = getItem(position);

        tvTime.setText(item.getCreateTimeStr());
        tvTitle.setText(item.getTitle());

        if (!TextUtils.isEmpty(item.getContent())) {
            tvContent.setText(item.getContent().trim());
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }


        // Computed once and reused below, so the link row's visibility and its click listener
        // agree.
        boolean showExtra = !TextUtils.isEmpty(item.getLinkurl());

        if (showExtra) {
            lineRl.setVisibility(View.VISIBLE);
            rlLink.setVisibility(View.VISIBLE);
            // An empty link text falls back to the read_all string.
            if (TextUtils.isEmpty(item.getLinkText())) {
                tvRead.setText(context.getString(R.string.read_all));
            } else {
                tvRead.setText(item.getLinkText());
            }
        } else {
            lineRl.setVisibility(View.GONE);
            rlLink.setVisibility(View.GONE);
        }
        if (type == 2) {
            layoutContainer.setRadius(0);
            ImageView iv_img_thumb = ViewCache.findView(convertView, R.id.iv_img_thumb);
            ImageView iv_img_big = ViewCache.findView(convertView, R.id.iv_img_big);

            iv_img_thumb.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadAvatar(context, avatarUrl == null ? "" : avatarUrl, iv_img_thumb);
            if (!TextUtils.isEmpty(item.getPicurl())) {
                iv_img_big.setVisibility(View.VISIBLE);
                loadPicture(iv_img_big, item.getPicurl());
            } else {
                iv_img_big.setVisibility(View.GONE);
            }
        } else {
            layoutContainer.setRadius(ClickUtils.dpToPx(12f));
            ImageView iv_img_big = ViewCache.findView(convertView, 2131296463);
            if (!TextUtils.isEmpty(item.getPicurl())) {
                iv_img_big.setVisibility(View.VISIBLE);
                loadThumb(iv_img_big, item.getPicurl());
            } else {
                iv_img_big.setVisibility(View.GONE);
            }
        }
        // Built on each bind, so the listener captures the current message and a recycled card
        // routes to the item it now shows.
        View.OnClickListener sysLinkClickListener = view -> {
            onItemClick(item, view);
        };
        layoutContainer.setOnClickListener(sysLinkClickListener);
        // A hidden link row is GONE and so takes no clicks, even if an earlier bind left a
        // listener on it.
        if (showExtra) {
            rlLink.setOnClickListener(sysLinkClickListener);
        }
    }

    /**
     * Both loaders skip the load when the view's R.id.imgUrl tag already holds this URL; they
     * differ only in the last argument to loadImageWithError.
     */
    public final void loadThumb(ImageView imageView, String url) {
        String url1 = (String) imageView.getTag(R.id.imgUrl);
        if (url1 == null || !url1.equals(url)) {
            ImageLoader.getInstance().loadImageWithError(context, imageView,
                    url, R.drawable.ic_book_cover_default, 0);
            imageView.setTag(R.id.imgUrl, url);
        }
    }

    public final void loadPicture(ImageView imageView, String url) {
        String url1 = (String) imageView.getTag(R.id.imgUrl);
        if (url1 == null || !url1.equals(url)) {
            ImageLoader.getInstance().loadImageWithError(context, imageView,
                    url, R.drawable.ic_book_cover_default, 6);
            imageView.setTag(R.id.imgUrl, url);
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Routing order: a linkurl that ProtocolExecutor can handle comes first. Otherwise a non-zero
     * type with a linkurl opens the web view, and type 0 opens the book cover. Any other case only
     * records the click.
     */
    @SensorsDataInstrumented
    private void onItemClick(SystemMsgBean2.MsgBean2 item, View v) {
        if (!TextUtils.isEmpty(item.getLinkurl()) && ProtocolExecutor.isZhScheme(item.getLinkurl())) {
            ProtocolExecutor.execute(context, item.getLinkurl());
        } else {
            if (item.getType() != 0 && !TextUtils.isEmpty(item.getLinkurl())) {
                ActivityCommonWebView.startWithUrl(context, item.getLinkurl());
            } else if (item.getType() == 0) {
                if (!TextUtils.isEmpty(item.getClickableInfo())) {

                    // -1 is the fallback given to parseIntOrDefault for clickableInfo.
                    BookCoverActivity.startActivity(context, StringUtils.parseIntOrDefault(item.getClickableInfo(), -1));

                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
