/*
 * Binds a list of CommentBean posts into recycled rows and handles the taps, upvotes and image
 * previews those rows start. Each row takes one of two shapes. A normal post shows the time,
 * content, images, vote or book blocks and chapter info, chosen by recThreadType, listType and
 * pageType. A recommend-book row (getRecData() non-null) shows a book card with add-to-shelf and
 * close buttons and ignores the post tap handlers. Upvotes run through UpvoteTask: upvoteComment
 * starts one task at a time, the task writes the adapter-wide mResponse, and onPostExecute reads
 * it back. collectThumbs must refill imageUrls, thumbInfos, thumbRects and imageIndexMap before
 * openPhotoPreview reads them, and bindBookName fills the text-size caches on first use.
 */
package app.friends.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AppForumTrend;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.CommentLinkBean;
import com.telsavo.reader.net.bean.RecommendAssistantBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.bean.UpVoteReturnBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.NoScrollGridView;

import account.AccountManager;
import analytics.events.EventTracker;
import app.card.feed.ProtocolExecutor;
import app.card.rank.BookOperationCache;
import app.comment.item.CommentItemBinder;
import app.exposure.ExposureDataManager;
import app.exposure.ExposureHolderData;
import app.exposure.ItemAccessor;
import app.login.LoginHelper;
import app.net.api.ReaderApi;
import app.shelf.BookShelfHelper;
import app.shelf.ShelfUtils;
import app.toast.ToastUtils;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.ColorDrawableUtils;
import app.util4.DensityUtils;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import app.util4.TextViewUtils;
import app.util4.TimeFormatter;
import app.util4.ZhAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Items come from BaseListAdapter through getItems(), getItem() and the items field. ItemAccessor
 * is met by getItemAt, which gives exposure data only for recommend-book rows.
 */
public class CommentAdapter2 extends BaseListAdapter<CommentBean> implements ItemAccessor {
    /**
     * Holds the non-empty image URLs from the last collectThumbs call, in display order. A URL's
     * index here is its page in the preview.
     */
    public final List<String> imageUrls;
    /**
     * Shared by every UpvoteTask. doInBackground clears and fills it, and onPostExecute reads it.
     * upvoteComment starts a new task only once the previous one has finished, which keeps one
     * writer at a time.
     */
    public ZHResponse<Object> mResponse;
    /**
     * Holds the most recently started upvote task. upvoteComment checks its status so that a
     * second upvote on any row is dropped while one is still running.
     */
    public UpvoteTask upvoteTask;
    public CommentClickListener clickListener;
    /**
     * Maps an image URL to its index in thumbInfos, filled by collectThumbs and read by
     * openPhotoPreview to pick the starting page. If a URL appears twice, the later index wins.
     */
    public final Map<String, Integer> imageIndexMap;
    /**
     * Preview entries handed to PhotoActivity. Each one gets the on-screen bounds from thumbRects
     * at the same index.
     */
    public final ArrayList<ThumbViewInfo> thumbInfos;
    /**
     * Global visible rect of each collected thumbnail. An empty Rect is kept when the grid child
     * or its image view is not found.
     */
    public final ArrayList<Rect> thumbRects;
    /**
     * When true, and the upvote response carries task tips, showUpvoteToast shows a dialog instead
     * of a plain toast.
     */
    public boolean requesting;
    /**
     * The constructor's context cast to Activity, so the adapter must be built with an Activity
     * context or the cast throws.
     */
    public Activity activity;
    /**
     * Width in pixels for a single image: screen width minus 40dp, integer-divided by 3, then
     * doubled. For example, 1080 px minus 120 px (40dp at density 3) is 960, divided by 3 is 320,
     * times 2 is 640.
     */
    public final int imageWidth;
    /**
     * listType 0 hides the VIP badge. listType 2 shows the quoted-summary layout, and any other
     * value shows the chapter layout.
     */
    public int listType;
    /**
     * Longest nickname shown in full, for users with a non-zero fan level.
     */
    public final int nickNameMaxLength;
    /**
     * Chapter name per row position, recorded while binding in page type 4 and exposed by
     * getChapterNames. Positions that are not rebound keep their old entries.
     */
    public final Map<Integer, String> chapterNames;
    /**
     * Time in milliseconds of the last upvote tap per row position, used by upvoteComment to
     * ignore taps within one second.
     */
    public final HashMap<Integer, Long> lastClickTimes;
    /**
     * pageType 1 stops rsuv from showing the VIP badge, and 4 turns on chapter headers.
     * refreshForBook acts only for 0 and 9.
     */
    public int pageType;
    /**
     * These four size caches start at 0, which means not measured yet. bindBookName fills them
     * once, and fitsTextLines passes them on.
     */
    public int fontWidth;
    public int textWidth;
    public int textHeight;
    public int maxTextWidth;
    /**
     * Padding of 4dp, clamped to at least 0. fitsTextLines passes it only when the text is
     * non-empty.
     */
    public final int textPadding;
    /**
     * -1 means unset and gives the default nickname color. Only values above 0 are used as a color
     * resource.
     */
    public int nameColorRes;

    /**
     * Toggles the upvote on one comment. The request runs off the UI thread, and the comment,
     * count and view change only after a 200 response.
     */
    @SuppressLint("StaticFieldLeak")
    public class UpvoteTask extends ZhAsyncTask<Void, Void, Integer> {

        /**
         * The like-count view whose selected state and text are updated on success.
         */
        public final TextView mUpvoteView;
        public final CommentBean mComment;

        public UpvoteTask(CommentBean comment, TextView view) {
            mUpvoteView = view;
            mComment = comment;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Clearing first means a thrown exception leaves mResponse null, so onPostExecute
            // skips every branch.
            mResponse = null;
            try {
                int topType;
                if(mComment.getUpvote() == 0){
                    topType = 5;
                }else{
                    topType = 16;
                }
                // The result is stored in the adapter-wide mResponse field, not returned.
                // onPostExecute reads it from there, and the Integer it receives is always null.
                // Type 5 is sent when the comment is not yet upvoted and 16 when it is, so the
                // same call toggles the state.
                mResponse = ReaderApi.postThreadOrder(mComment.getForumsId(),mComment.getId(), topType,-1, -1,0);
            }catch (Exception e){
                // A failed request is only logged and nothing is shown to the user.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Integer response) {
            if (null != mResponse && mResponse.getCode() == 200) {
                // The local state is flipped from its value before the request. For example,
                // upvote 0 with count 7 becomes upvote 1 with count 8, and the view becomes
                // selected.
                if (mComment.getUpvote() == 0) {
                    mUpvoteView.setSelected(true);
                    mComment.setUpvote(1);
                    mComment.setUpvoteNum(mComment.getUpvoteNum() + 1);
                } else {
                    mUpvoteView.setSelected(false);
                    mComment.setUpvote(0);
                    mComment.setUpvoteNum(mComment.getUpvoteNum() - 1);
                }
                // A count of 0 shows the fixed label instead of a number, as bindView does.
                mUpvoteView.setText(mComment.getUpvoteNum() == 0 ? "点赞" : StringUtils.formatWanCount(mComment.getUpvoteNum()));

                // 显示点赞任务Toast提示
                CommentAdapter2.this.showUpvoteToast(context, mResponse, requesting);
            }else if(null != mResponse && mResponse.getCode() == 401){
                // Logs out before prompting, so the next attempt starts from a fresh sign-in.
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(context);
            }else if(null != mResponse && mResponse.getCode() == 500){
                // The state is not flipped here; only the response message is shown.
                CommentAdapter2.this.showUpvoteToast(context, mResponse, requesting);
            }else if(null != mResponse && mResponse.getCode() == 502){
                // The result string goes to the login call, or null when the result is not a
                // String.
                LoginHelper.getInstance().loginWithParams(context, 1, true, extractString(mResponse), null, null);
            }
        }

    }

