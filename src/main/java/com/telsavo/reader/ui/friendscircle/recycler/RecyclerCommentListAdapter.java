/*
 * Binds each CommentBean of a post list into one row and handles the row's taps. bindData sets
 * icons, colours, text and visibility from the bean's fields, and listType and layoutType, set
 * through their setters before binding, pick the top-icon and chapter-reference styles. A tap on
 * the upvote area goes through upvoteComment, which throttles taps per position and runs at most
 * one UpvoteTask at a time. On success the task flips the bean's upvote state and count and
 * redraws the tapped TextView. Image taps open PhotoActivity, with the grid path first filling the
 * shared thumbnail lists and index map, and body or content taps go to the CommentClickListener.
 */
package com.telsavo.reader.ui.friendscircle.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.bean.UpVoteReturnBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.NoScrollGridView;

import account.AccountManager;
import app.net.api.ReaderApi;
import app.comment.item.CommentItemBinder;
import app.friends.adapter.TripleImageAdapter;
import app.login.LoginHelper;
import app.util4.ClickUtils;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ResourceUtils;
import app.util4.StringUtils;
import app.util4.TextViewUtils;
import app.util4.TimeFormatter;
import app.util4.ZhAsyncTask;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 帖子列表适配器
 */
public class RecyclerCommentListAdapter extends KBaseRecyclerAdapter<CommentBean> {

    /**
     * Callback the host registers through setListener. Taps on the row body, on the content text,
     * and on grid space outside any image cell each pass the row's whole bean here.
     */
    public interface CommentClickListener {
        void onItemClick(CommentBean bean);
    }

    /**
     * May stay null; every call site checks it before calling onItemClick.
     */
    public CommentClickListener listener;

    //缩略图九宫格
    public final List<String> imageUrls;
    /**
     * Maps each non-empty preview URL to its index in imageUrls. collectThumbInfos fills it and
     * openPhotoPreview reads it to find the starting picture. Entries are put without clearing the
     * map, so a URL seen again takes the index from the latest call.
     */
    public final Map<String, Integer> imageIndexMap;
    /**
     * Kept parallel to imageUrls: index i in imageUrls, thumbInfos and thumbRects describes the
     * same picture. All three are rebuilt together on every collectThumbInfos call.
     */
    public final ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();
    public final ArrayList<Rect> thumbRects = new ArrayList<>();

    /**
     * Pixel size passed to the image loader for single-picture posts, computed once from the
     * screen width.
     */
    public final int thumbWidth;

    /**
     * Latest upvote request. upvoteComment starts a new one only when this is null or FINISHED, so
     * a tap while a request is still running starts no second request.
     */
    public UpvoteTask upvoteTask;
    /**
     * Written by UpvoteTask.doInBackground and read by its onPostExecute. It is reset to null
     * before each request, so a thrown exception leaves onPostExecute with nothing to act on.
     */
    public ZHResponse<Object> response;

    /**
     * Cast from the constructor's context, so the adapter must be built with a BaseCircleActivity
     * or the constructor throws ClassCastException. Used to start PhotoActivity and to show
     * task-tip dialogs.
     */
    public BaseCircleActivity activity;

    // 列表在不同界面的类型
    public int listType;
    // 表示列表的样式
    public int layoutType =  0;

    /**
     * Filled in bindData only in the layoutType 4 style, recording the chapter name bound at each
     * position. TreeMap keeps the keys in position order.
     */
    public final Map<Integer, String> chapterNames = new TreeMap<>();

    /**
     * Time in milliseconds of the last upvote tap at each adapter position, used by the one-second
     * throttle in upvoteComment. It is keyed by row position, not by comment id.
     */
    public final HashMap<Integer, Long> lastClickTimes = new LinkedHashMap<>();

    /**
     * Nicknames longer than this are cut in bindData. Read from resources once here.
     */
    public final int nickNameMaxLen;

    public RecyclerCommentListAdapter(Context context) {
        super(context);
        activity = (BaseCircleActivity) context;
        this.imageUrls = new ArrayList<>();
        this.imageIndexMap = new TreeMap<>();
        nickNameMaxLen = ResourceUtils.getNickNameMaxLength(context);
        int imgGap = DisplayUtils.dp2px(mContext, 40);
        // Two thirds of one grid column, where a column is a third of the screen width minus 40dp.
        // For example, with a 1080px screen and 40dp = 120px at density 3: (1080 - 120) / 3 = 320,
        // and 320 * 2 = 640px.
        thumbWidth = ((ClickUtils.getScreenWidth(mContext) - imgGap) / 3) * 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_item_comment_list;
    }

