/*
 * Binds forum circle rows with an icon, a title, post and follower counts, and a follow or
 * followed button chosen by the bean's follower status. Tapping the row sends the circle id to a
 * FollowListener. Tapping follow hands off to FollowClickListener, and tapping followed opens a
 * confirm dialog whose UnfollowDialogListener issues the request. Those helpers keep references to
 * this adapter and the bean, update the bean on success and call notifyDataSetChanged so the row
 * rebinds with the new state. Without a valid account, both buttons log out and start the default
 * login instead.
 */
package app.friends.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleBean;

import account.AccountManager;
import app.login.LoginHelper;
import app.util4.DialogUtils;
import app.util4.ImageLoader;
import app.util4.StringUtils;

public class CircleAdapter2 extends BaseListAdapter<CircleBean> {

    /**
     * Must be set before any row is tapped, because the row click calls onFollowClick on it
     * directly.
     */
    public FollowListener listener;

    public CircleAdapter2(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    public void bindView(int position, View convertView) {
        RelativeLayout prLayout = ViewCache
                .findViewById(convertView, R.id.rl_circle_item);
        ImageView ivIcon = ViewCache.findViewById(convertView, R.id.lzbq_iv_icon);
        TextView tvTitle = ViewCache.findViewById(convertView, R.id.lzbq_tv_title);
        TextView tvCircleCount = ViewCache.findViewById(convertView, R.id.lzbq_tv_number);
        TextView tvFollowCount = ViewCache.findViewById(convertView, R.id.lzbq_tv_straits);
        TextView lzbq_tv_follow = ViewCache.findViewById(convertView, R.id.lzbq_tv_follow);
        TextView lzbq_tv_followed = ViewCache.findViewById(convertView, R.id.lzbq_tv_followed);

        final CircleBean bean = getItem(position);

        String imgUrl = bean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The URL tag on the icon view skips the reload when a recycled view already shows
            // this image.
            String url = (String) ivIcon.getTag(R.id.iv_photo_url);
            if (url == null || !url.equals(imgUrl)) {
                ImageLoader.getInstance().loadRoundedImage(context, ivIcon, imgUrl, 2);
                ivIcon.setTag(R.id.iv_photo_url, imgUrl);
            }
        }
        tvTitle.setText(bean.getTitle());

        // Each count is formatted by StringUtils.formatWanCount and wrapped in bold coloured
        // markup, which Html.fromHtml turns into styled text after the label.
        StringBuilder builder = new StringBuilder();
        builder.append("帖子&nbsp;&nbsp;");
        builder.append("<strong>").append("<font color='#2D3035'>").append(StringUtils.formatWanCount(bean.getThreadNum())).append("</font>").append("<strong>");
        tvCircleCount.setText(Html.fromHtml(builder.toString()));

        builder = new StringBuilder();
        builder.append("关注&nbsp;&nbsp;");
        builder.append("<strong>").append("<font color='#2D3035'>").append(StringUtils.formatWanCount(bean.getFollowerNum())).append("</font>").append("<strong>");
        tvFollowCount.setText(Html.fromHtml(builder.toString()));

        // Status 0 shows the follow button; any other value shows the followed button.
        if (bean.getFollowerStatus() == 0) {
            lzbq_tv_follow.setVisibility(View.VISIBLE);
            lzbq_tv_followed.setVisibility(View.GONE);
        } else {
            lzbq_tv_follow.setVisibility(View.GONE);
            lzbq_tv_followed.setVisibility(View.VISIBLE);
        }
        prLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onFollowClick(bean.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lzbq_tv_follow.setOnClickListener(new FollowClickListener(this, bean));
        lzbq_tv_followed.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                // The account is checked first, so the unfollow dialog appears only for a user
                // with a valid account.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    logout();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showUnfollowDialog(bean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shared with FollowClickListener: drops the current account and starts the default login flow
     * from this adapter's context.
     */
    public final void logout(){
        AccountManager.getInstance().logout();
        LoginHelper.getInstance().loginDefault(context);
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public interface FollowListener {
        void onFollowClick(long bookId);
    }

    /**
     * The context must be an Activity for the cast; the dialog's listener carries this adapter and
     * the bean so its callback can update the row.
     */
    public final void showUnfollowDialog(final CircleBean bean) {
        DialogUtils.showMessageDialogForResult((Activity) context, context.getString(R.string.unfollow_of_lzbq_question), "取消", "确定", new UnfollowDialogListener(this, bean));
    }

}