    /**
     * The context must be an Activity, because it is cast for preview launches and dialogs.
     */
    public CommentAdapter2(Context context, int resource) {
        super(context, resource);
        this.pageType = 0;
        this.thumbInfos = new ArrayList();
        this.thumbRects = new ArrayList();
        this.chapterNames = new TreeMap();
        this.lastClickTimes = new LinkedHashMap();
        this.requesting = false;
        fontWidth = 0;
        this.textWidth = 0;
        this.textHeight = 0;
        this.maxTextWidth = 0;
        // -1 marks no custom nickname color; see setNameColorRes.
        nameColorRes = -1;
        this.activity = (Activity) context;
        this.imageUrls = new ArrayList();
        this.imageIndexMap = new TreeMap();
        this.nickNameMaxLength = ScreenUtils.getNickMaxLength(context);
        // 2/3 of the width left after 40dp of margins, divided before multiplying, so the
        // remainder of the division by 3 is dropped.
        this.imageWidth = (ClickUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(this.context, 40.0f)) / 3 * 2;
        // Converted to pixels and never negative.
        this.textPadding = Math.max(0, DensityUtils.dpToPx(this.context, 4.0f));
    }

    /**
     * Returns true and shows a toast when lockStatus is 1, and upvoteComment then stops. Any other
     * status returns false without a message.
     */
    public final boolean checkLocked(CommentBean comment) {
        if (comment.getLockStatus() != 1) {
            return false;
        }
        ToastUtils.showLong(context, "该帖子已被锁帖");
        return true;
    }

