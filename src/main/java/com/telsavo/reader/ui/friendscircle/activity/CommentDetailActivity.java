/*
 * Shows one circle thread with its circle header, hot replies and a two-tab reply pager, and runs
 * every thread or reply action the screen offers. loadComment fetches the circle, thread and hot
 * replies. bindHeader then fills the comment header and the tab header that sit at the top of the
 * list. Actions run through a CommentActionTask guarded by mCurrentTask, so a new one starts only
 * when none is running or the last has finished. The task writes the server reply into the shared
 * mResponse, and onPostExecute applies it to mComment or to the targeted reply according to
 * mIsReplyTargetFlag. EventBus subscribers keep follow state, mute state and hot replies in step
 * with changes made elsewhere.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.account.UserManager;
import com.telsavo.reader.event.DeleteReplyCommentEvent;
import com.telsavo.reader.event.DeleteThreadEvent;
import com.telsavo.reader.event.LoadMoreFinishEvent;
import app.reader.core.event.LoginEvent;
import app.reader.core.event.LuckyGrabEvent;
import com.telsavo.reader.event.ReplyCommentEvent;
import com.telsavo.reader.event.ShareTagEvent;
import com.telsavo.reader.event.ThreadStatusChangedEvent;
import com.telsavo.reader.event.UpdateAttentionEvent;
import com.telsavo.reader.event.UpdateFloorCommentEvent;
import com.telsavo.reader.event.UpdateThreadCommentEvent;
import com.telsavo.reader.event.UpdateUserGagEvent;
import com.telsavo.reader.event.UpdateVoteEvent;
import com.telsavo.reader.event.VotedItemEvent;
import app.reader.core.ui.friends.adapter.CircleDetailAdapter;
import com.telsavo.reader.module.circle.adapter.HotCommentAdapter;
import com.telsavo.reader.module.circle.adapter.ImageBookAdapter;
import com.telsavo.reader.module.circle.adapter.ImageTextAdapter;
import com.telsavo.reader.module.circle.adapter.RecommendBookAdapter;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.module.circle.adapter.VoteDetailAdapter;
import com.telsavo.reader.module.circle.dialog.CommentActionListener;
import com.telsavo.reader.module.circle.dialog.CommentMenuCallback;
import com.telsavo.reader.module.circle.dialog.CommentMenuHelper;
import com.telsavo.reader.module.circle.dialog.ThreadMenuDialogHelper;
import com.telsavo.reader.ui.friendscircle.dialog.CommentShareDialogFragment;
import com.telsavo.reader.module.circle.popup.CopyPopup;
import com.telsavo.reader.module.task.TaskReporter;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.CommentDetailBean;
import com.telsavo.reader.net.bean.CommentLinkBean;
import com.telsavo.reader.net.bean.FloorBean;
import com.telsavo.reader.net.bean.ImageText;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.bean.RecommendBook;
import com.telsavo.reader.net.bean.ReplyBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.bean.VoteUser;
import com.telsavo.reader.net.response.ZHResponse;
import app.net.api.ApiCallback;
import com.telsavo.reader.network.api.CircleApi;
import app.reader.core.net.api.AccountApi;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.cover.EclipseTextView;
import com.telsavo.reader.ui.friendscircle.fragment.AllReplyFragment;
import com.telsavo.reader.ui.friendscircle.fragment.LandlordReplyFragment;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import app.lorvato.PacketWebLauncher;
import app.lorvato.LordeNiaDialog;
import com.telsavo.reader.ui.setting.CircleImageView;
import app.login.LoginHelper;
import account.AccountHelper;
import com.telsavo.reader.utils.BaseAsyncTask;
import app.util2.CommonUtils;
import app.util4.DensityUtils;
import app.util4.DialogUtils;
import com.telsavo.reader.utils.ThreadUtils;
import app.util4.ImageLoader;
import app.util4.ActivityNavigator;
import app.util5.NetworkUtils;
import app.util4.TextViewUtils;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import com.telsavo.reader.utils.TimeUtils;
import com.telsavo.reader.utils.report.ReportUtil;
import com.telsavo.reader.view.CommentPullToRefreshListView;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.FullShowListView;
import com.telsavo.reader.view.NoScrollListView;
import com.telsavo.reader.view.SpecialFontTextView;
import com.telsavo.reader.view.ZHMoveTabLayout;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;
import com.telsavo.reader.view.dialog.ListDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子详情
 */
@SuppressLint("NonConstantResourceId")
public class CommentDetailActivity extends BaseCircleActivity implements View.OnClickListener, CommentActionListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener {
    /**
     * The refreshable ListView taken from mPullToRefreshListView in initViews. initData adds two
     * header views to it: the comment header at position 0 and the tab header at position 1.
     */
    public ListView mListView;
    private View mCommentHeaderView;
    private View mTabHeaderView;
    private HeaderViewHolder mHeaderHolder;
    private HeaderViewHolder1 mHeaderHolder1;
    /**
     * Both mCircle and mComment stay null until loadComment succeeds. Most handlers below
     * dereference them without checking, so they only work once the thread has been bound.
     */
    private CircleBean mCircle;
    private CommentBean mComment;
    /**
     * Filled by bindRedPacket from the thread's red packet. The header click handlers read it for
     * the grab dialog, the book cover and the packet rule page.
     */
    private LuckyBean mLuckyBean;
    /**
     * Hot replies from the detail response. bindHotComments hides the hot section when this is
     * null or empty.
     */
    private List<ReplyBean> mHotReplies;//热评

    /**
     * Copy popup shown on a long press of the thread text. onContentLongClick highlights the text
     * while it is open and clears the highlight on dismiss.
     */
    private CopyPopup mCommentMenu;//帖子弹框menu
    @BindView(2131298503)
    FilterImageButton mReplyShareImg;
    /**
     * The reply bar's praise icon. bindHeader and the upvote results switch it between two
     * drawables according to mComment.getUpvote().
     */
    @BindView(2131298500)
    ImageView mReplyPraiseImg;
    /**
     * Order icon in the sticky top bar. setOrderReversed and setOrderNormal update it together
     * with the tab header's icon, so both always show the same order.
     */
    @BindView(2131298980)
    ImageView mTopOrderIcon;
    /**
     * The reply bar. bindHeader hides it when either the circle or the thread has lock status 1.
     */
    @BindView(2131298487)
    RelativeLayout mReplyContainer;
    /**
     * Share tag icon. It becomes visible only after a successful share init or a ShareTagEvent.
     */
    @BindView(2131298504)
    ImageView mReplyShareTag;

    @BindView(2131298488)
    CommentPullToRefreshListView mPullToRefreshListView;
    @BindView(2131298489)
    TextView mReplyCommentText;
    @BindView(2131296857)
    RelativeLayout mContentContainer;
    /**
     * The top bar's copy of the tab strip. initData binds it to the same ViewPager as the header
     * tabs, so either strip switches the same two fragments.
     */
    @BindView(2131300063)
    TabLayout mTabLayoutTop;
    @BindView(2131300066)
    ZHMoveTabLayout mTabRootLayout;
    /**
     * Sticky bar holding the top tabs. onScroll shows it once the first visible list item is past
     * both header views.
     */
    @BindView(2131298976)
    LinearLayout mTopContainer;
    @BindView(2131296631)
    TextView mChapterFromTitle;
    @BindView(2131296704)
    View mCircleLine1;
    /**
     * Selects which pair of order codes reloadTab receives: 1 and 2 when false, 3 and 4 when true.
     */
    private boolean mIsReversed;//当前评论排序 false:正序，true:倒序