    /**
     * Runs for every visible row. Rows are recycled, so most branches below set both the shown and
     * the hidden case, and listeners are attached again each time so they capture this bean and
     * position.
     */
    @Override
    public void bindData(KBaseViewHolder holder, CommentBean bean, int position) {
        // 样式相关
        RelativeLayout  rlRoot = holder.getView(R.id.rlRoot);
        ImageView     icTop = holder.getView(R.id.tvTop);
        ImageView    ivLockTag = holder.getView(R.id.ivLockTag);
        TextView     tvTitle = holder.getView(R.id.tvTitle);
        FaceTextView tvContent = holder.getView(R.id.tvContent);
        TextView     tvTime = holder.getView(R.id.tvTime);
        TextView     tvIpRegion = holder.getView(R.id.tv_location);

        RelativeLayout  rlIv = holder.getView(R.id.rlIv);
        ImageView     ivIv = holder.getView(R.id.ivIv);
        RelativeLayout     userIcon = holder.getView(R.id.frameLayout);
        AvatarFrameView userIconView = holder.getView(R.id.userIconview);
        ImageView     authorIcon = holder.getView(R.id.author_icon);
        TextView      userName = holder.getView(R.id.userName);
        LinearLayout  llUserTag = holder.getView(R.id.llUserTag);
        RelativeLayout  relUpvote = holder.getView(R.id.rlPraise);
        TextView      tvUpvote = holder.getView(R.id.tvPraise);
        TextView      tvPost = holder.getView(R.id.tvePost);
        LinearLayout  llVote = holder.getView(R.id.llVote);
        TextView      tvVoteTitle = holder.getView(R.id.tvVoteTitle);
        RelativeLayout rl_book = holder.getView(R.id.rl_book);
        ImageView      bookImage = holder.getView(R.id.iv_book_info);
        TextView       tvBookName = holder.getView(R.id.tv_book_name);
        TextView       tvBookAuthor = holder.getView(R.id.tv_book_info);
        LinearLayout   llRecommend = holder.getView(R.id.ll_recommend);
        TextView       tvRecommend = holder.getView(R.id.tv_recommend);

        NoScrollGridView gv = holder.getView(R.id.gridview);
        TextView       tvJoins = holder.getView(R.id.tv_join_num);
        LinearLayout   llPics = holder.getView(R.id.ll_pics);
        CircleImageView ivUserFirst = holder.getView(R.id.iv_user_first);
        CircleImageView ivUserSecond = holder.getView(R.id.iv_user_second);
        CircleImageView ivUserThird = holder.getView(R.id.iv_user_third);
        LinearLayout llChapterLayout = holder.getView(R.id.llChapterLayout);
        View divideLine = holder.getView(R.id.divideLine);
        LinearLayout llRefChapterName = holder.getView(R.id.llRefChapterName);
        TextView tvRefChapterContent = holder.getView(R.id.tvRefChapterContent);
        TextView tvRefChapterName = holder.getView(R.id.tvRefChapterName);
        TextView tvRefChapterHeaderName = holder.getView(R.id.tvRefChapterHeaderName);
        TextView tvForumTitle = holder.getView(R.id.tvForumTitle);
        // Content is capped at two lines for every row of this list.
        tvContent.setMaxLines(2);

        // Used only for nickname truncation below: names are shortened only when this level is
        // non-zero.
        int level = bean.getFansScoreLevel();

        // Top icon. It is hidden for listType 0. Otherwise the icon_my_dz image wins over the lock
        // image when getRsuv is 1 and layoutType is not 1. For example, listType 1, layoutType 0,
        // rsuv 1 and lockStatus 1 shows icon_my_dz, not the lock.
        if (listType == 0) {
            icTop.setVisibility(View.GONE);
        } else {
            if (layoutType != 1 && bean.getRsuv() == 1) {
                icTop.setVisibility(View.VISIBLE);
                icTop.setImageResource(R.drawable.icon_my_dz);
            } else {
                if (bean.getLockStatus() == 1) {
                    icTop.setVisibility(View.VISIBLE);
                    icTop.setImageResource(R.drawable.icon_post_lock_bg);
                } else {
                    icTop.setVisibility(View.GONE);
                }
            }
        }

        // recThreadType 3 shows the tag icon. A red-packet id above 0 takes priority over the
        // donate-type icon, and donate types 1 to 3 each map to their own drawable.
        if (bean.getRecThreadType() == 3) {
            // 打赏帖子
            ivLockTag.setVisibility(View.VISIBLE);
            // 红包帖显示红包图标，否则按打赏类型显示图标
            if (bean.getRedPacketId() > 0) {
                ivLockTag.setImageResource(R.drawable.icon_red_packet_post);
            } else {
                switch (bean.getThreadDonateType()) {
                    case 1:
                        ivLockTag.setImageResource(R.drawable.ic_post_zhen);
                        break;
                    case 2:
                        ivLockTag.setImageResource(R.drawable.post_icon_ny);
                        break;
                    case 3:
                        ivLockTag.setImageResource(R.drawable.icon_post_red);
                        break;
                    default:
                        break;
                }
            }

            // The red title colour applies only to type 3 posts with markRed 1. Every other row
            // resets the title to the normal colour.
            if (bean.getMarkRed() == 1) {
                tvTitle.setTextColor(ClickUtils.getColor(R.color.base_txt_color_red_normal));
            } else {
                tvTitle.setTextColor(ClickUtils.getColor(R.color.base_txt_color_normal));
            }
        } else {
            // 普通帖子
            ivLockTag.setVisibility(View.GONE);
            tvTitle.setTextColor(ClickUtils.getColor(R.color.base_txt_color_normal));
        }

        // When both the top icon and the tag icon show, a -20px left margin pulls the tag toward
        // the top icon. Otherwise the margin is reset to 0, so a recycled row drops the overlap.
        // The margin is in raw pixels, not dp.
        if (ivLockTag.getVisibility() == View.VISIBLE && icTop.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(-20, 0, 0, 0);
            ivLockTag.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            ivLockTag.setLayoutParams(params);
        }

        // With a title, content becomes secondary text at 14sp in grey. Without one, content takes
        // the title's place at 16sp in the normal colour. The single-argument setTextSize uses sp.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvContent.setTextColor(ClickUtils.getColor(R.color.color_545962));
            tvTitle.setText(bean.getTitle());
            tvContent.setTextSize(14);
        }else{
            tvContent.setTextSize(16);
            tvTitle.setVisibility(View.GONE);
            tvContent.setTextColor(ClickUtils.getColor(R.color.base_txt_color_normal));

        }

