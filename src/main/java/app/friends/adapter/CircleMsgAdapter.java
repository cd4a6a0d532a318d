/*
 * Lists follower notices, each showing the follower's avatar, nickname, the create time formatted
 * by TimeFormatter and a follow-back toggle. Following sends ReaderApi.postUserCount with status 1
 * at once, while unfollowing asks for confirmation first and sends status 2. On success, every row
 * with the same fan user id is updated and the list is redrawn, so several notices from one
 * follower show the same state.
 */
package app.friends.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleMsgBean;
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
import app.ui.shape.ViewBackgrounds;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util5.NetworkUtils;
import app.util4.TimeFormatter;

public class CircleMsgAdapter extends BaseListAdapter<CircleMsgBean> {
	public Activity activity;
	public CircleMsgAdapter(Context context, int layoutId) {
		super(context, layoutId);
		// The unfollow dialog needs an Activity, so this adapter must be built with one, or the
		// cast throws ClassCastException.
		activity = (Activity)context;
	}

	@Override
	public void bindView(final int position, View convertView) {
		RelativeLayout rlItem = BaseListAdapter.ViewHolder.findView(convertView, R.id.rl_item);
		AvatarFrameView ivImg = BaseListAdapter.ViewHolder.findView(convertView, R.id.iv_not_book_list_item_img);
		ImageView ivAuthorImg = BaseListAdapter.ViewHolder.findView(convertView, R.id.iv_not_book_list_author_img);
		TextView tvNick = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_not_book_list_nick);
		TextView tvDesc = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_not_book_list_time);
		RelativeLayout rlFollow = BaseListAdapter.ViewHolder.findView(convertView, R.id.rl_my_person_bottom_btn);
		TextView tvFollow = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_attention_btn);
		TextView tvNoFollow = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_no_attention_btn);
		final CircleMsgBean item = getItem(position);
		ivImg.loadUrlWithDefault(item.getFanUserCoverImg(), item.getAvatarFrameUrl());
		AvatarFrameView.updateBadge(ivAuthorImg, ivImg, item.getAvatarFrameUrl(), true);
		tvNick.setText(item.getFanNickname());
		// The formatted time and the str_attention_you string are joined by a single space.
		tvDesc.setText(TimeFormatter.formatSmartDate(item.getCreateTime()) + " " + context.getString(R.string.str_attention_you));
		// The rounded backgrounds are rebuilt on every bind: the follow button uses color_008ded
		// passed through getColorWithAlpha with 8, the unfollow button uses plain color_f3f3f5,
		// and both have 16dp corners.
		ViewBackgrounds.setRoundedBackground(tvFollow, ClickUtils.getColorWithAlpha(R.color.color_008ded, 8), ClickUtils.dpToPx(16));
		ViewBackgrounds.setRoundedBackground(tvNoFollow, ClickUtils.getColor(R.color.color_f3f3f5), ClickUtils.dpToPx(16));
		// The follow buttons are hidden when the row's follower is the signed-in account.
		if (AccountManager.getInstance().hasValidAccount() && AccountManager.getInstance().getAccount().getUserId() == item.getFanUserId()) {
			rlFollow.setVisibility(View.GONE);
		} else {
			rlFollow.setVisibility(View.VISIBLE);
		}
		// A followStatus of 1 shows the unfollow button; any other value shows the follow button.
		if (item.getFollowStatus() == 1) {
			tvNoFollow.setVisibility(View.VISIBLE);
			tvFollow.setVisibility(View.GONE);
		} else {
			tvNoFollow.setVisibility(View.GONE);
			tvFollow.setVisibility(View.VISIBLE);
		}
		// Only the official-account flag shows the badge here. Because this runs after
		// updateBadge, it decides the badge's final visibility.
		if (item.getIsOfficialAccount() == 1) {// 官方认证
			ivAuthorImg.setVisibility(View.VISIBLE);
		} else {
			ivAuthorImg.setVisibility(View.GONE);
		}
		// Recycled rows get new listeners on every bind, each capturing the item at this position.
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
				// Opens the follower's page by fan user id, the same id the follow buttons use.
				PersonalHomePageActivity.start(context, item.getFanUserId());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public final void followUserWithStatus(final CircleMsgBean bean, final int status) {
		// When offline, only a toast is shown; no request is sent and no row changes.
		if(NetworkUtils.isDisconnected(context)){
			ToastUtils.showLong(context, context.getResources().getString(R.string.connectionFail));
			return;
		}
		ReaderApi.postUserCount(bean.getFanUserId(), status, new LegacyApiCallback<ZHResponse<String>>() {
			@Override
			public void onSuccess(ZHResponse<String> response) {
                if (isSuccess(response)) {
                    // Every row whose fan user id matches is updated, not just the tapped one;
                    // status 1 sets 1 and any other status sets 0. With status 1, each matching
                    // row also calls BadgeDialog.showBadges with 5.
                    for (CircleMsgBean msgBean : getItems()) {
                        if (bean.getFanUserId() == msgBean.getFanUserId()) {
                            msgBean.setFollowStatus(status == 1 ? 1 : 0);
                            if (status == 1) {
                                BadgeDialog.showBadges(context, 5);
                            }
                        }
                    }
                    ToastUtils.showLong(context, response.getMessage());
                    notifyDataSetChanged();
                } else if (isUnauthorized(response)) {
                    AccountManager.getInstance().logout();
                    LoginHelper.getInstance().loginDefault(context);
                } else {
                    // A null response ends here with no message, before getMessage would be called
                    // on it.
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
	public final void onCancelFollowClick(final CircleMsgBean bean) {
		String title = context.getString(R.string.cancel_follow_dialog_tip);
		// The request with status 2 is sent from the callback's onShow, and the dialog is then
		// dismissed; onDismiss only closes it.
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
