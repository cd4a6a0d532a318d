/*
 * Lists users with their avatar, frame, badge and signature, plus a follow toggle that calls
 * ReaderApi.postUserCount. Following sends status 1 at once, while unfollowing first opens a
 * confirmation dialog whose callback sends status 2. On success the bound item's followStatus is
 * changed in place, and notifyDataSetChanged redraws the row with the other button showing.
 */
package app.friends.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.AttentionUserBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;

import account.AccountManager;
import app.badge.BadgeDialog;
import app.login.LoginHelper;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.shelf.dialog.DialogStateCallback;
import app.toast.ToastUtils;
import app.util4.DensityUtils;
import app.util4.DialogUtils;
import app.util5.NetworkUtils;

public class AttentionUserAdapter extends BaseListAdapter<AttentionUserBean> {
	public Activity activity;
	public AttentionUserAdapter(Context context, int layoutId) {
		super(context, layoutId);
		// The unfollow dialog needs an Activity, so the context is cast here; building this
		// adapter with any other kind of Context throws ClassCastException.
		activity = (Activity)context;
	}

	@Override
	public void bindView(final int position, View convertView) {
		RelativeLayout rlItem = BaseListAdapter.ViewHolder.findView(convertView, R.id.rl_item);
		RelativeLayout rlUserInfo = BaseListAdapter.ViewHolder.findView(convertView, R.id.rl_user_info);
		AvatarFrameView ivImg = BaseListAdapter.ViewHolder.findView(convertView, R.id.iv_not_book_list_item_img);
		ImageView ivAuthorImg = BaseListAdapter.ViewHolder.findView(convertView, R.id.iv_not_book_list_author_img);
		TextView tvNick = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_not_book_list_nick);
		TextView tvDesc = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_not_book_list_time);
		RelativeLayout rlFollow = BaseListAdapter.ViewHolder.findView(convertView, R.id.rl_my_person_bottom_btn);
		TextView tvFollow = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_attention_btn);
		TextView tvNoFollow = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_no_attention_btn);
		final AttentionUserBean item = getItem(position);
		ivImg.loadUrlWithDefault(item.getCoverImg(), item.getAvatarFrameUrl());
		AvatarFrameView.updateBadge(ivAuthorImg, ivImg, item.getAvatarFrameUrl(), true);
		tvNick.setText(item.getNickName());
        if (TextUtils.isEmpty(item.getAutograph())) {
            tvDesc.setText("暂无介绍");
        } else {
            tvDesc.setText(item.getAutograph());
        }
		// The follow buttons are hidden on the signed-in user's own row; with no valid account,
		// every row shows them.
		if (AccountManager.getInstance().hasValidAccount() && AccountManager.getInstance().getAccount().getUserId() == item.getUserId()) {
			rlFollow.setVisibility(View.GONE);
		} else {
			rlFollow.setVisibility(View.VISIBLE);
		}
		// A followStatus of 1 means the user is already followed, so the unfollow button shows;
		// any other value shows the follow button.
		if (item.getFollowStatus() == 1) {
			tvNoFollow.setVisibility(View.VISIBLE);
			tvFollow.setVisibility(View.GONE);
		} else {
			tvNoFollow.setVisibility(View.GONE);
			tvFollow.setVisibility(View.VISIBLE);
		}
		// This block runs after updateBadge, so it decides the badge's final visibility. The order
		// of precedence is official account, then authorized author, then custom sign; an official
		// account that is also an author still gets the official icon.
		if (item.getIsOfficialAccount() == 1 || item.getIsAuthorizationAuthor() == 1
				|| !TextUtils.isEmpty(item.getUserCustomSign())) { //认证用户、授权作者、用户自定义标签
			ivAuthorImg.setVisibility(View.VISIBLE);
			if (item.getIsOfficialAccount() == 1) { //官方认证
				ivAuthorImg.setImageResource(R.mipmap.ic_badge_offical);
			} else if (item.getIsAuthorizationAuthor() == 1) { //授权作者
				ivAuthorImg.setImageResource(R.mipmap.ic_badge_author_new);
			} else { //自定义标签
				ivAuthorImg.setImageResource(R.mipmap.ic_user_badge);
			}
		} else {
			ivAuthorImg.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Reads the visibility set just above: rlUserInfo gets a 6dp right margin when a badge
		// shows and 10dp otherwise. A fresh LayoutParams with no rules replaces the one rlUserInfo
		// had on every bind.
		if (ivAuthorImg.getVisibility() == View.VISIBLE) {
			layoutParams.setMargins(0, 0, DensityUtils.dpToPx(context, 6), 0);
		} else {
			layoutParams.setMargins(0, 0, DensityUtils.dpToPx(context, 10), 0);
		}
		rlUserInfo.setLayoutParams(layoutParams);
		// Rows are recycled, so the listeners are set again on every bind, and each captures the
		// item at this position.
		tvNoFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onCancelFollowClick(item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tvFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
                followUserWithStatus(item, 1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		rlItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {				// 跳到个人首页界面
				PersonalHomePageActivity.start(context, item.getUserId());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public final void followUserWithStatus(final AttentionUserBean bean, final int status) {
		// When offline, only a toast is shown; no request is sent and the item is not changed.
		if(NetworkUtils.isDisconnected(context)){
			ToastUtils.showLong(context, context.getResources().getString(R.string.connectionFail));
			return;
		}
		ReaderApi.postUserCount(bean.getUserId(), status, new LegacyApiCallback<ZHResponse<String>>() {
			@Override
			public void onSuccess(ZHResponse<String> response) {
				if (isSuccess(response)) {
					// Any status other than 1 is stored as 0, so a successful unfollow marks the
					// item as not followed. A successful follow also calls BadgeDialog.showBadges
					// with 5.
					bean.setFollowStatus(status == 1 ? 1 : 0);
                    if (status == 1) {
                        BadgeDialog.showBadges(context, 5);
                    }
					ToastUtils.showLong(context, response.getMessage());
					notifyDataSetChanged();
				} else if (isUnauthorized(response)) {
                    AccountManager.getInstance().logout();
                    LoginHelper.getInstance().loginDefault(context);
				} else {
					// A null response stops here with no message, before getMessage would be
					// called on it.
					if (response == null) {
						return;
					}
					ToastUtils.showLong(context, response.getMessage());
				}
			}
			@Override
			public void onError(Throwable e) {
				ToastUtils.showLong(context, context.getResources().getString(R.string.connectionFail));
			}
		});
	}

    /**
     * 取消关注对话框
     */
    public final void onCancelFollowClick(final AttentionUserBean bean) {
		String title = context.getString(R.string.cancel_follow_dialog_tip);
		// The unfollow request with status 2 is sent from the callback's onShow, whenever
		// DialogUtils calls it, and the dialog is then dismissed; onDismiss only closes the
		// dialog.
		DialogUtils.showMessageDialogForResult(activity, title, "取消", "确定",
				new DialogStateCallback() {
					@Override
					public void onShow(Dialog dialog) {
                        followUserWithStatus(bean, 2);
						dialog.dismiss();
					}

					@Override
					public void onDismiss(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
}