        // A lastPostTime of 0 is treated as "no reply yet", so the row shows time since creation
        // instead.
        if (bean.getLastPostTime() == 0) {
            tvTime.setText(TimeFormatter.formatTimeAgo(bean.getCreateTime()));
        } else {
            tvTime.setText(TimeFormatter.formatTimeAgo(bean.getLastPostTime()));
        }

        TextViewUtils.setTextOrHide(tvIpRegion, bean.getIpRegion());

        if (!TextUtils.isEmpty(bean.getContent())) {
            tvContent.setVisibility(View.VISIBLE);
            // Mention names, mentioned user ids, forum trends and included thread details go with
            // the text, so FaceTextView can render them inside the content.
            tvContent.setMentionText(bean.getContent(),
                    bean.getMentionedNickNames(), bean.getmentionedUserIdList(), bean.getForumsTrends(), bean.getIncludeThreadDetailList());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // defImageUrl serves as a cache key stored in the view's tag. The grid adapter or single
        // image is rebuilt only when the stored tag differs, so binding the same post again skips
        // reloading. When defImageUrl is empty, no new adapter or image is set.
        String defImageUrl = bean.getDefaultImageUrl();
        if (bean.getThumbnailPictures() != null && bean.getThumbnailPictures().size() > 0) {
            rlIv.setVisibility(View.VISIBLE);
            // 存在图片，1张为单图，多张为宫格
            if (bean.getThumbnailPictures() != null && bean.getThumbnailPictures().size() > 1) {
                // More than one thumbnail switches to the grid and hides the single ImageView;
                // exactly one uses the single ImageView.
                gv.setVisibility(View.VISIBLE);
                ivIv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(defImageUrl)) {
                    String tag = (String) gv.getTag();
                    if (tag == null || !tag.equals(defImageUrl)) {
                        // 宫格图片子项布局
                        TripleImageAdapter adapter = new TripleImageAdapter(mContext, 2131493341);
                        List<String> urls = new ArrayList<>();
                        for (CommentBean.ThumbnailPicture t : bean.getThumbnailPictures()) {
                            urls.add(t.getUrl());
                        }
                        adapter.setItems(urls);
                        adapter.setTotalCount(bean.getImageUrlList().size());
                        gv.setAdapter(adapter);
                        // The grid listeners are set only inside this rebuild branch, so they
                        // capture the bean whose defImageUrl is now the grid's tag.
                        gv.setOnItemClickListener((parent, view, position1, id) -> onGridItemClick(bean, parent, view, position1, id));
                        // A touch on the grid that hits no cell is handled as a tap on the row.
                        gv.setOnTouchInvalidPositionListener(touchPosition -> onInvalidPositionTouched(bean, touchPosition));
                        adapter.notifyDataSetChanged();
                        gv.setTag(defImageUrl);
                    }
                }
            } else {
                // 单图
                gv.setVisibility(View.GONE);
                ivIv.setVisibility(View.VISIBLE);
                CommentBean.ThumbnailPicture t;
                t = bean.getThumbnailPictures().get(0);

                if (!TextUtils.isEmpty(defImageUrl)) {
                    String tag = (String) ivIv.getTag(R.id.iv_tag);
                    if (tag == null || !tag.equals(defImageUrl)) {
                        // The first size argument scales thumbWidth by the picture's
                        // height-to-width ratio, falling back to thumbWidth when the width is 0.
                        // For example, thumbWidth 640 and a 300x450 picture give 640 * 450 / 300 =
                        // 960.
                        ImageLoader.getInstance().displayImage(
                                mContext, ivIv, t.getUrl(), R.drawable.bg_default_image_two_third_age, t.getWidth() > 0 ? thumbWidth * t.getHeight() / t.getWidth() : thumbWidth, thumbWidth
                        );
                        // Stored under the R.id.iv_tag key, apart from the view's plain tag.
                        ivIv.setTag(R.id.iv_tag, defImageUrl);
                    }
                }
                ImageView tv = ivIv;
                // Unlike the grid, the single-image click listener is set on every bind.
                ivIv.setOnClickListener(view -> onThumbClick(bean, tv, view));
            }
        } else {
            rlIv.setVisibility(View.GONE);
        }