    public void setListType(int listType){
        this.listType = listType;
    }
    public void setRequesting(boolean requesting){
        this.requesting = requesting;
    }
    /**
     * Inserts a new comment right after the leading run of sticky items (sticky 1, 2 or 3). For
     * example, [sticky, sticky, normal] puts it at index 2, before the first normal item. If every
     * item is sticky, it is appended at the end, and a null or empty list becomes a list of just
     * this comment.
     */
    public void insertComment(CommentBean comment){
        List<CommentBean> commentList = getItems();
        if(null == commentList){
            commentList = new ArrayList<>();
        }
        if(commentList.size() == 0){
            commentList.add(comment);
        }else{
            int size = commentList.size();
            for(int i = 0; i < size; i++){
                // The scan stops at the first non-sticky item, so sticky items further down do not
                // move the insert point.
                if(commentList.get(i).getSticky() == 1 || commentList.get(i).getSticky() == 2 || commentList.get(i).getSticky() == 3){
                    // When the last item is also sticky, there is no normal item to insert before,
                    // so the comment is appended.
                    if(i == commentList.size() -1){
                        commentList.add(comment);
                        break;
                    }
                    continue;
                }else{
                    commentList.add(i, comment);
                    break;
                }
            }
        }

        // setItems is needed because commentList may be a new list created above rather than the
        // adapter's own.
        setItems(commentList);
        notifyDataSetChanged();
    }
    /**
     * Removes the first item whose id matches, then redraws. If nothing matches, the list is set
     * back unchanged and still redrawn.
     */
    public void removeComment(CommentBean comment) {
        List<CommentBean> commentList = getItems();
        if(null == commentList){
            commentList = new ArrayList<>();
        }
        int size = commentList.size();
        for(int i = 0; i < size; i++){
            if(commentList.get(i).getId() == comment.getId()){
                commentList.remove(i);
                break;
            }
        }

        setItems(commentList);
        notifyDataSetChanged();
    }
    /**
     * Replaces the first item whose id matches with the given comment and redraws the list.
     */
    public void updateComment(CommentBean comment) {
        List<CommentBean> commentList = getItems();
        if (null == commentList) {
            return;
        }
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getId() == comment.getId()) {
                commentList.set(i, comment);
                break;
            }
        }
        // Redraws even when no id matched. A null list returns early with no redraw.
        notifyDataSetChanged();
    }

    /**
     * The fan-level badge shows only for a non-zero level of a user who is not the author.
     */
    public void showFanLevel(int authorStatus, int fansScoreLevel, ImageView levelView) {
        levelView.setVisibility(authorStatus == 1 || fansScoreLevel == 0 ? View.GONE : View.VISIBLE);
    }
    public void setClickListener(CommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(final int position, View convertView) {
        RelativeLayout titleBox = (RelativeLayout) ViewCache.findView(convertView, R.id.a2t);
        ImageView ivVip = (ImageView) ViewCache.findView(convertView, R.id.a3_);
        ImageView ivFancircleDonateType = (ImageView) ViewCache.findView(convertView, R.id.a34);
        TextView tvFancircleLoveTag = (TextView) ViewCache.findView(convertView, 2131296867);
        FaceTextView tvContent = (FaceTextView) ViewCache.findView(convertView, R.id.a2n);
        TextView tvTime = (TextView) ViewCache.findView(convertView, R.id.a2u);
        TextView tvIpRegion = (TextView) ViewCache.findView(convertView, R.id.a2h);
        RelativeLayout rlFancircleImage = (RelativeLayout) ViewCache.findView(convertView, R.id.a2v);
        ImageView ivPhoto = (ImageView) ViewCache.findView(convertView, R.id.a2x);
        RelativeLayout rlFancircleIcon = (RelativeLayout) ViewCache.findView(convertView, R.id.cwd);
        AvatarFrameView ivIcon = (AvatarFrameView) ViewCache.findView(convertView, R.id.cwc);
        ImageView ivIconFancircleAuthor = (ImageView) ViewCache.findView(convertView, 2131298415);
        TextView tvFancircleNickname = (TextView) ViewCache.findView(convertView, R.id.a3a);
        LinearLayout userInfoTags = (LinearLayout) ViewCache.findView(convertView, R.id.ax9);
        RelativeLayout tvFancircleLikeCount = (RelativeLayout) ViewCache.findView(convertView, R.id.a2z);
        TextView tvLikeCount = (TextView) ViewCache.findView(convertView, R.id.a2y);
        TextView tvCommentCount = (TextView) ViewCache.findView(convertView, R.id.a2m);
        LinearLayout llFansVoteInfo = (LinearLayout) ViewCache.findView(convertView, R.id.cxb); //投票最外层
        TextView tvFansVoteConent = (TextView) ViewCache.findView(convertView, R.id.cxs); //投票内容
        RelativeLayout rlFansVoteBookInfo = (RelativeLayout) ViewCache.findView(convertView, R.id.day);
        ImageView ivBookCover = (ImageView) ViewCache.findView(convertView, R.id.daz);
        TextView tvBookTitle = (TextView) ViewCache.findView(convertView, R.id.db0);
        TextView tvBookAuthor = (TextView) ViewCache.findView(convertView, R.id.daw);
        LinearLayout llRecommendTitle = (LinearLayout) ViewCache.findView(convertView, R.id.dbs);
        TextView recommendTitle = (TextView) ViewCache.findView(convertView, R.id.dbr);
        NoScrollGridView noScrollGridView = (NoScrollGridView) ViewCache.findView(convertView, R.id.a2o);
        TextView tvVoteNum = (TextView)ViewCache.findView(convertView, R.id.cxu); //投票数量
        LinearLayout llVoteAvatarContent = (LinearLayout)ViewCache.findView(convertView, R.id.cxv);
        ImageView ivVoteUserOne = (CircleImageView)ViewCache.findView(convertView, R.id.cxw);
        ImageView ivVoteUserTwo = (CircleImageView)ViewCache.findView(convertView, R.id.cxx);
        ImageView ivVoteUserThree = (CircleImageView)ViewCache.findView(convertView, R.id.cxy);
        View divider = ViewCache.findView(convertView, com.bytedance.sdk.openadsdk.adhost.R.id.line);
        LinearLayout llChapterName = (LinearLayout) ViewCache.findView(convertView, R.id.a0n);
        View chapterDivider = ViewCache.findView(convertView, R.id.a4x);
        LinearLayout llNotLoadChapterName = (LinearLayout) ViewCache.findView(convertView, R.id.a0p);
        TextView tvSummary = (TextView) ViewCache.findView(convertView, R.id.amo);
        TextView tvChapter = (TextView) ViewCache.findView(convertView, R.id.a0o);
        TextView categoryTitle = (TextView) ViewCache.findView(convertView, R.id.ab_);

        // Reset on every bind so the content preview is two lines, whatever the recycled view had.
        tvContent.setMaxLines(2);

        final View uiQuanziRecRow = ViewCache.findView(convertView, R.id.acw);
        //        非帖文+推书的Item
        final View layoutRecBook = ViewCache.findView(convertView, R.id.ab4);
        final ImageView recBookCover = (ImageView) ViewCache.findView(convertView, R.id.bc9);
        final TextView recBookTitle = (TextView) ViewCache.findView(convertView, R.id.byh);
        final TextView recBookDesc = (TextView) ViewCache.findView(convertView, R.id.byg);
        final TextView recBookAuthor = (TextView) ViewCache.findView(convertView, R.id.byf);
        final TextView recAddShelf = (TextView) ViewCache.findView(convertView, R.id.bye);
        final ImageView recClose = (ImageView) ViewCache.findView(convertView, R.id.bc8);

        // A non-null recAssistant marks a recommend-book row. The tap handlers below receive it
        // and do nothing for such rows apart from tracking.
        final CommentBean comment = getItem(position);
        int fansLevel = comment.getFansScoreLevel();
        RecommendAssistantBean recAssistant = comment.getRecData();
        // With listType 0 there is no badge. Otherwise rsuv 1 shows the VIP drawable unless
        // pageType is 1, and a lockStatus of 1 shows another drawable.
        if (listType == 0) {
            ivVip.setVisibility(View.GONE);
        } else {
            if (pageType != 1 && comment.getRsuv() == 1) {
                ivVip.setVisibility(View.VISIBLE);
                ivVip.setImageResource(R.drawable.ic_vip_post_big);
            } else {
                if (comment.getLockStatus() == 1) {
                    ivVip.setVisibility(View.VISIBLE);
                    ivVip.setImageResource(R.drawable.d02);
                } else {
                    ivVip.setVisibility(View.GONE);
                }
            }
        }

        // 捐赠类帖子显示对应类型图标
        if(comment.getRecThreadType() == 3){
            ivFancircleDonateType.setVisibility(View.VISIBLE);
            if(comment.getRedPacketId() > 0){
                ivFancircleDonateType.setImageResource(R.drawable.c08);
            }else{
                int threadDonateType = comment.getThreadDonateType();
                switch (threadDonateType){
                    case 1:
                        ivFancircleDonateType.setImageResource(R.drawable.cyb);
                        break;
                    case 2:
                        ivFancircleDonateType.setImageResource(R.drawable.cyc);
                        break;
                    case 3:
                        ivFancircleDonateType.setImageResource(R.drawable.d_u);
                        break;
                }
            }

            // 是否标红
            tvFancircleLoveTag.setSelected(comment.getMarkRed() == 1? true: false);
        }else{
            ivFancircleDonateType.setVisibility(View.GONE);
            tvFancircleLoveTag.setSelected(false);
        }

        // VIP图标与捐赠图标同时展示时，捐赠图标向左偏移
        if(ivFancircleDonateType.getVisibility() == View.VISIBLE && ivVip.getVisibility() == View.VISIBLE){
            // New LayoutParams are built on each bind, so the -20 pixel margin from the overlap
            // case does not stay on a recycled row. The margin is in raw pixels, not dp.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(-20, 0, 0, 0);
            ivFancircleDonateType.setLayoutParams(llp);
        }else{
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 0, 0);
            ivFancircleDonateType.setLayoutParams(llp);
        }
        //若主题不为空则显示主题
        if (!TextUtils.isEmpty(comment.getTitle())) {
            tvFancircleLoveTag.setVisibility(View.VISIBLE);
            tvContent.setSelected(false);
            tvFancircleLoveTag.setText(comment.getTitle());
            tvContent.setTextSize(14);

        } else {
            tvContent.setTextSize(16);
            tvFancircleLoveTag.setVisibility(View.GONE);
            tvContent.setSelected(true);
        }
        /**
         * 非帖文+推书
         * 显示推荐书
         * 显示作者
         */
        if (recAssistant == null) {
            // lastPostTime 0 means there is no later activity, so the creation time is shown
            // instead.
            if (comment.getLastPostTime() == 0) {
                tvTime.setText(TimeFormatter.formatTimeAgo(comment.getCreateTime()));
            } else {
                tvTime.setText(TimeFormatter.formatTimeAgo(comment.getLastPostTime()));
            }

            TextViewUtils.setTextOrHide(tvIpRegion, comment.getIpRegion());
            // Normal rows show the standard info row and hide the book card and close button.
            ScreenUtils.setVisibilityCompat(uiQuanziRecRow, View.VISIBLE);
            ScreenUtils.setVisibilityCompat(recClose, View.GONE);
            ScreenUtils.setVisibilityCompat(layoutRecBook, View.GONE);
            if (recBookCover != null) {
                // Clears the cover so a recycled book-row image does not stay in memory or
                // reappear.
                recBookCover.setImageDrawable(null);
            }
        } else {

            // Recommend rows put the IP region into the time view and hide the separate IP region
            // view.
            tvTime.setText(StringUtils.emptyIfNull(comment.getIpRegion()));
            if (recBookCover != null) {
                ImageLoader.getInstance().loadRoundedImage(recBookCover.getContext(), recBookCover, StringUtils.emptyIfNull(recAssistant.getCoverUrl()), 8);
            }

            ScreenUtils.setTextOrGone(recBookDesc, recAssistant.getBookDescription());
            ScreenUtils.setTextOrGone(recBookAuthor, recAssistant.getAuthorName());
            applyRoundBackground(layoutRecBook);
            bindBookName(recAssistant, recBookTitle, recBookDesc);

            ScreenUtils.setVisibilityCompat(layoutRecBook, View.VISIBLE);
            ScreenUtils.setVisibilityCompat(tvIpRegion, View.GONE);
            ScreenUtils.setVisibilityCompat(uiQuanziRecRow, View.GONE);
            ScreenUtils.setVisibilityCompat(recClose, View.VISIBLE);

            // The add-to-shelf button shows only for a positive bookId that is not already on the
            // shelf, checked on each bind. refreshForBook triggers that check again.
            if (recAssistant.getBookId() > 0 && recAssistant.getBookId() != -1) {

                boolean isInShelf = BookShelfHelper.instance.isBookInShelf((int) recAssistant.getBookId());
                if (isInShelf) {
                    ScreenUtils.setVisibilityCompat(recAddShelf, View.GONE);
                } else {
                    ScreenUtils.setVisibilityCompat(recAddShelf, View.VISIBLE);
                }

            } else {
                ScreenUtils.setVisibilityCompat(recAddShelf, View.GONE);
            }

            // These listeners are set only on recommend rows and capture this row's comment and
            // recAssistant.
            recAddShelf.setOnClickListener(view -> onAddToShelfClick(recAssistant, comment, view));
            recClose.setOnClickListener(view -> onCloseClick(comment, view));
            layoutRecBook.setOnClickListener(view -> onBookClick(recAssistant, comment, view));
        }

        // Posts whose opStatus counts as under review get an icon appended after the time text.
        if (TextViewUtils.isStatusReviewing(comment.getOpStatus())) {
            TextViewUtils.appendArrowIcon(tvTime);
        }

        if (!TextUtils.isEmpty(comment.getContent())) {
            tvContent.setVisibility(View.VISIBLE);
            String content = comment.getContent();
            List<String> mentionedNickNames = comment.getMentionedNickNames();
            List<Integer> mentionedUserIds = comment.getmentionedUserIdList();
            List<AppForumTrend> forumsTrendList = comment.getForumsTrends();
            List<CommentLinkBean> includeThreadDetailList = comment.getIncludeThreadDetailList();
            // Mentions, forum trends and linked threads are passed with the content so the view
            // can mark them inside the text.
            tvContent.setMentionText(content, mentionedNickNames, mentionedUserIds,forumsTrendList,includeThreadDetailList);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // defaultImageUrl serves as a key that records which post's images a view already holds.
        String defaultUrl = comment.getDefaultImageUrl();
        if (comment.getThumbnailPictures() != null && comment.getThumbnailPictures().size() > 0) {
            rlFancircleImage.setVisibility(View.VISIBLE);
            // Two or more thumbnails go to the grid, and exactly one goes to the single image
            // view.
            if (comment.getThumbnailPictures().size() > 1) {
                noScrollGridView.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(defaultUrl)) {
                    // 用Tag记录已加载的图片url，避免重复加载
                    String tag = (String) noScrollGridView.getTag();
                    // If the grid's tag already equals this post's defaultUrl, the existing
                    // adapter and listeners are kept and no reload happens.
                    if (tag == null || !tag.equals(defaultUrl)) {
                        // 多图
                        TripleImageAdapter adapter = new TripleImageAdapter(context, R.layout.t3);
                        List<String> data = new ArrayList<String>();
                        for (CommentBean.ThumbnailPicture thumb : comment.getThumbnailPictures()) {
                            data.add(thumb.getUrl());
                        }
                        adapter.setItems(data);
                        // The total is the full image list size, which can differ from the number
                        // of thumbnails passed as items.
                        adapter.setTotalCount(comment.getImageUrlList() != null ? comment.getImageUrlList().size() : 0);
                        noScrollGridView.setAdapter(adapter);

                        // 添加处理事件
                        noScrollGridView.setOnItemClickListener((parent, imageView, imagePosition, id) -> onThumbItemClick(comment, parent, imageView, imagePosition, id));
                        // Touches on grid space outside any cell count as a tap on the post.
                        noScrollGridView.setOnTouchInvalidPositionListener(imagePosition -> onInvalidPositionTouch(comment, imagePosition));

                        adapter.notifyDataSetChanged();

                        // 设置该控件的唯一标识url.
                        noScrollGridView.setTag(defaultUrl);
                    }
                }
            } else {
                noScrollGridView.setVisibility(View.GONE);
                ivPhoto.setVisibility(View.VISIBLE);
                // 单图
                CommentBean.ThumbnailPicture thumb = comment.getThumbnailPictures().get(0);
                if (!TextUtils.isEmpty(defaultUrl)) {
                    // 用Tag记录已加载的图片url，避免重复加载
                    String tag = (String) ivPhoto.getTag(R.id.zl);
                    if (tag == null || !tag.equals(defaultUrl)) {
                        // Height keeps the thumbnail's aspect ratio at imageWidth. For example,
                        // 640 * 900 / 1200 = 480. A zero thumbnail width gives a square.
                        ImageLoader.getInstance().loadImageSized(context, ivPhoto, thumb.getUrl(), R.drawable.a6f, thumb.getWidth() > 0 ? imageWidth * thumb.getHeight() / thumb.getWidth() : imageWidth, imageWidth);
                        ivPhoto.setTag(R.id.zl, defaultUrl);
                    }
                }
                // The click listener is reset on each bind even when the image is not reloaded, so
                // it always refers to this row's comment.
                ivPhoto.setOnClickListener(view -> onImageClick(comment, ivPhoto, view));
            }
        } else {
            rlFancircleImage.setVisibility(View.GONE);
        }

        //投票相关
        if(comment.getRecThreadType() == 2){
            llFansVoteInfo.setVisibility(View.VISIBLE);
            tvFansVoteConent.setText(comment.getThreadVote().getVoteTitle());
            // Builds HTML with the participant count in a fixed dark color, two non-breaking
            // spaces, then the text from voteStatusText. For example, 12 participants with status
            // 2 gives the count text followed by the ended text.
            tvVoteNum.setText(HtmlCompat.fromHtml("<font color='#".concat("2D3035").concat("'>").concat(comment.getThreadVote().getTotalVoteNum() + "人参与").concat("</font>")+ "&nbsp;&nbsp;" + voteStatusText(comment.getThreadVote().getVoteStatus()), HtmlCompat.FROM_HTML_MODE_LEGACY));

            List<String> voteThreadUserCovers =comment.getVoteThreadUserCovers();
            // The first cover always loads into the first avatar. Sizes 2 and 3 show more avatars,
            // and size 1 hides the other two. Sizes above 3 reach the default case and leave the
            // second and third views as they were.
            if(voteThreadUserCovers != null &&voteThreadUserCovers.size() > 0){
                llVoteAvatarContent.setVisibility(View.VISIBLE);
                ivVoteUserOne.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadPlaceholder(context, voteThreadUserCovers.get(0), ivVoteUserOne);
                switch (voteThreadUserCovers.size()){
                    case 3:
                        ivVoteUserTwo.setVisibility(View.VISIBLE);
                        ivVoteUserThree.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadPlaceholder(context, voteThreadUserCovers.get(1), ivVoteUserTwo);
                        ImageLoader.getInstance().loadPlaceholder(context, voteThreadUserCovers.get(2), ivVoteUserThree);
                        break;
                    case 2:
                        ivVoteUserTwo.setVisibility(View.VISIBLE);
                        ivVoteUserThree.setVisibility(View.GONE);
                        ImageLoader.getInstance().loadPlaceholder(context, voteThreadUserCovers.get(1), ivVoteUserTwo);
                        break;
                    case 1:
                        ivVoteUserTwo.setVisibility(View.GONE);
                        ivVoteUserThree.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }else{
                llVoteAvatarContent.setVisibility(View.GONE);

            }
        }else{
            llFansVoteInfo.setVisibility(View.GONE);
        }

        //推荐书
        /*显示推荐书名*/
        if(comment.getRecThreadType() == 1){
            // With an author name, the single-book card shows, using the post's defaultImageUrl as
            // the cover. Without one, the title line of recommended books shows instead.
            if(!TextUtils.isEmpty(comment.getFirstRecommendBookAuthor())){
                rlFansVoteBookInfo.setVisibility(View.VISIBLE);
                llRecommendTitle.setVisibility(View.GONE);
                ImageLoader.getInstance().loadRoundedImage(context, ivBookCover, comment.getDefaultImageUrl(), 1);
                tvBookAuthor.setText(comment.getFirstRecommendBookAuthor());
                tvBookTitle.setText(comment.getFirstRecommendBookName());
            }else{
                rlFansVoteBookInfo.setVisibility(View.GONE);
                llRecommendTitle.setVisibility(View.VISIBLE);
                recommendTitle.setText(comment.getRecommendBookTitles());
            }
        }else{
            llRecommendTitle.setVisibility(View.GONE);
            rlFansVoteBookInfo.setVisibility(View.GONE);
        }

        // 作者或者官方标签
        if (comment.getOfficialAccount()==1 || comment.getIsAuthorizationAuthor() == 1 || !TextUtils.isEmpty(comment.getUserCustomSign()) ) {
            ivIconFancircleAuthor.setVisibility(View.VISIBLE);
            if(comment.getOfficialAccount() == 1){
                ivIconFancircleAuthor.setImageResource(R.drawable.w6);
            }else if(comment.getIsAuthorizationAuthor() == 1){
                ivIconFancircleAuthor.setImageResource(R.drawable.byi);
            } else {
                ivIconFancircleAuthor.setImageResource(R.drawable.ui_common_user_author_tag_small);
            }
        } else {
            ivIconFancircleAuthor.setVisibility(View.GONE);
        }
        // 个人头像
        String photo = comment.getUserImgUrl();
        ivIcon.loadUrlWithDefault(photo, comment.getAvatarFrameUrl());
        // The badge view is passed with the frame URL so the badge can be adjusted around the
        // avatar frame.
        AvatarFrameView.updateBadge(ivIconFancircleAuthor, ivIcon, comment.getAvatarFrameUrl(), true);
        // 用户名称
        String name = comment.getNickName();
        // Only users with a non-zero fan level are shortened. For example, with a limit of 8, a
        // 10-character name becomes its first 8 characters plus "...".
        if (!TextUtils.isEmpty(name) && name.length() > nickNameMaxLength && fansLevel != 0) {
            name = name.substring(0, nickNameMaxLength) + "...";
        }
        tvFancircleNickname.setText(name);
        tvFancircleNickname.requestLayout();
        // After this color, setUserNameColor may apply the comment's own day color.
        if(nameColorRes>0){
            tvFancircleNickname.setTextColor(ContextCompat.getColor(tvFancircleNickname.getContext(),nameColorRes));
        }else{
            tvFancircleNickname.setTextColor(ContextCompat.getColor(tvFancircleNickname.getContext(),R.color.o));
        }
        CommentItemBinder.UserTagRenderer.setUserNameColor(comment.getColorDay(), tvFancircleNickname);
        CommentItemBinder.UserTagRenderer.renderUserTags(comment.getUserTags(), userInfoTags, comment.getColorDay(), null, false);
        // 头像区域右边距
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(ivIconFancircleAuthor.getVisibility() == View.VISIBLE){
            layoutParams.setMargins(0,0,DensityUtils.dpToPx(context, 6.0f),0);
        }else{
            layoutParams.setMargins(0,0,DensityUtils.dpToPx(context, 10.0f),0);
        }
        rlFancircleIcon.setLayoutParams(layoutParams);
        // 点赞数量
        int isUpvote = comment.getUpvote();
        // Selected when upvote is 1. A count of 0 then overwrites the formatted number with the
        // fixed label.
        tvLikeCount.setSelected(isUpvote == 1 ? true : false);
        tvLikeCount.setText(StringUtils.formatWanCount(comment.getUpvoteNum()));
        if (comment.getUpvoteNum() == 0) {
            tvLikeCount.setText("点赞");
        }

        if (comment.getPostNum() == 0) {
            tvCommentCount.setText("评论");
        } else {
            tvCommentCount.setText(StringUtils.formatWanCount(comment.getPostNum()));
        }
        // 分割线
        if (position == getItems().size() - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // listType 2 shows only the quoted chapter content, with no chapter name or header. A red
        // packet here hides the donate icon set above.
        if (listType == 2) {
            llNotLoadChapterName.setVisibility(View.GONE);
            categoryTitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(comment.getRefChapterContent())) {
                chapterDivider.setVisibility(View.VISIBLE);
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(comment.getRefChapterContent());
            } else {
                chapterDivider.setVisibility(View.GONE);
                tvSummary.setVisibility(View.GONE);
            }

            if (comment.getRedPacketId() > 0) {
                ivFancircleDonateType.setVisibility(View.GONE);
            }
        } else {
           if (pageType == 4) {
                llNotLoadChapterName.setVisibility(View.GONE);
                // In page type 4, a chapter header shows on the first row and wherever the chapter
                // differs from the previous row. This groups consecutive comments by chapter.
                if (position == 0) {
                    categoryTitle.setVisibility(View.VISIBLE);
                } else {
                    CommentBean beforeComment = getItem(position - 1);
                    if (TextUtils.equals(comment.getRefChapterName(), beforeComment.getRefChapterName())) {
                        categoryTitle.setVisibility(View.GONE);
                    } else {
                        categoryTitle.setVisibility(View.VISIBLE);
                    }

                }
                // Recorded on each bind of this position, so the map follows what was last bound,
                // not the full item list.
                chapterNames.put(position, comment.getRefChapterName());
                categoryTitle.setText(comment.getRefChapterName());
            }  else {
                categoryTitle.setVisibility(View.GONE);
                llNotLoadChapterName.setVisibility(View.VISIBLE);
            }
            // Outside listType 2, a chapter name shows its box. The summary and its divider show
            // only when quoted content is present.
            if (!TextUtils.isEmpty(comment.getRefChapterName())) {
                llChapterName.setVisibility(View.VISIBLE);
                tvChapter.setText(comment.getRefChapterName());
                if (!TextUtils.isEmpty(comment.getRefChapterContent())) {
                    tvSummary.setVisibility(View.VISIBLE);
                    chapterDivider.setVisibility(View.VISIBLE);
                    tvSummary.setText(comment.getRefChapterContent());
                } else {
                    tvSummary.setVisibility(View.GONE);
                    chapterDivider.setVisibility(View.GONE);
                }
            } else {
                llChapterName.setVisibility(View.GONE);
            }
        }

        // Tap handlers are bound on every row. The post handlers skip recommend rows by checking
        // recAssistant.
        tvFancircleLikeCount.setOnClickListener(view -> onUpvoteClick(recAssistant, comment, tvLikeCount, position, view));

        titleBox.setOnClickListener(view -> onCommentClick(recAssistant, comment, view));
        tvContent.setOnClickListener(view -> onContentClick(recAssistant, comment, view));
        ivIcon.setOnClickListener(view -> onAvatarClick(recAssistant, comment, view));
        tvFancircleNickname.setOnClickListener(view -> onNameClick(recAssistant, comment, view));
    }

    /**
     * Acts only on an UpVoteReturnBean or a String result; any other result shows nothing. Task
     * tips with requesting set need a FragmentActivity to host the dialog, and without one nothing
     * is shown.
     */
    public final void showUpvoteToast(Context context, ZHResponse<Object> response, boolean requesting) {
        Object result = response.getResult();
        if(result instanceof UpVoteReturnBean){
            if(requesting && ((UpVoteReturnBean)result).getTaskTips() != null){
                if (activity != null && activity instanceof FragmentActivity) {
                    TaskToastTips taskToastTips = ((UpVoteReturnBean)result).getTaskTips();
                    ToastUtils.showDialog(((FragmentActivity) activity).getSupportFragmentManager(), taskToastTips.getDesc(), taskToastTips.getIcon());
                }
            }else{
                ToastUtils.showLong(context ,((UpVoteReturnBean)result).getToast());
            }
        }else if(result instanceof String){
            ToastUtils.showLong(context ,(String)result);
        }
    }

    /**
     * Returns the result when it is a String and null otherwise. The 502 branch passes this to
     * login.
     */
    public final String extractString(ZHResponse<Object> response) {
        Object result = response.getResult();
        if(result instanceof String){
            return (String)result;
        }
        return null;
    }

    /**
     * 打开图片预览页面
     */
    public final void openPhotoPreview(final List<String> data, final AdapterView<?> adapterView, final int position) {
        // 收集图片信息
        collectThumbs(data, adapterView);

        // The start page is looked up by the tapped URL in the map that collectThumbs just filled,
        // so the two calls must keep this order.
        PhotoActivity.startActivity(activity, thumbInfos, imageIndexMap.get(data.get(position)));
        // Passing 0 for both animations turns off the window transition when the preview opens.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 收集图片信息
     */
    public final void collectThumbs(final List<String> data, final AdapterView<?> adapterView) {
        // 清空
        imageUrls.clear();
        thumbInfos.clear();
        thumbRects.clear();

        // 收集
        Rect rec;
        View view;
        String urlString;
        for (int i = 0, len = data.size(); i < len; i++) {
            if (TextUtils.isEmpty(data.get(i))) {
                continue;
            }
            urlString = data.get(i);
            imageUrls.add(urlString);
            thumbInfos.add(new ThumbViewInfo(data.get(i)));
            rec = new Rect();
            // The child is looked up by the data index i. getChildAt covers only the children the
            // AdapterView currently holds, so rows that are not laid out give an empty Rect.
            view = adapterView.getChildAt(i);
            if (null != view) {
                ImageView photo = (ImageView) view.findViewById(R.id.item_comment_image);
                if (photo != null) {
                    photo.getGlobalVisibleRect(rec);
                }
            }
            thumbRects.add(rec);
        }

        // 以url为key记录图片位置，并设置各图片的显示区域
        for (int i = 0, len = imageUrls.size(); i < len; i++) {
            // The second pass uses the filtered index, so URLs, infos and rects line up position
            // by position.
            imageIndexMap.put(imageUrls.get(i), i);
            thumbInfos.get(i).setBounds(thumbRects.get(i));
        }
    }

    // 三图点击事件
    @SensorsDataInstrumented
    private void onThumbItemClick(CommentBean comment, AdapterView<?> parent, View view, int i, long l) {
        if (comment.getImageUrlList() != null) {
            openPhotoPreview(comment.getImageUrlList(), parent, i);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, i);
    }

    // 点击网格空白处，按点击帖子处理
    private boolean onInvalidPositionTouch(CommentBean comment, int position) {
        if (TextViewUtils.showReviewingToastIfNeeded(comment.getOpStatus())) {
            return false;
        }
        if (clickListener != null) {
            clickListener.onClick(comment);
        }
        return false;
    }

    // 图片点击事件
    @SensorsDataInstrumented
    private void onImageClick(CommentBean comment, ImageView ivPhoto, View view) {
        if(comment.getImageUrlList() != null && comment.getImageUrlList().size() > 0){
            PhotoActivity.start(activity, ivPhoto, comment.getImageUrlList().get(0));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 点赞点击事件
    @SensorsDataInstrumented
    private void onUpvoteClick(RecommendAssistantBean recAssistant, CommentBean comment, TextView tvLikeCount, int position, View view) {
        if (recAssistant != null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (TextViewUtils.showReviewingToastIfNeeded(comment.getOpStatus())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        CommentAdapter2.this.upvoteComment(comment, tvLikeCount, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 标题区域点击事件
    @SensorsDataInstrumented
    private void onCommentClick(RecommendAssistantBean recAssistant, CommentBean comment, View view) {
        if (recAssistant != null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextViewUtils.showReviewingToastIfNeeded(comment.getOpStatus())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(comment);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 点击帖文点击事件
    @SensorsDataInstrumented
    private void onContentClick(RecommendAssistantBean recAssistant, CommentBean comment, View view) {
        if (recAssistant != null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextViewUtils.showReviewingToastIfNeeded(comment.getOpStatus())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(comment);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 用户头像点击事件
    @SensorsDataInstrumented
    private void onAvatarClick(RecommendAssistantBean recAssistant, CommentBean comment, View view) {
        if (recAssistant != null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 点击进入用户主页面
        PersonalHomePageActivity.start(context, comment.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 用户名点击事件
    @SensorsDataInstrumented
    private void onNameClick(RecommendAssistantBean recAssistant, CommentBean comment, View view) {
        if (recAssistant != null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 点击进入用户主页面
        PersonalHomePageActivity.start(context, comment.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The checks run in order: a valid account, non-null arguments, a 1000 ms per-row gap,
     * network, lock status, then no running task. Without a valid account the user is logged out
     * and sent to login.
     */
    public final void upvoteComment(CommentBean comment, TextView upvote, int position) {
        try {
            if(!AccountManager.getInstance().hasValidAccount()){
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(context);
                return;
            }

            if (comment == null || upvote == null) {
                return;
            }

            Long lastClickTime = lastClickTimes.get(position);
            // For example, taps at 0, 800 and 1600 ms: the second is within 1000 ms of the first,
            // and the third is within 800 ms of the second, because ignored taps also reset the
            // time below.
            if (null == lastClickTime || System.currentTimeMillis() - lastClickTime > 1000) {
                // 无网络
                if (NetworkUtils.isDisconnected(this.context)) {
                    ToastUtils.showLong(context , "网络异常，请稍后重试");
                } else {
                    // 帖子已锁定
                    if (checkLocked(comment)) {
                        return;
                    }

                    // 点赞
                    if (null == upvoteTask || upvoteTask.getStatus() == ZhAsyncTask.TaskStatus.FINISHED) {
                        upvoteTask = new UpvoteTask(comment, upvote);
                        upvoteTask.execute();
                    }
                }
            }

            // Stored after every tap that passes the account and null checks, whether or not a
            // request started.
            lastClickTimes.put(position, System.currentTimeMillis());
            int[] location = new int[2];
            upvote.getLocationOnScreen(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*加入书架*/
    @SensorsDataInstrumented
    private void onAddToShelfClick(final RecommendAssistantBean recAssistant, CommentBean comment, final View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Only positive book ids are added; other ids only track the tap.
        if (recAssistant.getBookId() <= 0 || recAssistant.getBookId() == -1) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        ShelfUtils.addBookToShelfInBackground((int) recAssistant.getBookId(), 0, true);
        trackCommentEvent(context, "addShelfing", comment);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /*关闭*/
    @SensorsDataInstrumented
    private void onCloseClick(CommentBean comment, final View view) {

        // 防止快速点击
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        removeRecItems();
        trackCommentEvent(context, "close", comment);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBookClick(RecommendAssistantBean recAssistant, CommentBean comment, View view) {
        // 防止快速点击
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        final String linkUrl = StringUtils.emptyIfNull(recAssistant.getJumpUrl());
        if (TextUtils.isEmpty(linkUrl)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (context == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        BookOperationCache.BookOperationHelper operationHelper = BookOperationCache.helper;
        operationHelper.saveOperation(operationHelper.createOperation("", "quanziDetail", recAssistant.getBookId(), recAssistant.getSourceType()));
        trackBookClick(recAssistant);
        // 跳转
        ProtocolExecutor.execute(context, linkUrl);
        trackCommentEvent(context, "bookDetail", comment);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /*删除所有推书条目*/
    public final void removeRecItems() {
        // 记录关闭时间
        AppPrefs.setZhPostRecommendCloseTime(System.currentTimeMillis());

        if (items != null && items.size() > 0) {
            boolean changed = false;
            // 逆序扫描，删除不影响索引
            for (int i = items.size() - 1; i >= 0; i--) {
                final CommentBean comment = items.get(i);
                if (comment == null) {
                    continue;
                }
                // 仅处理“推书”类型 item
                if (comment.getRecData() == null) {
                    continue;
                }

                // remove(Object) drops the first equal element; scanning from the end keeps the
                // remaining indices valid.
                items.remove(comment);
                changed = true;
            }

            if (changed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 打点:加入书架点击、书籍进入、关闭点击
     *
     * @param context  上下文
     * @param action   加入书架点击：addShelfing   书籍进入：bookDetail   关闭点击：close
     * @param comment  评论数据 模块名称用Item自带的数据进行判断
     */
    public final void trackCommentEvent(Context context, String action, CommentBean comment) {
        if (context == null || comment == null) {
            return;
        }

        // 模块名称
        RecommendAssistantBean recAssistant = comment.getRecData();
        EventTracker.trackRecommendBookClick(context, "quanziDetail", action, recAssistant != null ? recAssistant.getChUniqueCharId() : "", "0", "book", String.valueOf(recAssistant != null ? recAssistant.getBookId() : -1), String.valueOf(recAssistant != null ? recAssistant.getBookId() : -1), recAssistant != null ? recAssistant.getSourceType() : "", "", true);

    }

    // 上报推荐书的点击
    public final void trackBookClick(RecommendAssistantBean recAssistant) {
        if (recAssistant == null) {
            return;
        }
        // Records a click exposure for the book, using its CH flag, book id and unique char id.
        ExposureDataManager.Companion.recordExposure(recAssistant.isCH(), recAssistant.getBookId(), recAssistant.getChUniqueCharId());
    }

    /**
     * Redraws only when page type is 0 or 9 and a recommend row holds this book id, so its
     * add-to-shelf button is checked again. A bookId of 0 or less, or an empty list, does nothing.
     */
    public void refreshForBook(int bookId) {
        if (pageType != 0 && pageType != 9) {
            return;
        }

        if (bookId <= 0) {
            return;
        }

        if (items == null || items.size() <= 0) {
            return;
        }
        boolean hasMatch = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            final CommentBean comment = items.get(i);
            if (comment == null) {
                continue;
            }

            final RecommendAssistantBean recData = comment.getRecData();
            if (recData == null) {
                continue;
            }

            if (recData.getBookId() == bookId) {
                hasMatch = true;
                break;
            }
        }

        if (!hasMatch) {
            return;
        }

        // 刷新
        if (getCount() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setNameColorRes(int colorRes){
        nameColorRes = colorRes;
    }
    /**
     * 获取指定位置的推荐信息
     * @param position 数据列表中的索引
     * @return 包含图书信息的数据对象，如果位置无效或不是推荐项则返回 null
     */
    @Override
    public ExposureHolderData getItemAt(int position) {

        if (items == null || items.isEmpty() || position >= items.size()) {

            return null;
        }

        CommentBean commentBean = getItem(position);
        if (commentBean != null && commentBean.getRecData() != null) {

            return new ExposureHolderData(commentBean.getRecData().getBookId(),
                    StringUtils.emptyIfNull(commentBean.getRecData().getBookName()),
                    commentBean.getRecData().getSourceType(),
                    commentBean.getRecData().getChUniqueCharId(),
                    commentBean.getRecData().isCH());
        }

        return null;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Sets a white rounded background with an 8-unit radius and a thin line-colored stroke. A
     * stroke that scales to 0 or less is raised to 1 px, and a negative radius leaves the
     * background unchanged.
     */
    public final void applyRoundBackground(View v) {

        final float r = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 8);
        final int w = DisplayUtils.scaleFloatToPxInt(TelsaVoApp.mApp, 0.5f);

        if (r < 0) { return; }

        final int finalW = w <= 0 ? 1 : w;

        final GradientDrawable bg = ScreenUtils.createRoundDrawable(
                r,
                ColorDrawableUtils.getColorFromContext(TelsaVoApp.mApp, R.color.common_white),
                finalW,
                ColorDrawableUtils.getColorFromContext(TelsaVoApp.mApp, R.color.common_line_color)
        );
        if (bg != null) {
            v.setBackground(bg);
        }
    }

    /**
     * 设置书名，并按书名的显示情况设置描述的最大行数
     */
    public final void bindBookName(RecommendAssistantBean rec, TextView txtBookName, TextView txtDesc) {

        if (rec == null) {
            return;
        }

        // A null name becomes an empty string, so the checks below never see null.
        final String bookName = StringUtils.emptyIfNull(rec.getBookName());

        // 无描述控件：只设置书名
        if (txtDesc == null) {
            if (txtBookName != null) {
                ScreenUtils.setTextOrGone(txtBookName, bookName);
            }
            return;
        }
        // 无书名控件：描述两行
        if (txtBookName == null) {
            txtDesc.setMaxLines(2);
            return;
        }

        final Paint paint = txtBookName.getPaint();
        if (paint == null) {
            // 兜底
            ScreenUtils.setTextOrGone(txtBookName, bookName);
            txtDesc.setMaxLines(1);
            return;
        }

        // === 每列最大宽度（懒计算一次）===
        if (maxTextWidth <= 0) {

            // The width available for the name is the screen width minus 137 scaled units. For
            // example, at 3x scale 137 becomes 411, and 1080 minus 411 gives 669 px. It is
            // computed once and kept for the adapter's life.
            final int fixedSpace = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 137);
            maxTextWidth = Math.max(0, ScreenUtils.getScreenWidthPx(TelsaVoApp.mApp) - fixedSpace);
        }

        // === 估算字体尺寸（仅一次）===
        if (textWidth <= 0 || textHeight <= 0) {

            final Rect r = new Rect();
            // A single wide character gives the per-glyph width and height passed to
            // fitsTextLines.
            paint.getTextBounds("好", 0, 1, r);
            textWidth = Math.max(0, r.width());
            textHeight = Math.max(0, r.height());
            // If the glyph rect has no height, the paint's font metrics supply the height, and the
            // font width is filled if still unset.
            if (textHeight <= 0) {

                // 回退到字体度量（避免 Rect 仍为 0）
                if (fontWidth <= 0) {
                    fontWidth = Math.max(0, ScreenUtils.getFontWidth(paint));
                }

                textHeight = Math.max(0, StringUtils.getFontHeight(paint));
            }
        }

        // 书名为空：书名宽度按 0 参与判断
        if (TextUtils.isEmpty(bookName)) {
            // Even an empty name goes through fitsTextLines so the view's text is reset, with a
            // measured width of 0.
            final boolean fitOneLine = fitsTextLines(txtBookName, bookName, maxTextWidth, 0);
            txtDesc.setMaxLines(fitOneLine ? 1 : 2);
            return;
        }

        final int bookNameWidth =
                StringUtils.getTextWidth(bookName, paint);

        // 最大宽度无效：直接按测量结果
        if (maxTextWidth <= 0) {
            final boolean fitOneLine = fitsTextLines(txtBookName, bookName, maxTextWidth, bookNameWidth);
            txtDesc.setMaxLines(fitOneLine ? 1 : 2);
            return;
        }

        // 1) 书名宽度超过一行：描述一行
        if (bookNameWidth > maxTextWidth) {
            // Called here to set the ellipsized name; its result is not needed because a name
            // wider than the line always leaves one line for the description.
            fitsTextLines(txtBookName, bookName, maxTextWidth, bookNameWidth);
            txtDesc.setMaxLines(1);
            return;
        }

        // 2) 书名能显示全（按一行估算）
        final boolean fitOneLine = fitsTextLines(txtBookName, bookName, maxTextWidth, bookNameWidth);
        if (fitOneLine) {
            txtDesc.setMaxLines(1);
            return;
        }

        // 3) 否则描述两行
        txtDesc.setMaxLines(2);
    }

    /**
     * Sets the text with an icon and ellipsis through TextViewUtils, using the cached glyph sizes
     * and font width. Padding is 0 for empty text. bindBookName treats a true result as the name
     * fitting in one line.
     */
    public final boolean fitsTextLines(TextView tv, String text, int maxContentWidth, int width) {
        return TextViewUtils.setEllipsizedTextWithIcon(
                tv,
                text,
                maxContentWidth,
                width,
                textWidth,
                textHeight,
                TextUtils.isEmpty(text) ? 0 : textPadding,
                fontWidth,
                R.drawable.bat
        );
    }

    /**
     * Status 1 is in progress and 2 is ended. Any other value gives an empty string, so the vote
     * line shows only the count.
     */
    public final String voteStatusText(int status) {
        switch (status) {
            case 1:
                return "投票进行中...";
            case 2:
                return "投票已结束";
            default:
                return "";
        }
    }

    /**
     * 更新指定用户的头像框
     */
    public boolean updateAvatarFrame(long userId, String frameUrl) {
        if (userId <= 0) {
            return false;
        }

        boolean changed = false;
        List<CommentBean> items = getItems();
        if (items != null && items.size() > 0) {
            String url = frameUrl == null ? "" : frameUrl.trim();
            for (CommentBean item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getUserId() == userId && !TextUtils.equals(item.getAvatarFrameUrl(), url)) {
                    item.setAvatarFrameUrl(url);
                    changed = true;
                }
            }
            if (changed) {
                notifyDataSetChanged();
            }
        }
        return changed;
    }

    /**
     * Returns the live map, so callers see later binds and any change they make affects the
     * adapter.
     */
    public Map<Integer, String> getChapterNames() {
        return chapterNames;
    }

    /**
     * Counts recommend rows from index stopPos down to 0, inclusive. For example, [rec, post, rec,
     * post] with stopPos 3 counts indices 3, 2, 1 and 0 and returns 2. stopPos of 0 or less, or
     * above the size, returns 0; stopPos equal to the size skips the missing last index.
     */
    public int countRecItems(final int stopPos) {
        if (stopPos <= 0) {
            return 0;
        }

        if (items == null || items.isEmpty()) {
            return 0;
        }
        if (stopPos > items.size()) {
            return 0;
        }
        // 逆序
        int count = 0;
        for (int i = stopPos; i >= 0; i--) {
            if (i >= 0 && i < items.size()) {
                final CommentBean comment = items.get(i);
                if (comment != null) {
                    final RecommendAssistantBean recAssistant = comment.getRecData();
                    // 仅处理“推书”类型 item
                    if (recAssistant == null) {
                        continue;
                    }
                    count++;
                }
            }
        }

        return count;
    }
    /**
     * Gets the post for title, content and blank grid taps on normal rows. Image and avatar taps
     * do not use it.
     */
    public interface CommentClickListener{
        void onClick(CommentBean bean);
    }

    public interface StringResultCallback {
        void onResult(String result);
    }
}
