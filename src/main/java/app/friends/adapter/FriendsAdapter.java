/*
 * Binds rows of users in a friends circle: an avatar with its frame, name, signature, recent
 * activity, certification icon, level and follow controls. Both follow buttons go through
 * requestFollow, with status 1 to follow and 2 to unfollow after a confirm dialog. On success the
 * bean's follow status changes and notifyDataSetChanged rebinds the list. Tapping a row opens that
 * user's personal home page and records an analytics event. updateAvatarFrame lets outside code
 * push a new frame URL into every row for one user.
 */
package app.friends.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleFriendsBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;

import account.AccountManager;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.badge.BadgeDialog;
import app.login.LoginHelper;
import app.util4.DensityUtils;
import app.util4.DialogUtils;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.shelf.dialog.DialogStateCallback;

import java.util.List;

public class FriendsAdapter extends BaseListAdapter<CircleFriendsBean> {

    /**
     * The context passed to the constructor must be a BaseCircleActivity, or the cast there
     * throws; it also hosts the unfollow dialog.
     */
    public BaseCircleActivity activity;
    /**
     * Screen-dependent name limit, read once at construction from ScreenUtils.getMaxNameLength.
     */
    public int nickNameMaxLength;

    public FriendsAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
        this.activity = (BaseCircleActivity) context;
        this.nickNameMaxLength = ScreenUtils.getMaxNameLength(context);
    }

    @Override
    public void bindView(int position, View convertView) {
        RelativeLayout prLayout = ViewCache.findViewById(convertView, R.id.rl_friend_item);
        RelativeLayout rl_name = ViewCache.findViewById(convertView, R.id.rl_name);
        AvatarFrameView photo = ViewCache.findViewById(convertView, R.id.iv_photo);
        ImageView ivCertificate = ViewCache.findViewById(convertView, R.id.iv_certificate);
        TextView tvNickName = ViewCache.findViewById(convertView, R.id.tv_name);
        ImageView ivLevel = ViewCache.findViewById(convertView, R.id.iv_level);
        TextView tvSignature = ViewCache.findViewById(convertView, R.id.tv_signature);
        TextView tvActive = ViewCache.findViewById(convertView, R.id.tv_active);
        RelativeLayout llLzbqYouName = ViewCache.findViewById(convertView, R.id.rl_lzbq_you_name);
        TextView lzbq_tv_follow = ViewCache.findViewById(convertView, R.id.tv_friend_follow);
        TextView lzbq_tv_followed = ViewCache.findViewById(convertView, R.id.tv_friend_followed);
        LinearLayout ll_msgNum = ViewCache.findViewById(convertView, R.id.ll_msgNum);
        TextView tv_msgNum = ViewCache.findViewById(convertView, R.id.tv_msgNum);

        final CircleFriendsBean bean = getItem(position);

        photo.loadUrlWithDefault(bean.getCoverImg(), bean.getAvatarFrameUrl());
        AvatarFrameView.updateBadge(ivCertificate, photo, bean.getAvatarFrameUrl(), true);

        String nickName = bean.getNickName();
        int levelFans = bean.getFansScoreLevel();

        // The name is cut only when it is longer than the limit and the fans level is non-zero.
        // For example, with a limit of 8, a 12-character name at level 3 shows its first 8
        // characters, while at level 0 the full name is kept.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > nickNameMaxLength
                && 0 != levelFans) {
            nickName = nickName.substring(0, nickNameMaxLength);
        }
        tvNickName.setText(nickName);

        // An empty autograph shows fixed placeholder text instead, and empty recent activity hides
        // its view.
        if (TextUtils.isEmpty(bean.getAutograph())) {
            tvSignature.setText("暂无介绍");
        } else {
            tvSignature.setText(bean.getAutograph());
        }
        if (TextUtils.isEmpty(bean.getRecentlyActivities())) {
            tvActive.setVisibility(View.GONE);
        } else {
            tvActive.setVisibility(View.VISIBLE);
            tvActive.setText(bean.getRecentlyActivities());
        }
        // The follow area is hidden on the logged-in user's own row, so users cannot follow
        // themselves; with no valid account it is always shown.
        if (AccountManager.getInstance().hasValidAccount() &&
                AccountManager.getInstance().getAccount().getUserId() == bean.getUserId()) {
            llLzbqYouName.setVisibility(View.GONE);
        } else {
            llLzbqYouName.setVisibility(View.VISIBLE);
        }
        if (bean.getFollowStatus() == 1) {
            lzbq_tv_followed.setVisibility(View.VISIBLE);
            lzbq_tv_follow.setVisibility(View.GONE);
        } else {
            lzbq_tv_followed.setVisibility(View.GONE);
            lzbq_tv_follow.setVisibility(View.VISIBLE);
        }

        // Official account comes first, then authorized author, then a custom sign, and each picks
        // its own icon; with none of these the icon is hidden.
        if (bean.getIsOfficialAccount() == 1 || bean.getIsAuthorizationAuthor() == 1 || !TextUtils.isEmpty(bean.getUserCustomSign())) {
            ivCertificate.setVisibility(View.VISIBLE);
            if (bean.getIsOfficialAccount() == 1)
                ivCertificate.setImageResource(R.drawable.ic_fans_officail);
            else if (bean.getIsAuthorizationAuthor() == 1)
                ivCertificate.setImageResource(R.drawable.ic_fans_shouquan);
            else
                ivCertificate.setImageResource(R.drawable.ic_fans_author);
        } else {
            ivCertificate.setVisibility(View.GONE);
        }

        BaseCircleActivity.setupTextLayout(0, bean.getFansScoreLevel(), ivLevel, bean.getZmFlag(), ll_msgNum, tv_msgNum, bean.getShowNum());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The name block's right margin follows the icon visibility set just above: 6dp beside a
        // visible icon and 10dp otherwise, converted to pixels through DensityUtils.
        if (ivCertificate.getVisibility() == View.VISIBLE) {
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(context, 6.0F), 0);
        } else {
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(context, 10.0F), 0);
        }
        rl_name.setLayoutParams(layoutParams);

        lzbq_tv_followed.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showUnfollowDialog(bean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lzbq_tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestFollow(bean, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        prLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PersonalHomePageActivity.start(context, bean.getUserId());
                EventTracker.trackBenquanshuyouClick(context, "personalHomePage");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status 1 follows the user through ReaderApi.postUserCount and any other value unfollows;
     * with no connection it only shows a network error toast and sends nothing.
     */
    public final void requestFollow(final CircleFriendsBean bean, final int status) {
        if (NetworkUtils.isDisconnected(context)) {
            ToastUtils.showLong(context, context.getResources().getString(R.string.db_net_error));
        } else {
            ReaderApi.postUserCount(bean.getUserId(), status, new LegacyApiCallback<ZHResponse<String>>() {

                @Override
                public void onSuccess(ZHResponse<String> res) {
                    if (isSuccess(res)) {
                        // The bean is changed in place so notifyDataSetChanged redraws the button
                        // from the new status; e.g. status 2 stores 0 and the follow button
                        // returns.
                        bean.setFollowStatus(status == 1 ? 1 : 0);

                        // The badge dialog is shown only after a follow, not after an unfollow.
                        if (status == 1)
                            BadgeDialog.showBadges(context, 5);

                        ToastUtils.showLong(context, res.getMessage());
                        notifyDataSetChanged();
                        EventTracker.trackBenquanshuyouClick(context, "follow_on");
                    } else if (isUnauthorized(res)) {
                        AccountManager.getInstance().logout();
                        LoginHelper.getInstance().loginDefault(context);
                    } else if (res != null) {
                        ToastUtils.showLong(context, res.getMessage());
                    }
                }
                // Network failures are ignored here, so the row keeps its old state.
                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    public final void showUnfollowDialog(final CircleFriendsBean bean) {
        // When the callback's onShow runs, it sends the unfollow with status 2 and closes the
        // dialog; onDismiss only closes it.
        DialogUtils.showMessageDialogForResult(activity, context.getString(R.string.unfollow_of_zhuanmen_pingdao_question), "取消", "确定", new DialogStateCallback() {
            @Override
            public void onShow(Dialog dialog) {
                requestFollow(bean, 2);
                dialog.dismiss();
            }

            @Override
            public void onDismiss(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when at least one row changed; a user id of zero or below returns false at
     * once.
     */
    public boolean updateAvatarFrame(long userId, String url) {
        if (userId <= 0) return false;
        boolean updated = false;
        List<CircleFriendsBean> list = this.getItems();
        if (list != null && list.size() > 0) {
            // A null URL is stored as empty and other URLs are trimmed, so " a " matches an
            // existing "a" and causes no update.
            String v = url == null ? "" : url.trim();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                CircleFriendsBean item = list.get(i);
                // The loop does not stop at the first match, so every row with this user id is
                // updated; null items are skipped.
                if (item == null || item.getUserId() != userId) continue;
                String old = item.getAvatarFrameUrl();
                if (TextUtils.equals(old, v)) continue;
                item.setAvatarFrameUrl(v);
                updated = true;
            }
            // One notifyDataSetChanged covers all changes, and none is sent when nothing changed.
            if (updated) notifyDataSetChanged();
        }
        return updated;
    }
}