        // 投票帖
        if (bean.getRecThreadType() == 2) {
            // Vote post (type 2). The participant count is shown in a fixed dark colour through
            // legacy-mode HTML, then two non-breaking spaces, then the status text from
            // getVoteStatusText.
            llVote.setVisibility(View.VISIBLE);
            tvVoteTitle.setText(bean.getThreadVote().getVoteTitle());
            tvJoins.setText(HtmlCompat.fromHtml("<font color='#2D3035'>" + bean.getThreadVote().getTotalVoteNum()
                    + "人参与</font>&nbsp;&nbsp;" + getVoteStatusText(bean.getThreadVote().getVoteStatus()), HtmlCompat.FROM_HTML_MODE_LEGACY));
            // Up to three voter avatars. The first is always loaded when the list is non-empty,
            // and sizes 1 to 3 each set the second and third avatar explicitly.
            List<String> uigs = bean.getVoteThreadUserCovers();
            if (uigs != null && uigs.size() > 0) {
                llPics.setVisibility(View.VISIBLE);
                ivUserFirst.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayAvatar(mContext,uigs.get(0),ivUserFirst);
                switch (uigs.size()) {
                    case 1:
                        ivUserSecond.setVisibility(View.GONE);
                        ivUserThird.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivUserSecond.setVisibility(View.VISIBLE);
                        ivUserThird.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayAvatar(mContext,uigs.get(1),ivUserSecond);
                        break;
                    case 3:
                        ivUserSecond.setVisibility(View.VISIBLE);
                        ivUserThird.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayAvatar(mContext,uigs.get(1),ivUserSecond);
                        ImageLoader.getInstance().displayAvatar(mContext,uigs.get(2),ivUserThird);
                        break;
                }
            }else{
                llPics.setVisibility(View.GONE);
            }
        } else {
            llVote.setVisibility(View.GONE);
        }

