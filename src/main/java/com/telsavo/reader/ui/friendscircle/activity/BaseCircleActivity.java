/*
 * Abstract base for the circle screens. onCreate runs initTitleBar, initViews and initData in that
 * order, then preloads the emoji manager if it has not loaded yet. checkWhiteAuthority asks the
 * server whether recommending is allowed and stores the answer in addRecThread. openComment,
 * openThreadReply and openReplyEditor pass that flag on to the comment and reply screens.
 * setupTextLayout is a static helper that shows or hides a title image and a tag from integer
 * flags.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.WhiteAuthorityBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.util4.EmojiManager;

import java.util.List;

/**
 * 描述：书圈相关的基类
 */
public abstract class BaseCircleActivity extends BaseActivity {

	/** 每页大小 */
	public static int pageSize = 10;
	/** 是否有推荐权限 */
	public boolean addRecThread = false;

	/**
	 * 判断SD卡是否挂载
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 更新状态
	 */
	public static void refreshState(BaseCircleActivity activity) {
		activity.unregisterListeners();
	}

	/**
	 * 设置动态与置顶显示
	 */
	public static void setupTextLayout(int topFlag, int addRecThread,
			ImageView titleImage, int nTopFlag, LinearLayout titleLayout,
			TextView topTag, String titleName) {
		// Both views are hidden when addRecThread is 0 or topFlag is 1. Otherwise the image
		// follows nTopFlag and the tag shows only for a non-empty titleName. E.g. addRecThread=1,
		// topFlag=0, nTopFlag=1 with an empty titleName gives a visible image and a hidden layout.
		if (addRecThread == 0 || topFlag == 1) {
			titleImage.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		} else {
			titleImage.setVisibility(nTopFlag == 1 ? View.VISIBLE : View.GONE);
			if (!TextUtils.isEmpty(titleName)) {
				titleLayout.setVisibility(View.VISIBLE);
				topTag.setText(titleName);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initViews();
		initData();
		// Emoji preloading comes last, after the subclass hooks have built the views and read the
		// data.
		ensureAuthorized();
	}

	protected abstract void initTitleBar();

	protected abstract void initViews();

	protected abstract void initData();

	/**
	 * 检查推荐权限
	 */
	public void checkWhiteAuthority() {
		// With no network no request is made, and addRecThread keeps whatever value it already
		// holds.
		if (checkNoNetwork()) {
			return;
		}
		ReaderApi.getWhiteAuthority(new LegacyApiCallback<ZHResponse<WhiteAuthorityBean>>() {

			@Override
			public void onError(Throwable e) {
				addRecThread = false;
			}

			@Override
			public void onSuccess(ZHResponse<WhiteAuthorityBean> response) {
				// 开放推荐功能,只在成功情况下开放,失败情况全部不开放
				if (isSuccess(response)) {
					addRecThread = response.getResult().isAddRecThread();
				} else if (isUnauthorized(response)) {
					addRecThread = false;
					// An unauthorized response also calls refreshState, which unregisters this
					// activity's listeners.
					refreshState(BaseCircleActivity.this);
				} else {
					addRecThread = false;
				}
			}
		});
	}

	/**
	 * 打开评论页，不携带书籍信息
	 *
	 * @param bookId            书籍id
	 * @param topFlag           传给评论页的标记
	 */
	public void openComment(long bookId, int topFlag) {
		// Passes addRecThread as it stands now, so the server's answer is only included once
		// checkWhiteAuthority's callback has run; null means no book list is sent.
		CommentActivity.startActivity(context, bookId, addRecThread, null, topFlag, true);
	}

	/**
	 * 打开评论页，携带书籍信息
	 *
	 * @param bookId            书籍id
	 * @param books             书籍列表
	 */
	public void openCommentWithBooks(long bookId, List<BookBean> books) {
		// Unlike openComment, this always passes true for the recommend flag and 1 as topFlag,
		// whatever addRecThread holds.
		CommentActivity.startActivity(context, bookId, true, books, 1, true);
	}

	/**
	 * 打开回复页：回复帖子（postThreadId 为 -1），或引用帖子中的一条回复发表新回复
	 */
	public void openThreadReply(long circleId, long commentId, long postThreadId, String userName,
			long bookId, long chapterId) {
		// Plain reply: false marks it as not nested, and the two -1 values leave the reply post
		// and replied user unset, while bookId and chapterId are passed through.
		ReplyCommentActivity.startActivity(context, circleId, commentId, postThreadId, userName, addRecThread,
				null, false, -1, -1, bookId, chapterId);
	}

	/**
	 * 打开楼中楼回复页：回复楼层 postThreadId 下的 replyPostId（-1 为回复层主本身）
	 */
	public void openReplyEditor(long circleId, long commentId, long postThreadId, String userName,
			long replyPostId, long beRepliedUserId) {
		// Nested variant: true plus the target post and user, with -1 passed in place of bookId
		// and chapterId.
		ReplyCommentActivity.startActivity(context, circleId, commentId, postThreadId, userName, addRecThread,
				null, true, replyPostId, beRepliedUserId, -1, -1);
	}

	/**
	 * 未加载时进行加载
	 */
	public final void ensureAuthorized() {
		// The manager comes from the application object, so its loaded state is shared by every
		// activity; once it reports loaded, no new preload is started.
		if (EmojiManager.getInstance(TelsaVoApp.mApp).isLoaded()) {
			return;
		}
		EmojiManager.getInstance(TelsaVoApp.mApp).preload(context);
	}
}