    //TabBar标题
    private final String[] mTabTitles = new String[]{"全部回复", "只看楼主"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private LandlordReplyFragment mLandlordFragment;//只看楼主
    private AllReplyFragment mAllRepliesFragment;//全部回复

    /**
     * Background task that sends one thread action to CircleApi.threadAction and applies its
     * result on the UI. It keeps only a weak reference to the activity, so an activity that has
     * been collected makes both phases return without effect. The target is either the given reply
     * or, when the reply is null, the loaded thread.
     */
    private static class CommentActionTask extends BaseAsyncTask<Void, Void, Integer> {
        private final Reference<CommentDetailActivity> mActivityRef;
        /**
         * Action code sent to the server. The switch in onPostExecute decides from it which local
         * state to update.
         */
        private int mAction;
        /**
         * Target id and target user id come from the reply when one is given, otherwise from
         * mComment.
         */
        private long mTargetId;
        private long mTargetUserId;
        /**
         * 1-based vote option, set only for action 11. It stays -1 for every other action.
         */
        private int mVoteItem = -1;
        @SuppressLint("StaticFieldLeak")
        private View mView;
        /**
         * Cleared after reply-side mute or upvote handling, so the task does not keep holding the
         * reply.
         */
        private ReplyBean mReplyBean;
        /**
         * Sent as the last argument of threadAction. executeAction passes its type argument here:
         * for mute action 12 that is 1, 3 or 7 from the mute dialog, otherwise 0.
         */
        private int mPage = 0;

        private void setPage(int page) {
            mPage = page;
        }

        private void setVoteItem(int voteItem) {
            mVoteItem = voteItem;
        }

        /**
         * A null replyBean makes the thread itself the target, so activity.mComment must already
         * be loaded. The caller sets the activity's reply-target flag before this runs, and
         * onPostExecute reads that flag.
         */
        private CommentActionTask(CommentDetailActivity activity, int action, ReplyBean replyBean, View view) {
            mActivityRef = new WeakReference<>(activity);
            // The reference was created from a live activity just above, so this check only guards
            // the field setup that follows.
            CommentDetailActivity activityRef = mActivityRef.get();
            if (activityRef == null) {
                return;
            }
            mAction = action;
            mReplyBean = replyBean;
            if (replyBean != null) {
                mTargetId = replyBean.getId();
                mTargetUserId = mReplyBean.getUserId();
            } else {
                mTargetId = activityRef.mComment.getId();
                mTargetUserId = activityRef.mComment.getUserId();
            }
            mView = view;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            CommentDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return null;
            }
            try {
                activity.mResponse = CircleApi.threadAction(
                        activity.mCircle.getId(),
                        mTargetId,
                        mAction,
                        mVoteItem,
                        mTargetUserId, mPage);
            } catch (Exception e) {
                activity.mResponse = null;
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Integer integer) {
            CommentDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            // Only code 200 updates local state. Codes 401, 500 and 502 are handled below, and any
            // other code is ignored.
            if (activity.mResponse != null && activity.mResponse.getCode() == 200) {
                switch (mAction) {
                    case 12://禁言
                        // Mute on a reply also mirrors the flag onto the thread when the reply's
                        // author is the thread's author, so the thread menu shows the same mute
                        // state.
                        if (activity.mIsReplyTargetFlag) {//回复禁言
                            mReplyBean.setSpeakForbid(1);
                            if (mReplyBean.getUserId() == activity.mComment.getUserId()) {
                                activity.mComment.setSpeakForbid(1);
                            }
                            mReplyBean = null;
                        } else {//楼主行为--禁言
                            activity.mComment.setSpeakForbid(1);
                        }
                        // This activity also receives UpdateUserGagEvent in onUpdateUserGagEvent,
                        // which applies the new state to matching hot replies and to the thread.
                        EventBus.getDefault().post(new UpdateUserGagEvent(mTargetUserId, 1));
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 13://解除禁言
                        if (activity.mIsReplyTargetFlag) {//回复禁言
                            mReplyBean.setSpeakForbid(0);
                            if (mReplyBean.getUserId() == activity.mComment.getUserId()) {
                                activity.mComment.setSpeakForbid(0);
                            }
                            mReplyBean = null;
                        } else {//楼主行为--解除禁言
                            activity.mComment.setSpeakForbid(0);
                        }
                        EventBus.getDefault().post(new UpdateUserGagEvent(mTargetUserId, 0));
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 3:
                        activity.mComment.setFavStatus(1);
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 4:
                        activity.mComment.setFavStatus(0);
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    // Codes 1 and 10 are both deletions. Deleting the thread closes this screen
                    // and posts DeleteThreadEvent. Deleting a reply posts DeleteReplyCommentEvent,
                    // which onDeleteReplyCommentSuccEvent uses to drop it from the hot list.
                    case 1:
                    case 10:
                        if (!activity.mIsReplyTargetFlag) {
                            activity.finish();
                            EventBus.getDefault().post(new DeleteThreadEvent(activity.mComment));
                        } else {
                            EventBus.getDefault().post(new DeleteReplyCommentEvent(mReplyBean));
                        }
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 2:
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 5:
                        try {
                            // Reply upvote: the count rises by one and the clicked TextView gets
                            // the active icon, the new number and the active color. For example, 4
                            // becomes 5 and the text shows "5".
                            if (activity.mIsReplyTargetFlag) {
                                mReplyBean.setUpvote(1);
                                mReplyBean.setUpvoteNum(mReplyBean.getUpvoteNum() + 1L);
                                Drawable drawable = CommonUtils.getDrawable(activity.mContext, 2131232443);

                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                }
                                ((TextView) mView).setCompoundDrawables(drawable, null, null, null);
                                ((TextView) mView).setText("" + mReplyBean.getUpvoteNum());
                                ((TextView) mView).setTextColor(CommonUtils.getColor(2131100258));
                                mReplyBean = null;
                            } else {
                                // Thread upvote: the reply-bar icon and the praise text are
                                // updated, and a VoteUser built from the signed-in user is added
                                // to the thread's voter list.
                                activity.mReplyPraiseImg.setImageResource(2131231187);
                                activity.mComment.setUpvote(1);
                                activity.mComment.setUpvoteNum(activity.mComment.getUpvoteNum() + 1L);
                                activity.mHeaderHolder.mPraiseCount.setText(StringUtils.formatCount(activity.mComment.getUpvoteNum()) + "人  已点赞");

                                VoteUser voteUser = new VoteUser();
                                voteUser.setUserId(UserManager.getInstance().getUser().getUserId());
                                voteUser.setNickName(UserManager.getInstance().getUser().getNickName());
                                voteUser.setUserImgUrl(UserManager.getInstance().getUser().getAvatar());
                                if (activity.mComment.getVoteUserList() == null) {
                                    List<VoteUser> voteUserList = new ArrayList<>();
                                    voteUserList.add(voteUser);
                                    activity.mComment.setVoteUserList(voteUserList);
                                } else {
                                    // Inserting at index 0 puts the newest voter first. When the
                                    // list was null, a new one-element list is created instead.
                                    activity.mComment.getVoteUserList().add(0, voteUser);
                                }
                                EventBus.getDefault().post(new UpdateVoteEvent(activity.mComment.getId(), 1, activity.mComment.getUpvoteNum()));
                            }
                            activity.showToast(activity.mResponse.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 16:
                        try {
                            // Reply un-upvote: the count drops by one. A result of 0 shows the
                            // label "点赞" instead of a number, so going from 1 to 0 displays the
                            // label.
                            if (activity.mIsReplyTargetFlag) {
                                mReplyBean.setUpvote(0);
                                mReplyBean.setUpvoteNum(mReplyBean.getUpvoteNum() - 1L);
                                Drawable drawable = ContextCompat.getDrawable(activity.mContext, 2131232439);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                }
                                ((TextView) mView).setCompoundDrawables(drawable, null, null, null);
                                ((TextView) mView).setText(mReplyBean.getUpvoteNum() == 0L ? "点赞" : "" + mReplyBean.getUpvoteNum());
                                ((TextView) mView).setTextColor(CommonUtils.getColor(2131099945));
                                mReplyBean = null;
                            } else {
                                activity.mReplyPraiseImg.setImageResource(2131231186);
                                activity.mComment.setUpvote(0);
                                activity.mComment.setUpvoteNum(activity.mComment.getUpvoteNum() - 1L);
                                activity.mHeaderHolder.mPraiseCount.setText(StringUtils.formatCount(activity.mComment.getUpvoteNum()) + "人  已点赞");

                                // Removal goes through List.remove(Object), so it only drops an
                                // entry that VoteUser's equals matches to the user built here.
                                if (activity.mComment.getVoteUserList() != null && activity.mComment.getVoteUserList().size() > 0) {
                                    VoteUser voteUser = new VoteUser();
                                    voteUser.setUserId(UserManager.getInstance().getUser().getUserId());
                                    voteUser.setNickName(UserManager.getInstance().getUser().getNickName());
                                    voteUser.setUserImgUrl(UserManager.getInstance().getUser().getAvatar());
                                    activity.mComment.getVoteUserList().remove(voteUser);
                                }
                                EventBus.getDefault().post(new UpdateVoteEvent(activity.mComment.getId(), 0, activity.mComment.getUpvoteNum()));
                            }
                            activity.showToast(activity.mResponse.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6://做推荐票
                        activity.mComment.setRsuv(1);
                        EventBus.getDefault().post(new ThreadStatusChangedEvent());
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 7://取消推荐票
                        activity.mComment.setRsuv(0);
                        EventBus.getDefault().post(new ThreadStatusChangedEvent());
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 14://锁帖
                        activity.mComment.setLockStatus(1);
                        activity.showToast(activity.mResponse.getResult());
                        EventBus.getDefault().post(new ThreadStatusChangedEvent());
                        break;
                    case 15://取消锁帖
                        activity.mComment.setLockStatus(0);
                        activity.showToast(activity.mResponse.getResult());
                        EventBus.getDefault().post(new ThreadStatusChangedEvent());
                        break;
                    case 8://置顶
                        activity.mComment.setSticky(1);
                        EventBus.getDefault().post(new ThreadStatusChangedEvent());
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    case 9://取消置顶
                        activity.mComment.setSticky(0);
                        EventBus.getDefault().post(new ThreadStatusChangedEvent());
                        activity.showToast(activity.mResponse.getResult());
                        break;
                    // mVoteItem is 1-based, so the option at list index mVoteItem - 1 is
                    // incremented. For example, tapping row position 2 sends 3 and updates index
                    // 2. The option count and the total both rise by one, and the list is rebound
                    // in tapped mode.
                    case 11:
                        activity.mComment.setVotedItem(mVoteItem);
                        CommentBean.VoteItem voteItem = activity.mComment.getThreadVote().getVoteItemList().get(mVoteItem - 1);
                        voteItem.setVoteNum(voteItem.getVoteNum() + 1);
                        activity.mComment.getThreadVote().setTotalVoteNum(activity.mComment.getThreadVote().getTotalVoteNum() + 1);
                        activity.bindVoteList(true);
                        activity.showToast(activity.mResponse.getResult());
                        EventBus.getDefault().post(new VotedItemEvent(activity.mComment.getVotedItem(), activity.mComment.getId()));
                        break;
                    default:
                        break;
                }
            } else if (activity.mResponse != null && activity.mResponse.getCode() == 401) {
                activity.startLogin();
            } else if (activity.mResponse != null && activity.mResponse.getCode() == 500) {
                activity.showToast(activity.mResponse.getResult());
            } else if (activity.mResponse != null && activity.mResponse.getCode() == 502 && mAction == 5) {
                LoginHelper.getInstance().loginWithTip(activity, 3, true, activity.mResponse.getResult(), null, null, false);
            }
        }
    }

    /**
     * Updates only the flag and both order icons. Callers run reloadTab themselves with codes 3
     * and 4 before calling this.
     */
    private void setOrderReversed() {
        mIsReversed = true;

        mTopOrderIcon.setImageResource(2131231938);
        mHeaderHolder1.mOrderIcon.setImageResource(2131231938);
    }

    private void setOrderNormal() {
        mIsReversed = false;

        mTopOrderIcon.setImageResource(2131231937);
        mHeaderHolder1.mOrderIcon.setImageResource(2131231937);
    }

    /**
     * Ends the pull-to-refresh spinner. Callers post it 300 ms after binding or reloading the
     * tabs.
     */
    static class ListRefreshRunnable implements Runnable {
        private final Reference<CommentDetailActivity> mActivityRef;

        public ListRefreshRunnable(CommentDetailActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommentDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            CommentPullToRefreshListView mPullToRefreshListView = activity.mPullToRefreshListView;
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Sets the list footer to state 4. reloadTab posts it when the network is unavailable.
     */
    static class LoadEndResetRunnable implements Runnable {
        private final Reference<CommentDetailActivity> mActivityRef;

        public LoadEndResetRunnable(CommentDetailActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommentDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            CommentPullToRefreshListView mPullToRefreshListView = activity.mPullToRefreshListView;
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.setFooterState(4);
            }

        }
    }

    /**
     * Used once when location is enabled. Selecting position 2 moves past the two header views so
     * the reply tabs start at the top, and then the hidden header containers are made visible.
     */
    static class FocusHeaderRunnable implements Runnable {
        private final Reference<CommentDetailActivity> mActivityRef;

        public FocusHeaderRunnable(CommentDetailActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommentDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            activity.mListView.requestFocusFromTouch();
            activity.mListView.setSelection(2);//跳过两个header view
            activity.mHeaderHolder.mCommentDetailHeaderContainer.setVisibility(View.VISIBLE);
            activity.mHeaderHolder1.mTabLayoutContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of the comment header: circle info, author info, thread content, vote, red
     * packet and hot replies. ButterKnife binds them to the inflated header view.
     */
    class HeaderViewHolder {

        @BindView(2131296715)
        RelativeLayout mCircleTitleContainer;
        @BindView(2131296700)
        ImageView mCircleImage;
        @BindView(2131296714)
        TextView mCircleTitle;
        @BindView(2131296673)
        Button mCircleAttentionAdd;
        @BindView(2131296674)
        ImageView mCircleAttentionAdded;
        @BindView(2131296684)
        SpecialFontTextView mCircleDetailCommentCount;
        @BindView(2131296683)
        SpecialFontTextView mCircleDetailAttentionCount;
        @BindView(2131297118)
        LinearLayout mFromChapterContainer;
        @BindView(2131297119)
        TextView mFromChapterTitle;
        @BindView(2131298458)
        EclipseTextView mRefChapterContent;
        @BindView(2131297696)
        View mLine2;
        @BindView(2131298422)
        LinearLayout mRedPacketCommentContainer;

        //账号信息
        @BindView(2131299639)
        CircleImageView mCommentUserIcon;
        @BindView(2131296804)
        ImageView mCommentAuthor;
        @BindView(2131296843)
        TextView mCommentUserName;
        @BindView(2131298143)
        ImageView mUserVipImg;
        @BindView(2131299640)
        RelativeLayout mUserImgLayout;
        @BindView(2131297001)
        LinearLayout mFansRightNumLl;
        @BindView(2131297000)
        TextView mFansNum;
        @BindView(2131298226)
        TextView mPraiseCount;
        @BindView(2131296817)
        ImageView mCommentElraTec;
        @BindView(2131296818)
        ImageView mCommentFloorUser;
        @BindView(2131296815)
        TextView mCommentDate;
        @BindView(2131296803)
        TextView mCommentAddress;

        @BindView(2131296816)
        LinearLayout mCommentDetailHeaderContainer;

        //评论小说信息
        @BindView(2131298534)
        RelativeLayout mRightContainer;
        @BindView(2131296514)
        ImageView mBookCover;
        @BindView(2131298922)
        LinearLayout mTextContentContainer;
        @BindView(2131296526)
        TextView mBookName;
        @BindView(2131296810)
        FaceTextView mCommentContent;

        @BindView(2131296811)
        LinearLayout mCommentContentContainer;

        @BindView(2131296836)
        TextView mCommentTitle;
        @BindView(2131296841)
        RelativeLayout mCommentUserContainer;
        @BindView(2131297304)
        RelativeLayout mItemContainer;
        //
        @BindView(2131299774)
        TextView mVoteLastTimeText;
        @BindView(2131299788)
        TextView mVoteTitle;
        @BindView(2131299766)
        NoScrollListView mVoteDetailList;
        @BindView(2131299764)
        RelativeLayout mVoteDetailContainer;
        @BindView(2131297698)
        View mLine4;
        @BindView(2131297699)
        View mLine5;
        //--------热评相关
        @BindView(2131297207)
        LinearLayout mHotCommentContainer;
        @BindView(2131297208)
        FullShowListView mHotCommentList;
        @BindView(butterknife.R.id.line3)
        View mLine3;
        @BindView(2131297234)
        FullShowListView mImageTextList;
        @BindView(2131297223)
        FullShowListView mImageBookList;
        @BindView(2131298456)
        TextView getRedPacketTelsavoText;
        @BindView(2131296449)
        ImageView mBackGroundImage;//红包图片
        //
        @BindView(2131298450)
        TextView mRedPacketStatus;
        @BindView(2131298451)
        RelativeLayout mRedPacketStatusContainer;
        @BindView(2131298424)
        RelativeLayout mRedPacketCompleteContainer;
        @BindView(2131297134)
        TextView mGetRedPacketBtn;
        @BindView(2131298455)
        TextView mRedPacketUserName;
        @BindView(2131298453)
        TextView mRedPacketType;
        @BindView(2131298432)
        TextView mRedPacketMessage;
        @BindView(2131298428)
        TextView mRedPacketDetailText;
        //

        @BindView(2131297939)
        CircleImageView mLuckyUserIcon1;
        @BindView(2131297940)
        CircleImageView mLuckyUserIcon2;
        @BindView(2131297941)
        CircleImageView mLuckyUserIcon3;

        @BindView(2131298426)
        TextView mRedPacketCreateTime;

        @BindView(2131297935)
        LinearLayout mLuckyCompleteText;

        @BindView(2131298433)
        SpecialFontTextView mRedPacketMoney;
        @BindView(2131298978)
        ImageView mTopImage;
        @BindView(2131297687)
        View mLeftLine;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The red packet, book cover and packet rule branches read mLuckyBean, which bindRedPacket
         * fills only for threads that carry a red packet.
         */
        @OnClick({2131296715, 2131299639, 2131296843, 2131298458, 2131296673, 2131297134, 2131297935, 2131296514})
        public void click(View view) {

            switch (view.getId()) {
                case 2131297134:
                    // Opens the packet dialog for this packet with grabbing turned off, passing
                    // the packet id and 12.
                    LordeNiaDialog redPacketDialog = new LordeNiaDialog(mContext, mLuckyBean.id, 12);
                    redPacketDialog.setGrabEnabled(false);
                    redPacketDialog.show();
                    break;
                case 2131296715:
                    openCircleDetail();
                    break;
                case 2131299639:
                case 2131296843:
                    if (mComment != null) {
                        PersonalHomePageActivity.start(mContext, mComment.getUserId());
                    }
                    break;
                case 2131296514:
                    BookCoverActivity.startActivity(mContext, mLuckyBean.bookId);
                    break;
                case 2131297935:
                    PacketWebLauncher.openPacketRule(mContext, mLuckyBean.id);
                    break;
                // Follow circle. The request is skipped when offline and sends the user to login
                // when not signed in. On success it swaps the follow buttons, sets follow status
                // to 1, raises the cached follower count by one, reports task 4 and posts
                // UpdateAttentionEvent. A failure is ignored.
                case 2131296673:
                    if (isNetworkUnavailable()) {
                        return;
                    }
                    if (!UserManager.getInstance().isLogin()) {
                        startLogin();
                        return;
                    }
                    AccountApi.followCircle(mCircle.getId(), new ApiCallback<ZHResponse<String>>() {
                        @Override
                        public void onSuccess(ZHResponse<String> response) {
                            if (isSuccess(response)) {
                                mHeaderHolder.mCircleAttentionAdded.setVisibility(View.VISIBLE);
                                mHeaderHolder.mCircleAttentionAdd.setVisibility(View.GONE);
                                mCircle.setFollowerStatus(1);
                                mCircle.setFollowerNum(mCircle.getFollowerNum() + 1L);
                                TaskReporter.report(mContext, 4);
                                EventBus.getDefault().post(new UpdateAttentionEvent(mCircle.getAuthorId(), mCircle.getId(), mCircle.getFollowerStatus()));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private HotCommentAdapter mHotCommentAdapter;//热评适配器
    /**
     * Circle id from the intent. It is used for loading and replying even before mCircle is
     * loaded.
     */
    private long mCircleId;//圈子id，评论所属圈子
    public long mCommentId;//评论id

    /**
     * Starts from the intent. A nonzero value shows the "more comments" entry. reloadTab sets it
     * to -1, which keeps onPageSelected from showing that entry again.
     */
    public long mPostThreadId;//帖子id

    /**
     * Result slot shared by every CommentActionTask. The mCurrentTask status checks allow only one
     * task at a time, so a new result never overwrites one that is still being read.
     */
    private ZHResponse<String> mResponse;
    private CommentActionTask mCurrentTask;


    /**
     * Share init result. mGbId and mGbName come from it and stay 0 and null until it arrives;
     * shareComment reports them.
     */
    private ShareInitResponse mShareInit;
    private int mGbId;
    private String mGbName;
    /**
     * True when the current action targets a reply, false when it targets the thread.
     * setReplyTarget sets it just before a task is created.
     */
    private boolean mIsReplyTargetFlag = false;
    private String mPreEvent = null;

    /**
     * Builds the thread body in the comment header. The plain text layout is used unless the
     * content contains "[zh_image]" and the image list is non-empty; in that case the content is
     * split into text and image segments shown by an ImageTextAdapter. loadContentAsync posts it
     * through ThreadUtils.
     */
    static class ContentBuilderRunnable implements Runnable {
        private final Reference<CommentDetailActivity> mActivityRef;

        public ContentBuilderRunnable(CommentDetailActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CommentDetailActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }

            if (!activity.mComment.getContent().contains("[zh_image]") || activity.mComment.getImageUrlList() == null || activity.mComment.getImageUrlList().size() <= 0) {
                activity.mHeaderHolder.mImageTextList.setVisibility(View.GONE);
                activity.mHeaderHolder.mTextContentContainer.setVisibility(View.VISIBLE);
                // A clickable-link value of 1 turns web URLs in the thread text into links.
                if (activity.mComment.getClickableLink() == 1) {
                    activity.mHeaderHolder.mCommentContent.setAutoLinkMask(Linkify.WEB_URLS);
                }
                activity.mHeaderHolder.mCommentContent.setTrendContentWithType(activity.mComment.getContent(), activity.mComment.getMentionedNickNames(), activity.mComment.getmentionedUserIdList(), activity.mComment.getForumsTrends(), activity.mComment.getIncludeThreadDetailList(), 1);
                // recThreadType selects the extra block: 1 shows recommended books and 2 shows a
                // vote. Any other value shows a red packet when the packet id is positive,
                // otherwise the image grid.
                if (activity.mComment.getRecThreadType() == 1) {//推荐票
                    activity.bindRecommendBooks();
                } else if (activity.mComment.getRecThreadType() == 2) {//推荐贴--投票贴
                    activity.bindVote();
                } else {
                    if (activity.mComment.getRedPacketId() > 0L) {
                        activity.bindRedPacket();
                    } else {
                        activity.bindImageBooks();
                    }
                }
            } else {
                activity.mHeaderHolder.mImageTextList.setVisibility(View.VISIBLE);
                activity.mHeaderHolder.mTextContentContainer.setVisibility(View.GONE);
                // Splits the content into segments, using the image count. Each segment i is later
                // paired with image i.
                String[] imgUrls = StringUtils.splitByImage(activity.mComment.getContent(), activity.mComment.getImageUrlList().size());
                List<ImageText> imageTextList = new ArrayList<>();
                for (int i = 0, size = imgUrls.length; i < size; i++) {
                    ImageText imageText = new ImageText();
                    imageText.setContent(imgUrls[i].trim());

                    List<CommentLinkBean> linkDetails = new ArrayList<>();
                    // A segment that splits into n pieces holds n - 1 links, so that many entries
                    // are taken from the head of the thread's include list and then removed from
                    // it. The next segment therefore starts at the new head. For example, a
                    // segment with two links takes entries 0 and 1, and the following segment
                    // takes what were entries 2 onward. This changes mComment's list in place.
                    String[] textSegments = StringUtils.splitByLink(imgUrls[i]);
                    if (textSegments.length > 0) {
                        for (int link = 0; link < textSegments.length - 1; link++) {
                            List<CommentLinkBean> includeThreads = activity.mComment.getIncludeThreadDetailList();
                            if (includeThreads != null && link < includeThreads.size()) {
                                linkDetails.add(activity.mComment.getIncludeThreadDetailList().get(link));
                            }
                        }
                        for (CommentLinkBean linkDetail : linkDetails) {
                            activity.mComment.getIncludeThreadDetailList().remove(linkDetail);
                        }
                        imageText.setIncludeThreadDetailList(linkDetails);
                    }
                    // Segments past the end of the image list get no image.
                    if (activity.mComment.getImageUrlList() != null && activity.mComment.getImageUrlList().size() - 1 >= i) {
                        imageText.setImageUrl(activity.mComment.getImageUrlList().get(i));
                    }
                    // A segment with neither text nor image is dropped.
                    if (!TextUtils.isEmpty(imageText.getContent()) || !TextUtils.isEmpty(imageText.getImageUrl())) {
                        imageTextList.add(imageText);
                    }
                }
                ImageTextAdapter imageTextAdapter = new ImageTextAdapter(activity, 2131493300);
                imageTextAdapter.setType(1);
                imageTextAdapter.setClickableLink(activity.mComment.getClickableLink());
                imageTextAdapter.setListView(activity.mHeaderHolder.mImageTextList);
                activity.mHeaderHolder.mImageTextList.setAdapter(imageTextAdapter);
                imageTextAdapter.setData(imageTextList);
                // Copy requests from the segments go to copyContent, which joins every segment's
                // text.
                imageTextAdapter.setOnCopyListener(activity::copyContent);

            }
        }
    }

    /**
     * Guarded because ShareTagEvent or the share init callback may arrive when the view is not
     * bound.
     */
    private void setShareTagVisible(int visible) {
        if (mReplyShareTag != null) {
            mReplyShareTag.setVisibility(visible);
        }
    }

    /**
     * Holds the views of the tab header: the tab strip, the ViewPager of reply fragments, the
     * order icon and the "more comments" entry.
     */
    class HeaderViewHolder1 {

        @BindView(2131300066)
        ZHMoveTabLayout mTabRootLayout;
        @BindView(2131300063)
        TabLayout mTabLayout;
        @BindView(2131299707)
        MyViewPager mViewPage;
        @BindView(2131298159)
        ImageView mOrderIcon;
        @BindView(2131298027)
        LinearLayout mMoreCommentText;
        @BindView(2131298861)
        LinearLayout mTabLayoutContainer;

        HeaderViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({2131298159, 2131298027})
        public void click(View view) {
            switch (view.getId()) {
                // Flips the order. All replies (page 0) reload with 1 when going back to normal
                // and 3 when reversing; poster-only (page 1) reloads with 2 or 4.
                case 2131298159://排序
                    if (mIsReversed) {
                        reloadTab(1, 0);
                        reloadTab(2, 1);
                        setOrderNormal();
                    } else {
                        reloadTab(3, 0);
                        reloadTab(4, 1);
                        setOrderReversed();
                    }
                    break;
                // Reloads the visible tab with order code 1 and, through reloadTab, hides this
                // entry.
                case 2131298027:
                    reloadTab(1, mCurrentPage);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        try {
            Intent intent = getIntent();
            mCommentId = intent.getLongExtra("commentId", 0);
            mCircleId = intent.getLongExtra("circleId", 0);

            //帖子id
            mPostThreadId = intent.getLongExtra("postThreadId", 0);
            //埋点所需参数
            mPreEvent = intent.getStringExtra("preEvent");

            mIsLocationEnabled = intent.getBooleanExtra("isLocationEnabled", false);
            //设置Adapter
            mListView.setAdapter(new CircleDetailAdapter(this));
            mCommentMenu = new CopyPopup(mContext);

            //初始化全部回复
            mAllRepliesFragment = AllReplyFragment.newInstance(mCommentId, mCircleId, mPostThreadId, mIsLocationEnabled);
            //初始化只看楼主
            mLandlordFragment = LandlordReplyFragment.newInstance(mCommentId, mCircleId, mPostThreadId, mIsLocationEnabled);

            // A limit of 2 keeps both fragments alive when tabs switch. Blocking descendant focus
            // stops the pager's children from taking focus.
            mHeaderHolder1.mViewPage.setOffscreenPageLimit(2);
            mHeaderHolder1.mViewPage.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            mFragments.add(mAllRepliesFragment);
            mFragments.add(mLandlordFragment);

            MyPagerAdapter mFragmentAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
            mFragmentAdapter.setTitles(mTabTitles);

            //设置适配器
            mHeaderHolder1.mViewPage.setAdapter(mFragmentAdapter);

            mHeaderHolder1.mViewPage.setOnPageChangeListener(this);//viewpager切换事件
            mHeaderHolder1.mTabLayout.setupWithViewPager(mHeaderHolder1.mViewPage);//TabLayout绑定viewpager
            mTabLayoutTop.setupWithViewPager(mHeaderHolder1.mViewPage);

            mHeaderHolder1.mTabRootLayout.bindTabLayout(mHeaderHolder1.mTabLayout, mTabTitles);
            mTabRootLayout.bindTabLayout(mTabLayoutTop, mTabTitles);

            // Width is 2 × 90 dp, that is 180 dp, and height is 25 dp. The same params object is
            // applied to both tab strips so they match.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DensityUtils.dp2px(mContext, 90) * 2;
            params.height = DensityUtils.dp2px(mContext, 25);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mHeaderHolder1.mTabLayout.setLayoutParams(params);
            mTabLayoutTop.setLayoutParams(params);

            // Adding the comment header first gives it position 0 and the tab header position 1.
            // FocusHeaderRunnable's setSelection(2) depends on this order.
            mListView.addHeaderView(mCommentHeaderView);
            mListView.addHeaderView(mTabHeaderView);

            // When the intent carries a thread id, the "more comments" entry is shown and its
            // visibility is passed to the all-replies fragment.
            if (mPostThreadId != 0) {
                mHeaderHolder1.mMoreCommentText.setVisibility(View.VISIBLE);
                mAllRepliesFragment.setPostThreadId(mPostThreadId);
                mAllRepliesFragment.setMoreCommentVisibility(mHeaderHolder1.mMoreCommentText.getVisibility());
            }

            if (UserManager.getInstance().isLogin()) {
                loadUserInfo();
            }
            showLoadingView();
            loadComment();

            TaskReporter.report(mContext, 0);

            if (NetworkUtils.isAvailable(this)) {
                // The share key joins circle and thread ids with an underscore; circle 12 and
                // thread 345 give "12_345".
                CircleApi.getShareInit("thread", mCircleId + "_" + mCommentId, mShareInitCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the selected tab, set by onPageSelected. loadMore and the "more comments" reload
     * use it to pick the fragment.
     */
    private int mCurrentPage = 0;

    @Override
    protected void initTitleBar() {
        setContentLayout(2131492924, 9);
        setTitleBar("帖子详情", 2131231955, 2131231259);
        addTitleButtonWithText(2131231200, "帖子已不存在", "", null, null);
        layout.setErrorView(2131232185, "内容加载失败！", "此书已到期解约，不再提供后续内容。请继续关注我站其他作品", null, null);
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initViews() {
        getTitleRightView().setVisibility(View.GONE);
        findTitleView().setVisibility(View.GONE);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTopOrderIcon.setVisibility(View.VISIBLE);
        mCommentHeaderView = getLayoutInflater().inflate(2131493044, null);

        mHeaderHolder = new HeaderViewHolder(mCommentHeaderView);
        //最大行数不限制
        mHeaderHolder.mCommentContent.setMaxLines(Integer.MAX_VALUE);

        mTabHeaderView = getLayoutInflater().inflate(2131493661, null);
        mHeaderHolder1 = new HeaderViewHolder1(mTabHeaderView);

        mHeaderHolder1.mOrderIcon.setVisibility(View.VISIBLE);//倒序icon
        mHeaderHolder.mRefChapterContent.setMaxLine(4);
        mHeaderHolder.mRefChapterContent.setTextColors(Color.parseColor("#8D8E91"), Color.parseColor("#2D3035"));
        mHeaderHolder.mRefChapterContent.setEllipsisParams(0, 50, 5);
        mHeaderHolder.mRefChapterContent.setTextSize(12);
    }


    @SuppressLint("SetTextI18n")
    private void bindHeader() {
        try {
            findTitleView().setText(mCircle.getTitle());
            Drawable drawable = ContextCompat.getDrawable(mContext, 2131231908);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            findTitleView().setCompoundDrawables(null, null, drawable, null);//标题栏加上箭头

            //绑定圈子信息
            ImageLoader.getInstance().loadRoundImage(mContext, mHeaderHolder.mCircleImage, mCircle.getImgUrl(), 2);
            mHeaderHolder.mCircleTitle.setText(mCircle.getTitle());
            mHeaderHolder.mCircleDetailCommentCount.setText(StringUtils.formatCount(mCircle.getThreadNum()));
            mHeaderHolder.mCircleDetailAttentionCount.setText(StringUtils.formatCount(mCircle.getFollowerNum()));

            if (mCircle.getFollowerStatus() == 1) {
                mHeaderHolder.mCircleAttentionAdded.setVisibility(View.VISIBLE);
                mHeaderHolder.mCircleAttentionAdd.setVisibility(View.GONE);
            } else {
                mHeaderHolder.mCircleAttentionAdded.setVisibility(View.GONE);
                mHeaderHolder.mCircleAttentionAdd.setVisibility(View.VISIBLE);
            }

            // A badge shows when the user is official, an authorized author or has a custom sign.
            // When several apply, official wins over author, and author wins over custom sign.
            if (mComment.getOfficialAccount() == 1 || mComment.getIsAuthorizationAuthor() == 1 || !TextUtils.isEmpty(mComment.getUserCustomSign())) {
                mHeaderHolder.mUserVipImg.setVisibility(View.VISIBLE);
                if (mComment.getOfficialAccount() == 1) {//官方
                    mHeaderHolder.mUserVipImg.setImageResource(2131231932);
                } else if (mComment.getIsAuthorizationAuthor() == 1) {//作者
                    mHeaderHolder.mUserVipImg.setImageResource(2131232870);
                } else {
                    mHeaderHolder.mUserVipImg.setImageResource(2131231807);
                }
            } else {
                mHeaderHolder.mUserVipImg.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().loadAvatar(mContext, mComment.getUserImgUrl(), mHeaderHolder.mCommentUserIcon);
            bindRefChapter();
            bindUserName();
            final int authorStatus = mComment.getAuthorStatus();
            final int fansScoreLevel = mComment.getFansScoreLevel();//作者粉丝等级

            setupTextLayout(authorStatus, fansScoreLevel, mHeaderHolder.mCommentElraTec,
                    mComment.getZmFlag(), mHeaderHolder.mFansRightNumLl, mHeaderHolder.mFansNum,
                    mComment.getShowNum());

            // The avatar block gets a 6 dp right margin when the badge is visible and 10 dp
            // otherwise.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mHeaderHolder.mUserVipImg.getVisibility() == View.VISIBLE) {
                lp.setMargins(0, 0, DensityUtils.dp2px(mContext, 6), 0);
            } else {
                lp.setMargins(0, 0, DensityUtils.dp2px(mContext, 10), 0);
            }
            mHeaderHolder.mUserImgLayout.setLayoutParams(lp);


            mHeaderHolder.mCommentDate.setText(TimeUtils.formatTime(mComment.getCreateTime()));
            if (TextViewUtils.isStatusReviewing(mComment.getOpStatus())) {
                TextViewUtils.appendArrowIcon(mHeaderHolder.mCommentDate);
            }
            TextViewUtils.setTextOrHide(mHeaderHolder.mCommentAddress, mComment.getIpRegion());
            if (TextUtils.isEmpty(mComment.getTitle())) {
                mHeaderHolder.mCommentTitle.setVisibility(View.GONE);
            } else {
                mHeaderHolder.mCommentTitle.setVisibility(View.VISIBLE);
                mHeaderHolder.mCommentTitle.setText(mComment.getTitle().trim());
            }
            mHeaderHolder.mPraiseCount.setText(StringUtils.formatCount(mComment.getUpvoteNum()) + "人已点赞");
            if (mComment.getUpvote() == 1) {
                mReplyPraiseImg.setImageResource(2131231187);
            } else {
                mReplyPraiseImg.setImageResource(2131231186);
            }
            if (mCircle.getLockStatus() == 1 || mComment.getLockStatus() == 1) {
                mReplyContainer.setVisibility(View.GONE);
            } else {
                mReplyContainer.setVisibility(View.VISIBLE);
            }
            bindHotComments();
            loadContentAsync();
            // Pager height is screen height minus title bar, 45 dp and status bar. For example,
            // 2000 px − 150 − 135 (45 dp at density 3) − 75 = 1640 px. This reads the title bar's
            // measured height, which is 0 if it has not been measured yet.
            mHeaderHolder1.mViewPage.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - layout.titleBarView.getMeasuredHeight() - DensityUtils.dp2px(mContext, 45) - ScreenUtils.getStatusBarHeight(mContext);
            ThreadUtils.postDelayed(new ListRefreshRunnable(this), 300L);
            showContent();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chapter name decides whether the quote block shows. When there is a name but no chapter
     * text, both the quoted text and its left line are hidden and only the title remains.
     */
    private void bindRefChapter() {
        if (!TextUtils.isEmpty(mComment.getRefChapterName())) {
            mHeaderHolder.mFromChapterContainer.setVisibility(View.VISIBLE);
            mHeaderHolder.mLeftLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mComment.getRefChapterContent())) {
                mHeaderHolder.mRefChapterContent.setVisibility(View.VISIBLE);
                mHeaderHolder.mRefChapterContent.setText(mComment.getRefChapterContent());
            } else {
                mHeaderHolder.mRefChapterContent.setVisibility(View.GONE);
                mHeaderHolder.mLeftLine.setVisibility(View.GONE);
            }
            mHeaderHolder.mFromChapterTitle.setText(mComment.getRefChapterName());
        } else {
            mHeaderHolder.mFromChapterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list returns without setting an adapter, which leaves the book list as it was.
     */
    private void bindRecommendBooks() {
        List<RecommendBook> recommendBooks = mComment.getRecommendBookList();
        if (recommendBooks.size() == 0) {
            return;
        }
        RecommendBookAdapter recommendBookAdapter = new RecommendBookAdapter(mContext, 2131493048);
        mHeaderHolder.mImageBookList.setAdapter(recommendBookAdapter);

        recommendBookAdapter.setData(recommendBooks);
        recommendBookAdapter.notifyDataSetChanged();
    }

    /**
     * Last praise tap time per list position. The thread's own praise button uses key -1.
     */
    private final HashMap<Integer, Long> mLastClickTimes = new LinkedHashMap<>();

    /*******************************************红包开始 */

    @SuppressLint("SetTextI18n")
    private void bindRedPacket() {
        mHeaderHolder.mRedPacketCommentContainer.setVisibility(View.VISIBLE);
        mHeaderHolder.mTextContentContainer.setVisibility(View.GONE);
        mLuckyBean = mComment.getAppRedPacket();
        if (mLuckyBean == null) {
            return;
        }
        if (mLuckyBean.isRunOut == 1 || mLuckyBean.isExpired == 1) {
            mHeaderHolder.mTopImage.setVisibility(View.GONE);
            mHeaderHolder.mRedPacketType.setVisibility(View.GONE);
            mHeaderHolder.mGetRedPacketBtn.setVisibility(View.GONE);
            mHeaderHolder.mRedPacketCompleteContainer.setVisibility(View.VISIBLE);
            mHeaderHolder.mLuckyCompleteText.setVisibility(View.VISIBLE);
            mHeaderHolder.mRedPacketDetailText.setVisibility(View.VISIBLE);
            mHeaderHolder.mRedPacketStatus.setVisibility(View.VISIBLE);
            mHeaderHolder.getRedPacketTelsavoText.setVisibility(View.GONE);
            mHeaderHolder.mRedPacketMoney.setVisibility(View.GONE);
            // When a packet is both run out and expired, the status reads run out.
            mHeaderHolder.mRedPacketStatus.setText(mLuckyBean.isRunOut == 1 ? "已抢光" : "已过期");
            mHeaderHolder.mBackGroundImage.setImageResource(2131231768);
        } else {
            if (mLuckyBean.currentUserParticipation == 0) {//未参与
                mHeaderHolder.mTopImage.setVisibility(View.VISIBLE);
                mHeaderHolder.mLuckyCompleteText.setVisibility(View.GONE);
                mHeaderHolder.mRedPacketDetailText.setVisibility(View.GONE);
            } else {//已参与
                mHeaderHolder.mTopImage.setVisibility(View.GONE);
                mHeaderHolder.mRedPacketType.setVisibility(View.GONE);
                mHeaderHolder.mGetRedPacketBtn.setVisibility(View.GONE);
                mHeaderHolder.mRedPacketDetailText.setVisibility(View.VISIBLE);
                mHeaderHolder.mLuckyCompleteText.setVisibility(View.VISIBLE);
                mHeaderHolder.mRedPacketCompleteContainer.setVisibility(View.VISIBLE);
                mHeaderHolder.mRedPacketStatus.setVisibility(View.GONE);
                mHeaderHolder.mRedPacketMoney.setText("" + mLuckyBean.myPacketMoneyNum);
            }
        }
        // Types 1 to 4 map to a label. Any other type leaves the label text unchanged.
        switch (mLuckyBean.type) {
            case 1://普通红包
                mHeaderHolder.mRedPacketType.setText("普通");
                break;
            case 2://月票抽奖
                mHeaderHolder.mRedPacketType.setText("月票");
                break;
            case 3://推荐票抽奖
                mHeaderHolder.mRedPacketType.setText("推荐票");
                break;
            case 4://订阅抽奖
                mHeaderHolder.mRedPacketType.setText("订阅");
                break;
        }
        ImageLoader.getInstance().loadRoundImage(mContext, mHeaderHolder.mBookCover, mLuckyBean.bookCoverUrl, 2);
        mHeaderHolder.mBookName.setText(mLuckyBean.bookName);

        mHeaderHolder.mRedPacketUserName.setText(mLuckyBean.getSingleNickName());
        mHeaderHolder.mRedPacketMessage.setText(mLuckyBean.message);
        mHeaderHolder.mRedPacketCreateTime.setText(TimeUtils.formatTime(mLuckyBean.createdTime));

        // Expiry is checked before run-out. For example, 3 of 10 items and 50 of 200 coins gives
        // "已领取3/10个， 共50/200读书币", with the expiry prefix or the run-out time added in those
        // states.
        if (mLuckyBean.isExpired == 1) {
            mHeaderHolder.mRedPacketDetailText.setText("该红包已过期。已领取" + mLuckyBean.runOutItem + "/" + mLuckyBean.itemNum + "个，" + " 共" + mLuckyBean.grabbedMoney + "/" + mLuckyBean.money + "读书币");
        } else if (mLuckyBean.isRunOut == 1) {
            mHeaderHolder.mRedPacketDetailText.setText("已领取" + mLuckyBean.runOutItem + "/" + mLuckyBean.itemNum + "个，" + " 共" + mLuckyBean.grabbedMoney + "/" + mLuckyBean.money + "读书币，" + mLuckyBean.runOutTime + "抢完");
        } else {
            mHeaderHolder.mRedPacketDetailText.setText("已领取" + mLuckyBean.runOutItem + "/" + mLuckyBean.itemNum + "个，" + " 共" + mLuckyBean.grabbedMoney + "/" + mLuckyBean.money + "读书币");
        }
        List<String> topLuckyAvatars = mLuckyBean.topLuckyAvatars;
        // Up to three winner avatars are shown. Sizes 1 to 3 set icons two and three; a longer
        // list matches no case, so those two icons keep their earlier visibility.
        if (topLuckyAvatars != null && topLuckyAvatars.size() > 0) {
            int size = topLuckyAvatars.size();
            mHeaderHolder.mLuckyUserIcon1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadAvatar(mContext, topLuckyAvatars.get(0), mHeaderHolder.mLuckyUserIcon1);
            switch (size) {
                case 1:
                    mHeaderHolder.mLuckyUserIcon2.setVisibility(View.GONE);
                    mHeaderHolder.mLuckyUserIcon3.setVisibility(View.GONE);
                    break;
                case 2:
                    mHeaderHolder.mLuckyUserIcon2.setVisibility(View.VISIBLE);
                    mHeaderHolder.mLuckyUserIcon3.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadAvatar(mContext, topLuckyAvatars.get(1), mHeaderHolder.mLuckyUserIcon2);
                    break;
                case 3:
                    mHeaderHolder.mLuckyUserIcon2.setVisibility(View.VISIBLE);
                    mHeaderHolder.mLuckyUserIcon3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadAvatar(mContext, topLuckyAvatars.get(1), mHeaderHolder.mLuckyUserIcon2);
                    ImageLoader.getInstance().loadAvatar(mContext, topLuckyAvatars.get(2), mHeaderHolder.mLuckyUserIcon3);
                    break;

            }
        }
    }

    /*******************************************红包结束 */


    private void bindImageBooks() {
        // Hides the image grid when the thread has no image list. Otherwise each image opens the
        // previewer through onImageBookClick.
        if (mComment.getImageUrlList() == null) {
            mHeaderHolder.mImageBookList.setVisibility(View.GONE);
            return;
        }
        mHeaderHolder.mImageBookList.setVisibility(View.VISIBLE);
        ImageBookAdapter imageBookAdapter = new ImageBookAdapter(mContext, 2131493293);
        mHeaderHolder.mImageBookList.setAdapter(imageBookAdapter);
        imageBookAdapter.setItems(mComment.getImageUrlList());
        imageBookAdapter.notifyDataSetChanged();
        mHeaderHolder.mImageBookList.setOnItemClickListener(this::onImageBookClick);
    }

    @SensorsDataInstrumented
    private void onVoteItemClick(AdapterView<?> adp, View v, int pos, long id) {
        if (isLocked()) {
            SensorsDataAutoTrackHelper.trackListView(adp, v, pos);
            return;
        }
        if (!isNetworkUnavailable() && mComment.getVotedItem() == 0 && mComment.getThreadVote().getVoteStatus() == 1) {
            if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
                mCurrentTask = new CommentActionTask(this, 11, null, null);
                mCurrentTask.setVoteItem(pos + 1);
                mCurrentTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(adp, v, pos);
    }


    private final ArrayList<ThumbViewInfo> mThumbInfos = new ArrayList<>();

    /**
     * Builds one ThumbViewInfo per image with its on-screen rectangle, so the previewer can
     * animate from the tapped thumbnail. getChildAt only returns attached children; a missing
     * child leaves an empty Rect.
     */
    private void onImageBookClick(AdapterView<?> adp, View v, int pos, long id) {
        mThumbInfos.clear();
        List<String> imgUrls = mComment.getImageUrlList();

        for (int i = 0, size = imgUrls.size(); i < size; i++) {
            mThumbInfos.add(new ThumbViewInfo(imgUrls.get(i)));
            Rect bounds = new Rect();
            View thumbView = mHeaderHolder.mImageBookList.getChildAt(i);
            if (thumbView != null) {
                ImageView imgView = thumbView.findViewById(2131297124);
                imgView.getGlobalVisibleRect(bounds);
            }
            mThumbInfos.get(i).setBounds(bounds);
        }

        PhotoActivity.startActivity(this, mThumbInfos, pos);
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 2130772043);
    }

    /**
     * 投票
     */
    private void bindVote() {
        // In-progress votes show the remaining time in orange. Any status other than 1 shows that
        // voting has ended.
        mHeaderHolder.mVoteDetailContainer.setVisibility(View.VISIBLE);
        mHeaderHolder.mVoteTitle.setText(mComment.getThreadVote().getVoteTitle());
        if (mComment.getThreadVote().getVoteStatus() == 1) {//投票进行中
            mHeaderHolder.mVoteLastTimeText.setText(HtmlCompat.fromHtml("距离投票结束还有<font color='#FF832F'>" + mComment.getThreadVote().getRangeDateStr() + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {//投票已结束
            mHeaderHolder.mVoteLastTimeText.setText("投票已结束");
        }
        bindVoteList(false);

    }

    /**
     * 绑定投票贴的投票列表
     *
     * @param isTap2Vote 是否点击了投票
     */
    private void bindVoteList(boolean isTap2Vote) {
        // Creates a new adapter on each call. isTap2Vote is true only when rebinding after a
        // successful vote, so the adapter can show results.
        VoteDetailAdapter voteAdapter = new VoteDetailAdapter(mContext, 2131493728);
        mHeaderHolder.mVoteDetailList.setAdapter(voteAdapter);
        voteAdapter.setTapToVote(isTap2Vote);//是否点击了投票
        voteAdapter.setTotalVoteNum(mComment.getThreadVote().getTotalVoteNum());//投票总数
        voteAdapter.setVotedItem(mComment.getVotedItem());//被投的那一项
        voteAdapter.setVoteStatus(mComment.getThreadVote().getVoteStatus());//投票状态
        voteAdapter.setData(mComment.getThreadVote().getVoteItemList());
        mHeaderHolder.mVoteDetailList.setOnItemClickListener(this::onVoteItemClick);
    }

    private void showMoreMenu(int menuType, boolean showCopy) {
        // Each nonzero thread flag becomes true, so the menu shows the opposite action, for
        // example unfavorite when the favorite status is 1.
        ThreadMenuDialogHelper.showThreadMenu(this, menuType,
                (mComment.getFavStatus() != 0),
                (mComment.getSpeakForbid() != 0),
                (mComment.getSticky() != 0),
                (mComment.getRsuv() != 0),
                (mComment.getLockStatus() != 0),
                showCopy, this);
    }

    private void openCircleDetail() {
        if (mCircle != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("circleId", mCircle.getId());
            ActivityNavigator.start(this, CirCleDetailActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick() {
        if (mCircle.getCurrLeaderStatus() == 1 || mCircle.getCurrSuperLeaderStatus() == 1) {
            confirmAction(10);
        } else {
            confirmAction(1);
        }
    }

    @Override
    public void onCopyClick() {
        copyContent();
    }

    @Override
    public void onRecommendClick(boolean sticked) {
        toggleRecommend();
    }

    @Override
    public void onStickyClick(boolean sticked) {
        toggleSticky();
    }

    @Override
    public void onForbidClick(boolean forbidden) {
        onSpeakForbidToggle();
    }

    @Override
    public void onLockClick(boolean locked) {
        toggleLock();
    }

    @Override
    public void onFavoriteClick(boolean favorite) {
        if (!UserManager.getInstance().isLogin()) {
            startLogin();
            return;
        }
        favorite();
    }

    @Override
    public void onReportClick() {
        if (!UserManager.getInstance().isLogin()) {
            startLogin();
            return;
        }
        confirmAction(2);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTabRootLayout.scrollIndicator(position, positionOffset);
        mHeaderHolder1.mTabRootLayout.scrollIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;

        if (mIsLocationEnabled && !mFirstLoad && mPostThreadId != -1 && position == 0) {
            mHeaderHolder1.mMoreCommentText.setVisibility(View.VISIBLE);
        } else {
            mHeaderHolder1.mMoreCommentText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Maps dialog rows 0, 1 and 2 to 1, 3 and 7, passed as the type of mute action 12. The dialog
     * closes for any row.
     */
    private void onMuteOptionClick(ReplyBean replyBean, ListDialog dialog, AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                executeAction(12, replyBean, 1);
                break;
            case 1:
                executeAction(12, replyBean, 3);
                break;
            case 2:
                executeAction(12, replyBean, 7);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    //禁言时间弹框
    private void showMuteDialog(ReplyBean replyBean) {
        List<String> muteOptions = new ArrayList<>();
        muteOptions.add("1天");
        muteOptions.add("3天");
        muteOptions.add("7天");
        DialogUtils.showListDialog(this, "禁言时间", muteOptions,
                (dialog, adapterView, view, position, id) -> onMuteOptionClick(replyBean, dialog, adapterView, view, position, id));
    }

    //回复弹框
    private void showReplyMenu(ReplyBean replyBean) {
        if (replyBean != null && TextViewUtils.isStatusReviewing(replyBean.getOpStatus())) {
            TextViewUtils.showReviewingToast();
            return;
        }
        final int menuType;
        if (mCircle.getCurrLeaderStatus() == 1 || mCircle.getCurrSuperLeaderStatus() == 1) {//圈主
            menuType = 100;
        } else if (replyBean.getUserId() == UserManager.getInstance().getUser().getUserId()) {//自己
            menuType = 101;
        } else {//其他回复
            menuType = 102;
        }
        boolean isForbidden = replyBean.getSpeakForbid() == 1;
        boolean showCopy = !TextUtils.isEmpty(replyBean.getContent());
        CommentMenuHelper.show(this,
                menuType,
                false,
                isForbidden,
                showCopy,
                new CommentMenuCallback() {
                    @Override
                    public void onDelete() {
                        if (mCircle.getCurrLeaderStatus() == 1 || mCircle.getCurrSuperLeaderStatus() == 1) {//圈主
                            showConfirmDialog(10, replyBean);
                        } else {
                            showConfirmDialog(1, replyBean);
                        }
                    }

                    @Override
                    public void onCopy() {
                        showToast("复制成功");
                        // Image-text replies are copied through the image path, and plain ones
                        // with mentioned nicknames kept.
                        if (replyBean.getContent().contains("[zh_image]") && replyBean.getImageUrlList() != null && replyBean.getImageUrlList().size() > 0) {
                            CommonUtils.copyImageText(mContext, replyBean.getContent(), replyBean.getImageUrlList());
                        } else {
                            CommonUtils.copyTextWithMentions(mContext, replyBean.getContent(), replyBean.getMentionedNickNames());
                        }
                    }

                    @Override
                    public void onViewComment() {//回复框全文显示
                        Intent intent = new Intent(mContext, FloorDetailActivity.class);
                        intent.putExtra("circleId", replyBean.getForumsId());//圈子id
                        intent.putExtra("postThreadId", replyBean.getId());
                        intent.putExtra("commentId", mCommentId);//评论id
                        intent.putExtra("fromCommentDetail", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onReport() {
                        showConfirmDialog(2, replyBean);
                    }

                    @Override
                    public void onReply() {
                        // Replying to a reply passes -1 for both the book id and the chapter id.
                        openThreadReply(mCircleId, mComment.getId(), replyBean.getId(), replyBean.getNickName(), -1L, -1L);
                    }

                    @Override
                    public void onSpeakForbid(boolean isForbid) {
                        // Uses the mute state captured when the menu opened: muted replies are
                        // unmuted directly, and unmuted ones open the day picker.
                        if (isForbidden) {
                            executeAction(13, replyBean, 0);
                        } else {
                            showMuteDialog(replyBean);
                        }
                    }
                });
    }

    @OnClick({2131298489, 2131298500, 2131298503, 2131298980})
    public void click(View view) {

        switch (view.getId()) {
            case 2131298489://回复标题
                if (mComment != null && TextViewUtils.showReviewingToastIfNeeded(mComment.getOpStatus())) {
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    if (!CommonUtils.isFastClick()) {
                        if(mCircle != null && mComment != null) {
                            openThreadReply(mCircleId, mComment.getId(), -1L, mComment.getNickName(), mCircle.getBookId(), mComment.getChapterId());
                        }
                    }
                } else {
                    startLogin();
                    return;
                }
                break;
            case 2131298500://点赞图标
                try {
                    if (mComment != null && TextViewUtils.showReviewingToastIfNeeded(mComment.getOpStatus())) {
                        return;
                    }
                    praise(null, mReplyPraiseImg, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2131298503:
                if (mComment != null && TextViewUtils.showReviewingToastIfNeeded(mComment.getOpStatus())) {
                    return;
                }
                shareComment();
                break;
            case 2131298980://评论正\倒排序
                if (mIsReversed) {//当前为倒排序,点击改为正排序
                    reloadTab(1, 0);
                    reloadTab(2, 1);
                    setOrderNormal();
                } else {//当前为正排序,点击改为倒排序
                    reloadTab(3, 0);
                    reloadTab(4, 1);
                    setOrderReversed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The circle lock is checked before the thread lock, so only one toast shows. This reads
     * mCircle and mComment directly.
     */
    private boolean isLocked() {
        if (mCircle.getLockStatus() == 1) {
            showToast("该圈子已被禁言!");
            return true;
        }
        if (mComment.getLockStatus() == 1) {
            showToast("该帖子已被锁帖!");
            return true;
        }
        return false;
    }

    private void shareComment() {
        if (mComment == null) {
            return;
        }
        ReportUtil.reportShare(mContext, "quanziThreadDetail", "", mGbId, mGbName);
        CommentShareDialogFragment.newInstance(mComment, mShareInit).showDialog(getSupportFragmentManager());
    }

    private void loadContentAsync() {
        ThreadUtils.post(new ContentBuilderRunnable(this));
    }

    /**
     * Truncates the name to the screen's maximum length only for authors or circle leaders with a
     * nonzero fans level. For example, with a maximum of 8, a 10-character author name with level
     * 3 shows its first 8 characters.
     */
    private void bindUserName() {
        String userName = mComment.getNickName();
        int maxLen = ScreenUtils.getMaxNameLength(mContext);
        int authorStatus = mComment.getAuthorStatus();
        int forumLeaderStatus = mComment.getForumLeaderStatus();
        int fansScoreLevel = mComment.getFansScoreLevel();
        if (!TextUtils.isEmpty(userName)) {
            if (userName.length() > maxLen && (authorStatus == 1 || forumLeaderStatus == 1) && fansScoreLevel != 0) {
                userName = userName.substring(0, maxLen);
            }
        }
        mHeaderHolder.mCommentUserName.setText(userName);
        if (mComment.getAuthorStatus() == 1) {//作者
            mHeaderHolder.mCommentAuthor.setVisibility(View.VISIBLE);
            mHeaderHolder.mCommentAuthor.setImageResource(2131230875);
        } else if (mComment.getForumLeaderStatus() == 1) {//圈主
            mHeaderHolder.mCommentAuthor.setVisibility(View.VISIBLE);
            mHeaderHolder.mCommentAuthor.setImageResource(2131231171);
        } else {//普通用户
            mHeaderHolder.mCommentAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * When offline it still sends the reload and only schedules the footer reset. It always hides
     * "more comments" and sets mPostThreadId to -1. Page 0 reloads all replies, any other value
     * the poster-only tab, and the spinner is closed 300 ms later.
     */
    private void reloadTab(int order, int page) {
        try {
            if (isNetworkUnavailable()) {
                ThreadUtils.postDelayed(new LoadEndResetRunnable(this), 300L);
            }
            mHeaderHolder1.mMoreCommentText.setVisibility(View.GONE);
            mPostThreadId = -1;
            mAllRepliesFragment.setMoreCommentVisibility(mHeaderHolder1.mMoreCommentText.getVisibility());

            if (page == 0) {
                mAllRepliesFragment.reload(order);

            } else {
                mLandlordFragment.reload(order);
            }
            ThreadUtils.postDelayed(new ListRefreshRunnable(this), 300L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared by the first showContent call with location enabled. Until then onPageSelected keeps
     * "more comments" hidden.
     */
    private boolean mFirstLoad = true;
    private boolean mIsLocationEnabled;

    /**
     * Creates a new adapter on each bind. Tapping a hot reply goes through onReplyClick, so the
     * lock and login checks apply.
     */
    private void bindHotComments() {
        if (mHotReplies == null || mHotReplies.size() <= 0) {
            mHeaderHolder.mHotCommentContainer.setVisibility(View.GONE);
            return;
        }
        mHeaderHolder.mHotCommentContainer.setVisibility(View.VISIBLE);
        mHotCommentAdapter = new HotCommentAdapter(mContext, 2131493263);
        mHotCommentAdapter.bindCommentId(mCommentId, mHeaderHolder.mHotCommentList);
        mHeaderHolder.mHotCommentList.setAdapter(mHotCommentAdapter);
        mHotCommentAdapter.setData(mHotReplies);
        mHotCommentAdapter.notifyDataSetChanged();

        mHeaderHolder.mHotCommentList.setOnItemClickListener(this::onHotCommentClick);
    }

    /**
     * Refreshes the signed-in user's account info (level and states) from the server.
     */
    private void loadUserInfo() {
        AccountHelper.refreshUserLevel();
    }

    private void onHotCommentClick(AdapterView<?> adapterView, View view, int position, long l) {
        onReplyClick(mHotCommentAdapter.getItem(position));
    }

    /**
     * When offline, it shows the error view and reports a view with zero counts. On success it
     * replaces mCircle, mComment and mHotReplies and binds the header. Other outcomes pick the
     * empty, forbidden or error view. It returns at once if the activity is no longer alive.
     */
    private void loadComment() {
        if (isNetworkUnavailable()) {
            findTitleView().setVisibility(View.VISIBLE);
            findTitleView().setText("帖子详情");
            showErrorView();
            ReportUtil.reportThreadView(this, mCommentId + "", mCircleId + "", mCircle == null ? null : mCircle.getTitle(), null, 0, 0, false, null, 0);
            return;
        }
        CircleApi.getThreadDetail(mCircleId, mCommentId, new ApiCallback<ZHResponse<CommentDetailBean>>() {
            @Override
            public void onSuccess(ZHResponse<CommentDetailBean> response) {
                if (!CommonUtils.isActivityAlive(CommentDetailActivity.this)) {
                    return;
                }
                hideLoadingView();
                if (isSuccess(response)) {
                    getTitleRightView().setVisibility(View.VISIBLE);
                    CommentDetailBean commentDetailBean = response.getResult();
                    mCircle = commentDetailBean.getForum();
                    mComment = commentDetailBean.getThread();
                    mHotReplies = commentDetailBean.getHotPosts();
                    bindHeader();
                } else if (isNoData(response)) {
                    showEmptyView();
                } else if (isDeleted(response)) {
                    showEmptyView();
                } else if (isForbidden(response)) {
                    layout.showHeader(getString(2131820972), -1);
                } else if (isExpired(response)) {
                    showErrorView();
                } else if (isFailed(response)) {
                    showErrorView();
                }
                // After a failed reload, mCircle and mComment can still hold earlier values, so
                // the book id and the report use those.
                long bookId = mCircle == null ? 0 : mCircle.getBookId();
                if (mComment != null) {
                    mComment.setBookId(bookId);
                }
                if (mComment == null) {
                    ReportUtil.reportThreadView(CommentDetailActivity.this, mCommentId + "", mCircleId + "", mCircle != null ? mCircle.getTitle() : null
                            , null, 0, 0, false, null, 0);
                } else {
                    ReportUtil.reportThreadView(CommentDetailActivity.this, mCommentId + "", mCircleId + "", mCircle != null ? mCircle.getTitle() : null,
                            mComment.getRecThreadType() == 0 ? "1" : "2", mComment.getPostNum(), mComment.getUpvoteNum(), mComment.getUpvote() == 1, mPreEvent, bookId);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideLoadingView();
                showErrorView();
            }
        });
    }

    /**
     * The first call with location enabled posts the scroll to the replies, so it runs after the
     * list lays out. Every other call just shows both header containers.
     */
    public void showContent() {
        try {
            if (mIsLocationEnabled && mFirstLoad) {
                mFirstLoad = false;
                mListView.post(new FocusHeaderRunnable(this));
            } else {
                mHeaderHolder.mCommentDetailHeaderContainer.setVisibility(View.VISIBLE);
                mHeaderHolder1.mTabLayoutContainer.setVisibility(View.VISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline or while a task is running. Login is required. setReplyTarget must
     * run before the task exists, because onPostExecute reads the flag it sets. type becomes the
     * task's page value.
     */
    public void executeAction(int action, ReplyBean replyBean, int type) {
        if (isNetworkUnavailable()) {
            return;
        }
        if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
            if (!UserManager.getInstance().isLogin()) {
                startLogin();
                return;
            }
            setReplyTarget(replyBean);
            if (replyBean != null) {
                mCurrentTask = new CommentActionTask(this, action, replyBean, null);
            } else {
                mCurrentTask = new CommentActionTask(this, action, null, null);
            }
            mCurrentTask.setPage(type);
            mCurrentTask.execute();
        }
    }

    public void onReplyClick(ReplyBean replyBean) {
        // The lock check comes first, so a locked circle or thread blocks the reply menu even for
        // signed-in users. A null reply does nothing.
        if (isLocked()) {
            return;
        }
        if (UserManager.getInstance().isLogin()) {
            if (replyBean != null) {
                showReplyMenu(replyBean);
            }
        } else {
            startLogin();
        }
    }

    /**
     * With the image-text list hidden, it copies the plain text view. Otherwise it joins every
     * segment's text with CRLF; segments "a" and "b" give "a\r\nb\r\n".
     */
    public void copyContent() {
        showToast("复制成功");
        if (mHeaderHolder.mImageTextList.getVisibility() != View.VISIBLE) {
            CommonUtils.copyText(mContext, mHeaderHolder.mCommentContent.getText().toString());
            return;
        }
        List<ImageText> imgTextList = ((ImageTextAdapter) mHeaderHolder.mImageTextList.getAdapter()).getData();
        StringBuilder sb = new StringBuilder();
        for (ImageText content : imgTextList) {
            sb.append(content.getContent()).append("\r\n");
        }
        CommonUtils.copyText(mContext, sb.toString());
    }

    /**
     * Favorite status 1 sends 4 and anything else sends 3, so the action always flips the current
     * state. Login is checked by onFavoriteClick before this is called.
     */
    public void favorite() {
        if (isNetworkUnavailable()) {
            return;
        }
        if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
            if (mComment.getFavStatus() == 1) {
                mCurrentTask = new CommentActionTask(this, 4, null, null);
            } else {
                mCurrentTask = new CommentActionTask(this, 3, null, null);
            }
            mCurrentTask.execute();
        }
    }

    public void toggleRecommend() {
        if (isNetworkUnavailable()) {
            return;
        }
        if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
            if (mComment.getRsuv() == 1) {
                mCurrentTask = new CommentActionTask(this, 7, null, null);
            } else {
                mCurrentTask = new CommentActionTask(this, 6, null, null);
            }
            mCurrentTask.execute();
        }
    }

    /**
     * A muted author is unmuted at once. Otherwise the day picker opens, and executeAction checks
     * network and login.
     */
    public void onSpeakForbidToggle() {
        if (mComment.getSpeakForbid() == 1) {
            executeAction(13, null, 0);
        } else {
            showMuteDialog(null);
        }
    }

    public void toggleLock() {
        if (isNetworkUnavailable()) {
            return;
        }
        if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
            if (mComment.getLockStatus() == 1) {
                mCurrentTask = new CommentActionTask(this, 15, null, null);
            } else {
                mCurrentTask = new CommentActionTask(this, 14, null, null);
            }
            mCurrentTask.execute();
        }
    }

    public void toggleSticky() {
        if (isNetworkUnavailable()) {
            return;
        }
        if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
            if (mComment.getSticky() == 1) {
                mCurrentTask = new CommentActionTask(this, 9, null, null);
            } else {
                mCurrentTask = new CommentActionTask(this, 8, null, null);
            }
            mCurrentTask.execute();
        }
    }

    /**
     * Delete and report go through a confirmation dialog. They are skipped when offline.
     */
    public void confirmAction(int action) {
        if (isNetworkUnavailable()) {
            return;
        }
        showConfirmDialog(action, null);
    }

    /**
     * Throttles taps per position to one per 1000 ms. The timestamp is recorded on every tap that
     * is not stopped by review, lock or login, so taps 500 ms apart keep extending the wait. For
     * example, taps at 0, 500 and 1000 ms send only the first.
     */
    public void praise(ReplyBean replyBean, View v, int position) {
        if (replyBean != null && TextViewUtils.showReviewingToastIfNeeded(replyBean.getOpStatus())) {
            return;
        }

        Long lastClickTime = mLastClickTimes.get(position);

        if (lastClickTime == null || System.currentTimeMillis() - lastClickTime > 1000) {
            if (!isNetworkUnavailable()) {
                if (isLocked()) {
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    // An upvote value of 0 sends 5 (upvote) and anything else sends 16 (remove
                    // upvote).
                    int actionType = replyBean != null ? replyBean.getUpvote() : mComment.getUpvote();
                    if (mCurrentTask == null || mCurrentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
                        setReplyTarget(replyBean);
                        mCurrentTask = new CommentActionTask(this, actionType == 0 ? 5 : 16, replyBean, v);
                        mCurrentTask.execute();
                    }
                } else {
                    startLogin();
                    return;
                }
            }
        }
        mLastClickTimes.put(position, System.currentTimeMillis());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
    }

    /**
     * Codes 10 and 1 share a title and get the delete button text; code 2 gets the report titles.
     * Titles differ by whether a reply is given, and confirming runs executeAction with type 0.
     */
    public void showConfirmDialog(final int action, final ReplyBean replyBean) {
        String title = "";
        switch (action) {
            case 10:
                title = replyBean != null ? getString(2131820992) : getString(2131820993);
                break;
            case 1:
                title = replyBean != null ? getString(2131820992) : getString(2131820993);
                break;
            case 2:
                title = replyBean != null ? getString(2131820996) : getString(2131820997);
                break;
            default:
                break;
        }

        String confirmBtnText = action == 10 || action == 1 ? "删除" : "确定";
        DialogUtils.showTwoButtonDialog(this, title, "取消", confirmBtnText, new ConfirmDialogListener() {
            @Override
            public void onConfirm(Dialog dlg) {
                executeAction(action, replyBean, 0);
                dlg.dismiss();
            }

            @Override
            public void onCancel(Dialog dlg) {
                dlg.dismiss();
            }
        });
    }

    private void setReplyTarget(ReplyBean replyBean) {
        mIsReplyTargetFlag = replyBean != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(UpdateAttentionEvent event) {
        if (event.getCircleId() == mCircle.getId()) {
            mCircle.setFollowerStatus(event.getFollowStatus());
            if (mCircle.getFollowerStatus() == 1) {
                mHeaderHolder.mCircleAttentionAdded.setVisibility(View.VISIBLE);
                mHeaderHolder.mCircleAttentionAdd.setVisibility(View.GONE);
            } else {
                mHeaderHolder.mCircleAttentionAdded.setVisibility(View.GONE);
                mHeaderHolder.mCircleAttentionAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserGagEvent(UpdateUserGagEvent event) {
        long userId = event.getUserId();
        int speakForbid = event.getSpeakForbid();

        if (userId == mComment.getUserId()) {
            mComment.setSpeakForbid(speakForbid);
        }

        if (mHotCommentAdapter == null) {
            return;
        }
        List<ReplyBean> replyBeans = mHotCommentAdapter.getData();
        for (ReplyBean replyBean : replyBeans) {
            if (replyBean.getUserId() == userId) {
                replyBean.setSpeakForbid(speakForbid);
            }
        }

        mHotCommentAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCommentEvent(ReplyCommentEvent event) {
        long parentReplyId = event.getPostId();
        FloorBean floorBean = event.getFloorBean();
        if (parentReplyId != -1 && floorBean != null && mHotCommentAdapter != null) {
            mHotCommentAdapter.addFloor(parentReplyId, floorBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateThreadCommentSuccEvent(UpdateThreadCommentEvent event) {
        showLoadingView();
        loadComment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFloorCommentEvent(UpdateFloorCommentEvent event) {
        mHotCommentAdapter.updateFloor(event.getFloor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteReplyCommentSuccEvent(DeleteReplyCommentEvent event) {
        if (mHotCommentAdapter == null) {
            return;
        }
        mHotCommentAdapter.removeItem(event.getReplyBean());
        if (mHotCommentAdapter.getData().size() == 0) {
            mHeaderHolder.mHotCommentContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        showLoadingView();
        loadComment();
        loadUserInfo();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131297016:
                finish();
                break;
            case 2131297018:
                if (mComment != null && TextViewUtils.showReviewingToastIfNeeded(mComment.getOpStatus())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                int menuType;
                boolean showCopy = false;
                if (UserManager.getInstance().isLogin()) {
                    if ((mCircle.getCurrLeaderStatus() == 1 || mCircle.getCurrSuperLeaderStatus() == 1) && mComment != null && mComment.getSticky() == 2) {//圈主
                        menuType = 101;
                    } else if ((mCircle.getCurrLeaderStatus() == 1 || mCircle.getCurrSuperLeaderStatus() == 1) && mComment != null && mComment.getUserId() == UserManager.getInstance().getUser().getUserId()) {
                        menuType = 104;
                    } else if (mCircle.getCurrLeaderStatus() == 1 || mCircle.getCurrSuperLeaderStatus() == 1) {
                        menuType = 100;
                    } else if (mComment != null && mComment.getUserId() == UserManager.getInstance().getUser().getUserId()) {
                        menuType = 102;
                    } else {
                        menuType = 103;
                    }
                    // Copy is offered for normal threads without a chapter and for recommend-book
                    // or vote threads.
                    if (mComment != null && (((mComment.getRecThreadType() == 0 && mComment.getChapterId() <= 0) || (mComment.getRecThreadType() == 1) || (mComment.getRecThreadType() == 2)))) {
                        showCopy = true;
                    }
                } else {
                    menuType = 103;
                }
                showMoreMenu(menuType, showCopy);
                break;
            case 2131299567:
                openCircleDetail();
                break;
            case 2131296566:
                if (!isNetworkUnavailable()) {
                    showLoadingView();
                    loadComment();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
        overridePendingTransition(2130772042, 2130772023);
    }

    /**
     * Pull-down reloads the thread and both tabs with the order codes that match mIsReversed.
     * Pull-up, load more and the end button all go through loadMore.
     */
    private void initListeners() {
        findViewById(2131297016).setOnClickListener(this);
        getTitleRightView().setOnClickListener(this);
        findTitleView().setOnClickListener(this);
        findViewById(2131296566).setOnClickListener(this);
        mPullToRefreshListView.setOnScrollListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComment();
                if (mIsReversed) {
                    reloadTab(3, 0);
                    reloadTab(4, 1);
                } else {
                    reloadTab(1, 0);
                    reloadTab(2, 1);
                }
            }
        });
        mPullToRefreshListView.setOnLoadMoreListener(this::loadMore);
        mPullToRefreshListView.setOnLoadEndBtnClick(this::onLoadEndBtnClick);
        mHeaderHolder.mCommentContent.setOnLongClickListener(this::onContentLongClick);
    }

    /**
     * Turns on both pull directions before loading more, so pull-up works from then on.
     */
    private void onLoadEndBtnClick() {
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadMore();
    }

    //长按帖子内容弹出复制菜单
    private boolean onContentLongClick(View view) {
        mHeaderHolder.mCommentContent.setBackgroundColor(ContextCompat.getColor(mContext, 2131099778));
        mCommentMenu.show(mHeaderHolder.mCommentContent, new CopyPopup.OnCopyListener() {
            @Override
            public void onCopy() {
                copyContent();
            }

            @Override
            public void onDismiss() {
                mHeaderHolder.mCommentContent.setBackgroundColor(ContextCompat.getColor(mContext,
                        com.google.zxing.client.android.R.color.transparent));
            }
        });
        return false;
    }

    /**
     * Only the visible tab's fragment loads more.
     */
    private void loadMore() {
        if (mCurrentPage == 0) {
            mAllRepliesFragment.loadMore();
        } else {
            mLandlordFragment.loadMore();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 1) {
            mTopContainer.setVisibility(View.VISIBLE);
        } else {
            mTopContainer.setVisibility(View.GONE);
        }
        if (mListView == null || mListView.getChildCount() == 0) {
            return;
        }
        int top = mListView.getChildAt(0).getTop();
        if (firstVisibleItem > 1 || Math.abs(top) > 200) {
            findTitleView().setVisibility(View.VISIBLE);
            layout.titleLine.setVisibility(View.VISIBLE);
        }  else {
            findTitleView().setVisibility(View.GONE);
            layout.titleLine.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinishEvent(LoadMoreFinishEvent event) {
        showContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareTagEvent(ShareTagEvent event) {
        setShareTagVisible(event.getVisibility());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGrabEvent(LuckyGrabEvent event) {
        if (event != null && event.status != LuckyGrabEvent.STATUS_FAILED) {
            loadComment();
        }

    }
    /**
     * A null response shows a toast and the error view. Code 200 stores the share data and shows
     * the share tag. Any other code shows the server message, and a failure is ignored.
     */
    private final ApiCallback<ZHResponse<ShareInitResponse>> mShareInitCallback = new ApiCallback<ZHResponse<ShareInitResponse>>() {
        @Override
        public void onSuccess(ZHResponse<ShareInitResponse> response) {
            try {
                if (response == null) {
                    showToast(getResources().getString(2131821955));
                    showErrorView();
                } else if (response.getCode() == 200) {
                    mShareInit = response.getResult();
                    if (mShareInit != null) {
                        mGbId = mShareInit.getGbId();
                        mGbName = mShareInit.getGbName();
                        setShareTagVisible(View.VISIBLE);
                    }
                } else if (response.getCode() == 701) {
                    showToast(response.getMessage());
                } else {
                    showToast(response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(Throwable e) {
        }
    };
}