        // Book-recommendation post (type 1). If the first recommended book has an author, a book
        // card shows its name and author with defaultImageUrl as the cover. Otherwise only the
        // joined recommended titles are shown.
        if (bean.getRecThreadType() == 1) {
            if (!TextUtils.isEmpty(bean.getFirstRecommendBookAuthor())) {
                rl_book.setVisibility(View.VISIBLE);
                llRecommend.setVisibility(View.GONE);
                ImageLoader.getInstance().displayBookCover(mContext, bookImage, bean.getDefaultImageUrl(), 1);
                tvBookAuthor.setText(bean.getFirstRecommendBookAuthor());
                tvBookName.setText(bean.getFirstRecommendBookName());
            } else {
                rl_book.setVisibility(View.GONE);
                llRecommend.setVisibility(View.VISIBLE);
                tvRecommend.setText(bean.getRecommendBookTitles());
            }
        } else {
            llRecommend.setVisibility(View.GONE);
            rl_book.setVisibility(View.GONE);
        }

        // 作者标签
        if (bean.getOfficialAccount() == 1 || bean.getIsAuthorizationAuthor() == 1 || !TextUtils.isEmpty(bean.getUserCustomSign())) {
            authorIcon.setVisibility(View.VISIBLE);
            if (bean.getOfficialAccount() == 1) {
                authorIcon.setImageResource(R.drawable.official_account_icon);
            } else if (bean.getIsAuthorizationAuthor() == 1) {
                authorIcon.setImageResource(R.drawable.authorization_author_icon);
            } else {
                authorIcon.setImageResource(R.drawable.icon_author_sign);
            }

        } else {
            authorIcon.setVisibility(View.GONE);
        }

        userIconView.loadUrlWithDefault(bean.getUserImgUrl(), bean.getAvatarFrameUrl());
        AvatarFrameView.updateBadge(authorIcon, userIconView, bean.getAvatarFrameUrl(), true);
        String nickName = bean.getNickName();
        // For example, with nickNameMaxLen 8, a 10-character name and level 3, the row shows the
        // first 8 characters plus "...". With level 0 the full name is shown.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > nickNameMaxLen && level != 0) {
            nickName = nickName.substring(0, nickNameMaxLen) + "...";
        }

        userName.setText(nickName);
        CommentItemBinder.UserTagRenderer.setUserNameColor(bean.getColorDay(), userName);
        CommentItemBinder.UserTagRenderer.renderUserTags(bean.getUserTags(), llUserTag, bean.getColorDay(),
                null, false);

        // The avatar container gets a 6dp right margin when the badge is visible and 10dp
        // otherwise. This must run after the badge's visibility is decided above.
        RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (authorIcon.getVisibility() == View.VISIBLE) {
            paramsRl.setMargins(0, 0, DisplayUtils.dp2px(mContext, 6), 0);
        } else {
            paramsRl.setMargins(0, 0, DisplayUtils.dp2px(mContext, 10), 0);
        }
        userIcon.setLayoutParams(paramsRl);

        // setBounds is needed because setCompoundDrawables draws using the drawable's own bounds,
        // which are empty for a freshly loaded drawable.
        if (bean.getUpvote() == 1) {
            // 已点赞
            Drawable upvote = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_upvote_yes);
            if (upvote != null) {
                upvote.setBounds(0, 0, upvote.getMinimumWidth(), upvote.getMinimumHeight());
            }
            tvUpvote.setCompoundDrawables(upvote, null, null, null);
            tvUpvote.setTextColor(ClickUtils.getColor(R.color.base_txt_color_red_normal));
        } else {
            Drawable upvote = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_upvote);
            if (upvote != null) {
                upvote.setBounds(0, 0, upvote.getMinimumWidth(), upvote.getMinimumHeight());
            }
            tvUpvote.setCompoundDrawables(upvote, null, null, null);
            tvUpvote.setTextColor(ClickUtils.getColor(R.color.color_545962));
        }

        // The formatted count is replaced by the label "点赞" when it is 0. The comment count below
        // does the same with "评论".
        tvUpvote.setText(StringUtils.formatWanCount(bean.getUpvoteNum()));
        if (bean.getUpvoteNum() == 0) {
            tvUpvote.setText("点赞");
        }
        if (bean.getPostNum() == 0) {
            tvPost.setText("评论");
        } else {
            tvPost.setText(StringUtils.formatWanCount(bean.getPostNum()));
        }

        // 引用章节样式
        if (listType == 2) {
            llRefChapterName.setVisibility(View.GONE);
            tvRefChapterHeaderName.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getRefChapterContent())) {
                divideLine.setVisibility(View.VISIBLE);
                tvRefChapterContent.setVisibility(View.VISIBLE);
                tvRefChapterContent.setText(bean.getRefChapterContent());
            }else {
                divideLine.setVisibility(View.GONE);
                tvRefChapterContent.setVisibility(View.GONE);
            }

            if (bean.getRedPacketId() > 0) {
                ivLockTag.setVisibility(View.GONE);
            }
        } else {
            // layoutType 4 groups rows by chapter. A header shows at position 0 and wherever the
            // chapter name differs from the previous item's. For example, chapters A, A, B show
            // headers at positions 0 and 2. TextUtils.equals treats two nulls as equal.
            if (layoutType == 4) {
                llRefChapterName.setVisibility(View.GONE);
                // 与上一条章节不同时显示章节标题
                if (position == 0) {
                    tvRefChapterHeaderName.setVisibility(View.VISIBLE);
                } else {
                    CommentBean last = getItem(position - 1);
                    if (TextUtils.equals(bean.getRefChapterName(), last.getRefChapterName())) {
                        tvRefChapterHeaderName.setVisibility(View.GONE);
                    } else {
                        tvRefChapterHeaderName.setVisibility(View.VISIBLE);
                    }
                }
                chapterNames.put(position, bean.getRefChapterName());
                tvRefChapterHeaderName.setText(bean.getRefChapterName());
            } else {
                tvRefChapterHeaderName.setVisibility(View.GONE);
                llRefChapterName.setVisibility(View.VISIBLE);
            }

            // The chapter block shows only when a chapter name exists, and the divider is shown or
            // hidden together with the quoted content.
            if (!TextUtils.isEmpty(bean.getRefChapterName())) {
                llChapterLayout.setVisibility(View.VISIBLE);
                tvRefChapterName.setText(bean.getRefChapterName());
                if (!TextUtils.isEmpty(bean.getRefChapterContent())) {
                    tvRefChapterContent.setVisibility(View.VISIBLE);
                    divideLine.setVisibility(View.VISIBLE);
                    tvRefChapterContent.setText(bean.getRefChapterContent());
                } else {
                    tvRefChapterContent.setVisibility(View.GONE);
                    divideLine.setVisibility(View.GONE);
                }
            } else {
                llChapterLayout.setVisibility(View.GONE);
            }
        }

        // 显示所属吧名
        if (!TextUtils.isEmpty(bean.getForumTitle())) {
            tvForumTitle.setVisibility(View.VISIBLE);
            tvForumTitle.setText(bean.getForumTitle());
        } else {
            tvForumTitle.setVisibility(View.GONE);
        }

        // All five listeners are set again on each bind so they capture the current bean, position
        // and views.
        relUpvote.setOnClickListener(v -> onUpvoteViewClick(bean, tvUpvote, position, v));
        rlRoot.setOnClickListener(v -> onCommentBodyClick(bean, v));
        tvContent.setOnClickListener(v -> onContentClick(bean, v));
        userIconView.setOnClickListener(v -> onAvatarClick(bean, v));
        userName.setOnClickListener(v -> onNickNameClick(bean, v));
    }

    /**
     * Status 1 means voting in progress and 2 means ended. Any other value gives an empty string,
     * so nothing follows the participant count.
     */
    public final String getVoteStatusText(int voteStatus) {
        switch (voteStatus) {
            case 1:
                return "投票进行中...";
            case 2:
                return "投票已结束";
        }
        return "";
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeComment(CommentBean comment) {
        List<CommentBean> list = getDataList();
        if (list == null) {
            list = new ArrayList<>();
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (list.get(i).getId() == comment.getId()) {
                list.remove(i);
                break;
            }
        }
        setDataList(list);
        notifyDataSetChanged();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * One upvote toggle for one comment. The result travels through the adapter's shared response
     * field, not through the task's Integer result, which is always null.
     */
    public class UpvoteTask extends ZhAsyncTask<Void, Void, Integer> {

        public final TextView upvoteView;
        public final CommentBean comment;

        public UpvoteTask(CommentBean comment, TextView view) {
            this.upvoteView = view;
            this.comment = comment;
        }

        @Override
        public Integer doInBackground(Void... params) {
            response = null;
            try {
                // Passes 5 when the bean is not yet upvoted and 16 when it is. The last three
                // arguments are fixed.
                response = ReaderApi.postThreadOrder(
                        comment.getForumsId(),
                        comment.getId(),
                        comment.getUpvote() == 0 ? 5 : 16, -1, -1, 0);
            } catch (Exception e) {
                // The exception is only printed. response stays null, so onPostExecute makes no
                // change.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Integer integer) {
            // Code 200 flips the bean's state based on its current flag, which is the same flag
            // that chose the value sent. For example, 9 upvotes become 10 on upvote, and 1 becomes
            // 0 on cancel, which shows the "点赞" label. Any result toast follows.
            if ((response != null) && response.getCode() == 200) {
                if (comment.getUpvote() == 0) {
                    // 需要点赞时
                    Drawable upvote = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_upvote_yes);
                    if (upvote != null) {
                        upvote.setBounds(0, 0, upvote.getMinimumWidth(), upvote.getMinimumHeight());
                    }
                    upvoteView.setCompoundDrawables(upvote, null, null, null);
                    upvoteView.setTextColor(ClickUtils.getColor(R.color.base_txt_color_red_normal));
                    comment.setUpvote(1);
                    comment.setUpvoteNum(comment.getUpvoteNum() + 1);
                } else {
                    // 取消点赞时
                    Drawable upvote = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_upvote);
                    if (upvote != null) {
                        upvote.setBounds(0, 0, upvote.getMinimumWidth(), upvote.getMinimumHeight());
                    }
                    upvoteView.setCompoundDrawables(upvote, null, null, null);
                    upvoteView.setTextColor(ClickUtils.getColor(R.color.color_545962));
                    comment.setUpvote(0);
                    comment.setUpvoteNum(comment.getUpvoteNum() - 1);
                }
                upvoteView.setText(comment.getUpvoteNum() == 0 ? "点赞": StringUtils.formatWanCount(comment.getUpvoteNum()));
                handleUpvoteResult(mContext, response, false);
            } else if (response != null && response.getCode() == 401) {
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(mContext);
            } else if (response != null && response.getCode() == 500) {
                handleUpvoteResult(mContext, response, false);
            } else if (response != null && response.getCode() == 502) {
                LoginHelper.getInstance().loginWithParams(mContext, 1, true, extractStringResult(response), null, null);
            }
        }
    }

    /**
     * The result object decides the output. For an UpVoteReturnBean with needTips true and a
     * non-null tip, a dialog shows on the activity's fragment manager. Otherwise its toast text is
     * shown. A String result is toasted as is, and any other type shows nothing. This class always
     * passes needTips as false.
     */
    public final void handleUpvoteResult(Context context, ZHResponse<Object> response, boolean needTips) {
        Object res = response.getResult();
        if (res instanceof UpVoteReturnBean) {
            TaskToastTips tip = ((UpVoteReturnBean) res).getTaskTips();
            if (needTips && tip != null) {
                if (activity != null) {
                    ToastUtils.showDialog(activity.getSupportFragmentManager(), tip.getDesc(), tip.getIcon());
                }
            } else {
                ToastUtils.showLong(context,  ((UpVoteReturnBean) res).getToast());
            }
        } else if (res instanceof String) {
            ToastUtils.showLong(context, (String) res);
        }
    }

    /**
     * Returns null unless the result is a String.
     */
    public final String extractStringResult(ZHResponse<Object> response) {
        String content = null;
        if (response.getResult() instanceof String) {
            content = (String) response.getResult();
        }
        return content;
    }

    /**
     * Shows a toast as a side effect when the post is locked (lockStatus 1). The caller returns
     * early when this is true.
     */
    public final boolean isLockedPost(CommentBean comment) {
        if (comment.getLockStatus() == 1) {
            ToastUtils.showLong(mContext, "该帖子已被锁帖");
            return true;
        }
        return false;
    }

    /**
     * The account is checked first, so a tap without a valid account logs out and opens login even
     * before the null checks.
     */
    public final void upvoteComment(CommentBean comment, TextView upvote, int position) {
        try {
            if (!AccountManager.getInstance().hasValidAccount()) {
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(mContext);
                return;
            }
            if ((comment == null) || (upvote == null)) {
                return;
            }

            // Taps less than or equal to 1000 ms after the previous tap at the same position are
            // ignored. The time is recorded for ignored taps too. For example, taps at 0, 800 and
            // 1500 ms run only the first, because 800 - 0 and 1500 - 800 are both within 1000.
            Long lastClick = lastClickTimes.get(position);
            if (lastClick == null || System.currentTimeMillis() - lastClick > 1000) {
                if (NetworkUtils.isDisconnected(mContext)) {
                    ToastUtils.showLong(mContext, "网络异常，请稍后重试");
                } else {
                    if (isLockedPost(comment)) {
                        return;
                    }
                    if (upvoteTask == null || upvoteTask.getStatus() == ZhAsyncTask.TaskStatus.FINISHED) {
                        upvoteTask = new UpvoteTask(comment, upvote);
                        upvoteTask.execute();
                    }
                }
            }
            lastClickTimes.put(position, System.currentTimeMillis());
            int[] location = new int[2];
            upvote.getLocationOnScreen(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty URLs are skipped, but the on-screen rect comes from grid child i, the original index.
     * For URLs [a, "", c], imageUrls becomes [a, c] with a→0 and c→1, and c's rect is read from
     * child 2. A missing child or cell view leaves an empty Rect.
     */
    public final void collectThumbInfos(List<String> imgUrls, AdapterView<?> parent) {
        imageUrls.clear();
        thumbInfos.clear();
        thumbRects.clear();

        int len = imgUrls.size();
        for (int i = 0; i < len; i++) {
            if (!TextUtils.isEmpty(imgUrls.get(i))) {
                imageUrls.add(imgUrls.get(i));
                thumbInfos.add(new ThumbViewInfo(imgUrls.get(i)));
                Rect bounds = new Rect();
                View thumbView = parent.getChildAt(i);
                if (thumbView != null) {
                    ImageView imageView = (ImageView) thumbView.findViewById(R.id.iv_gv);
                    if (imageView != null) {
                        imageView.getGlobalVisibleRect(bounds);
                    }
                }
                thumbRects.add(bounds);
            }
        }

        int size = imageUrls.size();
        for (int i = 0; i < size; i++) {
            imageIndexMap.put(imageUrls.get(i), i);
            // Sets the thumbnail bounds and index only after both lists are complete, so
            // thumbInfos and thumbRects line up by index.
            thumbInfos.get(i).setBounds(thumbRects.get(i));
        }
    }

    public final void openPhotoPreview(List<String> imgUrls, AdapterView<?> parent, int position) {
        // This must run before the lookup below, because the index map and thumbInfos are filled
        // only by collectThumbInfos.
        collectThumbInfos(imgUrls, parent);
        // The starting index is found by the tapped cell's URL, not by the raw position, because
        // empty URLs were dropped from the preview list.
        PhotoActivity.startActivity(activity, thumbInfos, imageIndexMap.get(imgUrls.get(position)));
        // Passing 0, 0 turns off the default window animation when the preview opens.
        activity.overridePendingTransition(0, 0);
    }


    private boolean onInvalidPositionTouched(CommentBean comment, int position) {
        // A touch outside every grid cell counts as a tap on the row.
        if (listener != null) {
            listener.onItemClick(comment);
        }
        return false;
    }

//------------------------------------- ↓↓↓↓↓↓↓ 内部点击回调事件监控 ↓↓↓↓↓↓↓ -----------------------------------------

    @SensorsDataInstrumented
    private void onUpvoteViewClick(CommentBean comment, TextView upvote, int position, View view) {
        // The upvote logic runs before the click is reported to the analytics auto-track helper.
        upvoteComment(comment, upvote, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 显示大图事件
     */
    @SensorsDataInstrumented
    private void onThumbClick(CommentBean comment, ImageView tv, View view) {
        // The full image uses the first full-size URL, with the tapped thumbnail view passed as
        // the source. With no URLs nothing opens, but the click is still reported.
        if (comment.getImageUrlList() != null && comment.getImageUrlList().size() > 0) {
            PhotoActivity.start(activity, tv, comment.getImageUrlList().get(0));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onGridItemClick(CommentBean comment, AdapterView<?> parent, View view, int position, long id) {
        // The grid preview uses the full imageUrlList and the cell position.
        openPhotoPreview(comment.getImageUrlList(), parent, position);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @SensorsDataInstrumented
    private void onCommentBodyClick(CommentBean comment, View view) {
        // Row body and content text both pass the bean to the same listener.
        if (listener != null) {
            listener.onItemClick(comment);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onContentClick(CommentBean comment, View view) {
        if (listener != null) {
            listener.onItemClick(comment);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAvatarClick(CommentBean comment, View view) {
        // Avatar and nickname taps both open the author's home page by user id.
        PersonalHomePageActivity.start(mContext, comment.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNickNameClick(CommentBean comment, View view) {
        PersonalHomePageActivity.start(mContext, comment.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
