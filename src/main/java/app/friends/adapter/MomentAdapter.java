/*
 * Turns a list of user activity records into feed rows, and picks which blocks of each row to show
 * from the record's moment type. The blocks are the user's own thread, a card for the thread a
 * comment or vote belongs to, and a one-line follow or activity header. Each item view caches a
 * MomentViewHolder in its tag, so child lookup and display-mode styling happen once per view, and
 * bindView then fills the holder for each item. All taps go through MomentClickListener, which
 * switches on the clicked view's id. It blocks some actions while content is under review, and
 * otherwise opens a page, reports the selection to the registered listener, or starts an
 * UpvoteTask. UpvoteTask changes the thread's local upvote state and count only after a 200 reply,
 * then redraws the list. Image taps fill the shared thumbInfos, thumbRects and imagePositions
 * fields before starting the photo viewer.
 */
package app.friends.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.telsavo.reader.model.UserActiveBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.bean.UpVoteReturnBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.NoScrollGridView;

import account.AccountManager;
import app.circle.detail.CircleConfig;
import app.login.LoginHelper;
import app.net.api.ReaderApi;
import app.toast.ToastUtils;
import app.util4.ActivityNavigator;
import app.util4.ClickUtils;
import app.util4.ColorDrawableUtils;
import app.util4.DensityUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import app.util4.TextViewUtils;
import app.util4.TimeFormatter;
import app.util4.ZhAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Items are UserActiveBean records; the base class provides context, getItem, getItems and
 * notifyDataSetChanged as used below.
 */
public class MomentAdapter extends BaseListAdapter<UserActiveBean> {
    /**
     * Target pixel size for a single-image thumbnail. It is computed once from the screen width
     * and reused on every bind.
     */
    private final int thumbWidth;
    /**
     * URLs of the grid being opened, with empty ones skipped. updateThumbInfos clears and refills
     * it on every grid tap.
     */
    private final List<String> imageUrls;
    /**
     * Maps an image URL to its index in the viewer list. updateThumbInfos only adds or overwrites
     * keys, so if one grid repeats a URL, the last index wins: for ["a","b","a"], "a" maps to 2.
     */
    private final Map<String, Integer> imagePositions;
    /**
     * Viewer entries passed to PhotoActivity. The grid path and the single-image path share it,
     * and each clears it first.
     */
    private final ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();
    /**
     * On-screen bounds of the grid thumbnails, matched to thumbInfos by index.
     */
    private final ArrayList<Rect> thumbRects = new ArrayList<>();
    /**
     * The constructor casts the passed Context, so this adapter must be built with an Activity.
     * That Activity starts the photo viewer and supplies the fragment manager for dialogs.
     */
    private final Activity activity;
    /**
     * Set to 0, 1 or 2 in the constructor. The holder reads it to restyle views, and isMode2 reads
     * it to choose span text over HTML text.
     */
    private final int displayMode;
    /**
     * Color of primary text in mode 2; it is also the span color used by setTwoPartText.
     */
    private final int titleColor;
    /**
     * Resolved from a numeric resource id. setMultiColorText uses it for the time part, and mode 2
     * uses it for secondary texts.
     */
    private final int highlightColor;
    /**
     * The latest upvote request. upvoteThread will not start another while this one has not
     * finished, so only one upvote runs at a time for the whole adapter, whichever thread was
     * tapped.
     */
    private UpvoteTask upvoteTask;
    /**
     * Written by UpvoteTask.doInBackground and read by its onPostExecute. It is reset to null at
     * the start of each run, so a failed request leaves nothing to act on.
     */
    private ZHResponse<Object> response;
    /**
     * Receives selected moments. Set through setListener.
     */
    private OnMomentSelectedListener listener;

    /**
     * specificMode picks a styled mode, and isMode2 then chooses between mode 2 and mode 1. When
     * specificMode is false, isMode2 is ignored and the mode is 0.
     */
    public MomentAdapter(Context context, int layoutResId, boolean specificMode, boolean isMode2) {
        super(context, layoutResId);

        this.activity = (Activity) context;
        this.imageUrls = new ArrayList<>();
        this.imagePositions = new TreeMap<>();

        if (specificMode) {
            this.displayMode = isMode2 ? 2 : 1;
        } else {
            this.displayMode = 0;
        }

        // Integer division happens before doubling. With a 1080 px screen and 40 dp = 120 px:
        // (1080 - 120) / 3 * 2 = 320 * 2 = 640.
        this.thumbWidth = (ClickUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 40f)) / 3 * 2;
        this.highlightColor = ColorDrawableUtils.getColorFromContext(context, 2131100646);
        this.titleColor = ColorDrawableUtils.getColorFromContext(context, R.color.text_color_5);
    }

    /**
     * Mode 2 builds colored text with spans; other modes build it from HTML font tags.
     */
    private boolean isMode2() {
        return this.displayMode == 2;
    }

    /**
     * 正在审核中的是否需要拦截
     */
    private boolean hasOpStatus(UserActiveBean.UserMomentPost moment, UserActiveBean.UserMomentThread thread) {
        // Either argument may be null, which counts as not reviewing. Moment types 4, 5, 6 and 10
        // can therefore pass here without a thread or post.
        return isPostOpStatus(moment) || isThreadOpStatus(thread);
    }

    private boolean isThreadOpStatus(UserActiveBean.UserMomentThread thread) {
        // Delegates the status check to TextViewUtils; a null thread gives false.
        return thread != null && TextViewUtils.isStatusReviewing(thread.getOpStatus());
    }

    private boolean isPostOpStatus(UserActiveBean.UserMomentPost moment) {
        return moment != null && TextViewUtils.isStatusReviewing(moment.getOpStatus());
    }

    /**
     * Recycled views keep their holder in the tag, so findViewById and mode styling run only when
     * a view is first bound. Views are recycled, and any block a branch below does not set keeps
     * the visibility and content from the item the view showed before. So a new branch must set
     * every block it relies on.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void bindView(final int position, final View view) {
        MomentViewHolder holder;
        if (view.getTag() == null) {
            holder = new MomentViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (MomentViewHolder) view.getTag();
        }

        // Stays empty for types 4, 5, 6 and 10 and for any type the switch does not list. It
        // becomes the action phrase shown after the time.
        String desc = "";
        String time;
        String nickname;

        final UserActiveBean bean = getItem(position);

        // The creation time is shown as a relative "time ago" string at the start of the header
        // line.
        time = TimeFormatter.formatTimeAgo(bean.getCreateTime());
        nickname = bean.getUserNickName();

        // Types 1, 7, 11 and 3 read only the thread, and type 2 reads both the thread and the
        // post. Types 4, 5, 6 and 10 read neither inside the switch.
        UserActiveBean.UserMomentThread userMomentThread = bean.getUserMomentThread();
        UserActiveBean.UserMomentPost userMomentPost = bean.getUserMomentPost();

        // 头像和头像框
        holder.avatarFrame.loadUrlWithDefault(bean.getUserImg(), bean.getAvatarFrameUrl());
        // Types 1, 7 and 11 show the user's own thread, type 2 a comment with its parent thread as
        // a card, and type 3 a vote card. Types 4, 5, 6 and 10 show only the header line.
        switch (bean.getMomentType()) {
            case 1: // 发表主题帖
            case 7: // 发表章评
            case 11: // 发表作者有话说
                // The own-content layout is shown and the parent-thread card is hidden, because
                // here the thread belongs to the user.
                holder.mainContentLayout.setVisibility(View.VISIBLE);
                holder.bookCard.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);

                // The chapter quote block is hidden first and shown again only for types 7 and 11,
                // so a type 1 item never shows a quote left by a recycled view.
                holder.refLayout.setVisibility(View.GONE);
                if (bean.getMomentType() == 1) {
                    desc = "发表了主题帖";
                } else {
                    desc = bean.getMomentType() == 11 ? "发表了作者有话说" : "发表了章评";
                    // The quote block appears when the thread names a chapter. The quoted text and
                    // its divider appear only when that quote text is non-empty too.
                    if (!TextUtils.isEmpty(userMomentThread.getRefChapterName())) {
                        holder.refLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(userMomentThread.getRefChapterContent())) {
                            holder.refContentView.setVisibility(View.VISIBLE);
                            holder.refDivider.setVisibility(View.VISIBLE);
                            holder.refContentView.setText(userMomentThread.getRefChapterContent());
                        } else {
                            holder.refContentView.setVisibility(View.GONE);
                            holder.refDivider.setVisibility(View.GONE);
                        }
                        holder.refTitleView.setText(userMomentThread.getRefChapterName());
                    } else {
                        holder.refLayout.setVisibility(View.GONE);
                    }
                }

                // In this branch contentView receives the thread title and titleView receives the
                // thread body. With a title, the body text shrinks to 14 and setTitleColor(true)
                // switches its color; without one, it is 16.
                if (!TextUtils.isEmpty(userMomentThread.getTitle())) {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.setTitleColor(true);

                    holder.contentView.setText(userMomentThread.getTitle());
                    holder.titleView.setTextSize(14);
                } else {
                    holder.titleView.setTextSize(16);
                    holder.textContainer.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.GONE);
                    holder.setTitleColor(false);
                }

                // Both checks set textContainer, and this one runs second, so the body alone
                // decides. For example, title "A" with empty content ends with the container GONE.
                if (!TextUtils.isEmpty(userMomentThread.getContent())) {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setMentionText(userMomentThread.getContent(),
                            userMomentThread.getMentionedNickNames(), userMomentThread.getMentionedUserIdList(),
                            userMomentThread.getForumsTrends(), userMomentThread.getIncludeThreadDetailList());
                } else {
                    holder.textContainer.setVisibility(View.GONE);
                    holder.titleView.setVisibility(View.GONE);
                }

                // More than one thumbnail shows the grid; exactly one shows the single image,
                // sized by its aspect ratio.
                if (userMomentThread.getThumbnailPictures() != null && userMomentThread.getThumbnailPictures().size() > 0) {
                    String thumbnailUrl = userMomentThread.getThumbnailPictures().get(0).getUrl();
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    if (userMomentThread.getThumbnailPictures().size() > 1) {
                        holder.imageGrid.setVisibility(View.VISIBLE);
                        holder.singleImage.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            // The grid's tag holds the first thumbnail URL it was built for. A new
                            // adapter and new listeners are made only when that URL differs, so
                            // rebinding the same item keeps the existing grid, and its listeners
                            // keep the thread captured when they were set.
                            String tag = (String) holder.imageGrid.getTag();
                            if (tag == null || !tag.equals(thumbnailUrl)) {
                                TripleImageAdapter adapter = new TripleImageAdapter(context, R.layout.layout_item_adapter_triple_image);

                                List<String> tripleImages = new ArrayList<>();
                                // The grid shows the thumbnail URLs, while taps open the full URLs
                                // from getImageUrlList.
                                for (CommentBean.ThumbnailPicture thumbnailPicture : userMomentThread.getThumbnailPictures()) {
                                    tripleImages.add(thumbnailPicture.getUrl());
                                }
                                adapter.setItems(tripleImages);
                                // The total count comes from imageUrlList, not from the thumbnail
                                // list.
                                adapter.setTotalCount(userMomentThread.getImageUrlList().size());
                                holder.imageGrid.setAdapter(adapter);
                                holder.imageGrid.setOnItemClickListener((parent, imageView, imagePosition, id) -> onThreadGridItemClick(userMomentThread, parent, imageView, imagePosition, id));
                                // A touch on a grid spot with no cell reports the whole moment as
                                // selected.
                                holder.imageGrid.setOnTouchInvalidPositionListener(imagePosition -> onItemTouchInvalid(bean, imagePosition));
                                adapter.notifyDataSetChanged();
                                holder.imageGrid.setTag(thumbnailUrl);
                            }
                        }
                    } else {
                        holder.imageGrid.setVisibility(View.GONE);
                        holder.singleImage.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            // The URL stored under imageloader_uri skips a reload when the view
                            // already shows this thumbnail.
                            String tag = (String) holder.singleImage.getTag(R.id.imageloader_uri);
                            if (tag == null || !tag.equals(thumbnailUrl)) {
                                // The first size is thumbWidth scaled by height / width,
                                // multiplied before dividing. For a 800x600 picture and thumbWidth
                                // 640: 640 * 600 / 800 = 480. A width of 0 falls back to
                                // thumbWidth and avoids dividing by zero.
                                ImageLoader.getInstance().loadImageSized(context, holder.singleImage, thumbnailUrl, R.drawable.img_load_default,
                                        userMomentThread.getThumbnailPictures().get(0).getWidth() > 0 ? thumbWidth * userMomentThread.getThumbnailPictures().get(0).getHeight() / userMomentThread.getThumbnailPictures().get(0).getWidth() : thumbWidth, thumbWidth);
                                holder.singleImage.setTag(R.id.imageloader_uri, thumbnailUrl);
                            }
                        }
                        // Set on every bind, unlike the grid listeners, so it always holds the
                        // current item's thread.
                        holder.singleImage.setOnClickListener((v) -> onThreadImageClick(userMomentThread, holder, v));
                    }
                } else {
                    holder.imageContainer.setVisibility(View.GONE);
                }

                // Only upvote == 1 is drawn as voted; any other value is drawn as not voted.
                if (userMomentThread.getUpvote() == 1) {
                    Drawable drawable4 = ContextCompat.getDrawable(context, R.mipmap.icon_vote_already);
                    if (drawable4 != null) {
                        // setCompoundDrawables draws with the drawable's existing bounds, so the
                        // bounds are set to the intrinsic minimum size first.
                        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                    }
                    holder.upvoteView.setCompoundDrawables(drawable4, null, null, null);
                    holder.upvoteView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_main_red));
                } else {
                    Drawable drawable4 = ContextCompat.getDrawable(context, R.mipmap.icon_vote_normal);
                    if (drawable4 != null) {
                        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                    }
                    holder.upvoteView.setCompoundDrawables(drawable4, null, null, null);
                    holder.upvoteView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_969CA2));
                }

                // A count of zero is shown as the word "点赞" instead of "0".
                holder.upvoteView.setText(StringUtils.formatWanCount(userMomentThread.getUpvoteNum()));
                if (userMomentThread.getUpvoteNum() == 0) {
                    holder.upvoteView.setText("点赞");
                }

                // Same rule as the upvote count: zero shows the label "评论".
                if (userMomentThread.getPostNum() == 0) {
                    holder.commentView.setText("评论");
                } else {
                    holder.commentView.setText(StringUtils.formatWanCount(userMomentThread.getPostNum()));
                }

                // The values handled are 0, which hides all three blocks, 1 for a recommended
                // book, and 2 for a vote summary. Any other non-zero value leaves these blocks as
                // the view last had them.
                int recThreadType4 = userMomentThread.getRecThreadType();
                if (recThreadType4 != 0) {
                    if (recThreadType4 == 1) {
                        holder.voteLayout.setVisibility(View.GONE);
                        // A non-empty first author shows one book with its cover, name and author.
                        // Otherwise the recommended titles are shown as one text line.
                        if (!TextUtils.isEmpty(userMomentThread.getFirstRecommendBookAuthor())) {
                            holder.bookLayout.setVisibility(View.VISIBLE);
                            holder.recommendLayout.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadRoundedImage(context, holder.bookCover, userMomentThread.getDefaultImageUrl(), 2);
                            holder.bookAuthorView.setText(userMomentThread.getFirstRecommendBookAuthor());
                            holder.bookNameView.setText(userMomentThread.getFirstRecommendBookName());
                        } else {
                            holder.bookLayout.setVisibility(View.GONE);
                            holder.recommendLayout.setVisibility(View.VISIBLE);
                            holder.recommendTitlesView.setText(userMomentThread.getRecommendBookTitles());
                        }
                    } else if (recThreadType4 == 2) {
                        holder.recommendLayout.setVisibility(View.GONE);
                        holder.bookLayout.setVisibility(View.GONE);
                        holder.voteLayout.setVisibility(View.VISIBLE);
                        holder.voteTitleView.setText(userMomentThread.getThreadVote().getVoteTitle());

                        // Mode 2 colors the "N人参与" part with titleColor using spans. Other modes
                        // build the same text from HTML, with a dark font tag around the count and
                        // two non-breaking spaces before the status.
                        if (isMode2()) {
                            setTwoPartText(holder.voteSummaryView, userMomentThread.getThreadVote().getTotalVoteNum() + "人参与",
                                    "  " + getVoteStatusText(userMomentThread.getThreadVote().getVoteStatus()));
                        } else {
                            holder.voteSummaryView.setText(HtmlCompat.fromHtml(getDarkFontTag() + userMomentThread.getThreadVote().getTotalVoteNum() + "人参与</font>"
                                            + "&nbsp;&nbsp;" + getVoteStatusText(userMomentThread.getThreadVote().getVoteStatus()),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY));
                        }

                        // At most three voter covers are shown. A size above three matches no
                        // case, so the second and third covers keep whatever visibility and image
                        // the view had.
                        List<String> urls = userMomentThread.getVoteThreadUserCovers();
                        if (urls != null && urls.size() > 0) {
                            holder.voteCoversLayout.setVisibility(View.VISIBLE);
                            holder.voteCoverOne.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().loadPlaceholder(context, urls.get(0), holder.voteCoverOne);
                            switch (urls.size()) {
                                case 1:
                                    holder.voteCoverTwo.setVisibility(View.GONE);
                                    holder.voteCoverThree.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    holder.voteCoverTwo.setVisibility(View.VISIBLE);
                                    holder.voteCoverThree.setVisibility(View.GONE);
                                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(1), holder.voteCoverTwo);
                                    break;
                                case 3:
                                    holder.voteCoverTwo.setVisibility(View.VISIBLE);
                                    holder.voteCoverThree.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(1), holder.voteCoverTwo);
                                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(2), holder.voteCoverThree);
                                    break;
                            }
                        } else {
                            holder.voteCoversLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.recommendLayout.setVisibility(View.GONE);
                    holder.bookLayout.setVisibility(View.GONE);
                    holder.voteLayout.setVisibility(View.GONE);
                }
                break;
            // Type 2 is a comment. The post supplies the user's own text and image, and the parent
            // thread is shown in the book card below.
            case 2: // 发表评论
                holder.bookCard.setVisibility(View.VISIBLE);
                holder.mainContentLayout.setVisibility(View.GONE);

                holder.voteLayout.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.recommendBookLayout.setVisibility(View.GONE);
                holder.refLayout.setVisibility(View.GONE);
                holder.bookLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                desc = "发表了评论";

                // The post's text goes into contentView with its mentions; the post takes the
                // three-argument mention call, without forum trends or included threads.
                if (!TextUtils.isEmpty(userMomentPost.getContent())) {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setMentionText(userMomentPost.getContent(), userMomentPost.getMentionedNickNames(), userMomentPost.getmentionedUserIdList());
                } else {
                    holder.textContainer.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.GONE);
                }
                // For the post's recThreadType, 1 shows recommended titles and hides images, and 0
                // shows the first thumbnail when one exists. Other values leave both blocks as the
                // view had them.
                int recThreadType3 = userMomentPost.getRecThreadType();
                if (recThreadType3 != 0) {
                    if (recThreadType3 == 1) {
                        holder.recommendLayout.setVisibility(View.VISIBLE);
                        holder.imageContainer.setVisibility(View.GONE);

                        holder.recommendTitlesView.setText(userMomentPost.getRecommendBookTitles());
                    }
                } else {
                    holder.recommendLayout.setVisibility(View.GONE);
                    if (userMomentPost.getThumbnailUrls() != null && userMomentPost.getThumbnailUrls().size() > 0) {
                        String thumbnailUrl = userMomentPost.getThumbnailUrls().get(0);
                        holder.imageContainer.setVisibility(View.VISIBLE);
                        holder.imageGrid.setVisibility(View.GONE);
                        holder.singleImage.setVisibility(View.VISIBLE);
                        String tag = (String) holder.singleImage.getTag(R.id.imageloader_uri);
                        // Loaded without a size, unlike the thread's single image. The tag check
                        // again skips reloading the same URL.
                        if (!TextUtils.isEmpty(thumbnailUrl) && (tag == null || !tag.equals(thumbnailUrl))) {
                            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.singleImage, thumbnailUrl, R.drawable.img_load_default);
                            holder.singleImage.setTag(R.id.imageloader_uri, thumbnailUrl);
                        }
                        // Tapping opens the first full-size image of the post.
                        holder.singleImage.setOnClickListener((v) -> onPostImageClick(holder, userMomentPost, v));
                    } else {
                        holder.singleImage.setVisibility(View.GONE);
                        holder.imageContainer.setVisibility(View.GONE);
                    }
                }

                // The parent thread's type picks the card's extra block: 1 a recommended book
                // line, 2 the vote summary with covers, 3 neither.
                int recThreadType2 = userMomentThread.getRecThreadType();
                if (recThreadType2 != 0) {
                    if (recThreadType2 == 1) {
                        holder.recommendBookLayout.setVisibility(View.VISIBLE);
                        holder.postLayout.setVisibility(View.GONE);
                        holder.recommendBookText.setText(userMomentThread.getRecommendBookTitles());
                    } else if (recThreadType2 == 2) {
                        holder.recommendBookLayout.setVisibility(View.GONE);
                        holder.postLayout.setVisibility(View.VISIBLE);
                        holder.postTitleView.setText(userMomentThread.getThreadVote().getVoteTitle());
                        if (isMode2()) {
                            setTwoPartText(holder.voteTwoSummary, userMomentThread.getThreadVote().getTotalVoteNum() + "人参与",
                                    "  " + getVoteStatusText(userMomentThread.getThreadVote().getVoteStatus()));
                        } else {
                            holder.voteTwoSummary.setText(HtmlCompat.fromHtml(getDarkFontTag() + userMomentThread.getThreadVote().getTotalVoteNum() + "人参与</font>"
                                    + "&nbsp;&nbsp;" + getVoteStatusText(userMomentThread.getThreadVote().getVoteStatus()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                        }

                        // The cover rules match the own-thread vote block: up to three covers
                        // shown, and sizes above three leave the second and third as they were.
                        List<String> urls = userMomentThread.getVoteThreadUserCovers();
                        if (urls != null && urls.size() > 0) {
                            holder.voteTwoLayout.setVisibility(View.VISIBLE);
                            holder.voteTwoCoverOne.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().loadPlaceholder(context, urls.get(0), holder.voteTwoCoverOne);
                            switch (urls.size()) {
                                case 1:
                                    holder.voteTwoCoverTwo.setVisibility(View.GONE);
                                    holder.voteTwoCoverThree.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    holder.voteTwoCoverTwo.setVisibility(View.VISIBLE);
                                    holder.voteTwoCoverThree.setVisibility(View.GONE);
                                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(1), holder.voteTwoCoverTwo);
                                    break;
                                case 3:
                                    holder.voteTwoCoverTwo.setVisibility(View.VISIBLE);
                                    holder.voteTwoCoverThree.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(1), holder.voteTwoCoverTwo);
                                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(2), holder.voteTwoCoverThree);
                                    break;
                            }
                        } else {
                            holder.voteTwoLayout.setVisibility(View.GONE);
                        }
                    } else if (recThreadType2 == 3) {
                        holder.recommendBookLayout.setVisibility(View.GONE);
                        holder.postLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.recommendBookLayout.setVisibility(View.GONE);
                    holder.postLayout.setVisibility(View.GONE);
                }
                // The card text is the thread title if present. Otherwise it is the thread body
                // with mentions, forum trends and included threads.
                if (TextUtils.isEmpty(userMomentThread.getTitle())) {
                    holder.bodyTextView.setMentionText(userMomentThread.getContent(), userMomentThread.getMentionedNickNames(), userMomentThread.getMentionedUserIdList(),
                            userMomentThread.getForumsTrends(), userMomentThread.getIncludeThreadDetailList());
                } else {
                    holder.bodyTextView.setMentionText(userMomentThread.getTitle(), userMomentThread.getMentionedNickNames(), userMomentThread.getMentionedUserIdList());
                }

                String nickName = userMomentThread.getNickName();

                // Names longer than six characters are cut, so "ABCDEFGH" becomes "ABCDEF...".
                // Type 3 shows the full name.
                if (nickName.length() > 6) {
                    nickName = nickName.substring(0, 6) + "...";
                }

                holder.userNameView.setText(nickName);
                // Card footer texts use StringUtils.formatWanCount, for example "共12条评论" and "点赞
                // 3".
                holder.commentCountView.setText("共" + StringUtils.formatWanCount(userMomentThread.getPostNum()) + "条评论");
                holder.upvoteCountView.setText("点赞 " + StringUtils.formatWanCount(userMomentThread.getUpvoteNum()));

                // Same chapter-quote rules as the own-thread block, applied to the card's separate
                // views.
                if (!TextUtils.isEmpty(userMomentThread.getRefChapterName())) {
                    holder.refChapterLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userMomentThread.getRefChapterContent())) {
                        holder.refChapterContent.setVisibility(View.VISIBLE);
                        holder.refChapterDivider.setVisibility(View.VISIBLE);
                        holder.refChapterContent.setText(userMomentThread.getRefChapterContent());
                    } else {
                        holder.refChapterContent.setVisibility(View.GONE);
                        holder.refChapterDivider.setVisibility(View.GONE);
                    }
                    holder.refChapterName.setText(userMomentThread.getRefChapterName());
                } else {
                    holder.refChapterLayout.setVisibility(View.GONE);
                }
                break;
            // Type 3 shows only the vote card, with no own text, divider or chapter quote.
            case 3: // 投票
                holder.textContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.bookCard.setVisibility(View.VISIBLE);
                holder.mainContentLayout.setVisibility(View.GONE);
                // postLayout is forced visible here, whatever the thread's recThreadType.
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.refLayout.setVisibility(View.GONE);
                holder.postTitleView.setText(userMomentThread.getThreadVote().getVoteTitle());

                if (isMode2()) {
                    setTwoPartText(holder.voteTwoSummary, userMomentThread.getThreadVote().getTotalVoteNum() + "人参与",
                            "  " + getVoteStatusText(userMomentThread.getThreadVote().getVoteStatus()));
                } else {
                    holder.voteTwoSummary.setText(HtmlCompat.fromHtml(getDarkFontTag() + userMomentThread.getThreadVote().getTotalVoteNum() + "人参与</font>"
                            + "&nbsp;&nbsp;" + getVoteStatusText(userMomentThread.getThreadVote().getVoteStatus()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                }

                List<String> urls = userMomentThread.getVoteThreadUserCovers();
                if (urls != null && urls.size() > 0) {
                    holder.voteTwoLayout.setVisibility(View.VISIBLE);
                    holder.voteTwoCoverOne.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadPlaceholder(context, urls.get(0), holder.voteTwoCoverOne);
                    switch (urls.size()) {
                        case 1:
                            holder.voteTwoCoverTwo.setVisibility(View.GONE);
                            holder.voteTwoCoverThree.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.voteTwoCoverTwo.setVisibility(View.VISIBLE);
                            holder.voteTwoCoverThree.setVisibility(View.GONE);
                            ImageLoader.getInstance().loadPlaceholder(context, urls.get(1), holder.voteTwoCoverTwo);
                            break;
                        case 3:
                            holder.voteTwoCoverTwo.setVisibility(View.VISIBLE);
                            holder.voteTwoCoverThree.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().loadPlaceholder(context, urls.get(1), holder.voteTwoCoverTwo);
                            ImageLoader.getInstance().loadPlaceholder(context, urls.get(2), holder.voteTwoCoverThree);
                            break;
                    }
                } else {
                    holder.voteTwoLayout.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(userMomentThread.getTitle())) {
                    holder.bodyTextView.setMentionText(userMomentThread.getContent(), userMomentThread.getMentionedNickNames(),
                            userMomentThread.getMentionedUserIdList(), userMomentThread.getForumsTrends(), userMomentThread.getIncludeThreadDetailList());
                } else {
                    holder.bodyTextView.setMentionText(userMomentThread.getTitle(), userMomentThread.getMentionedNickNames(), userMomentThread.getMentionedUserIdList());
                }
                holder.userNameView.setText(userMomentThread.getNickName());
                holder.commentCountView.setText("共" + StringUtils.formatWanCount(userMomentThread.getPostNum()) + "条评论");
                holder.upvoteCountView.setText("点赞 " + StringUtils.formatWanCount(userMomentThread.getUpvoteNum()));
                // The header reads "进行了投票" after the time.
                desc = "进行了投票";
                break;
            case 4:
            case 5:
            case 6: // 关注圈子
            case 10:
                // Types 4, 5, 6 and 10 hide every content block. The header line alone, built
                // after the switch, describes the event.
                holder.textContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.bookCard.setVisibility(View.GONE);
                holder.mainContentLayout.setVisibility(View.GONE);
                holder.refLayout.setVisibility(View.GONE);
                desc = "";
                break;
        }

        // The separator is 1 px high. Its top margin is 0 when own content is visible and 6 dp
        // otherwise, for example 18 px at density 3.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = 1;
        if (holder.mainContentLayout.getVisibility() == View.VISIBLE) {
            ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) params).setMargins(0, DensityUtils.dpToPx(context, 6f), 0, 0);
        }
        holder.separatorLine.setLayoutParams(params);
        holder.nicknameView.setText(nickname);
        // Type 6 shows "time  关注了 forum 圈子" with the forum name in red. Types 4, 5 and 10 show the
        // time followed by the record's momentContent. All other types show the time followed by
        // desc.
        if (bean.getMomentType() == 6) {
            if (isMode2()) {
                setMultiColorText(holder.timeView, time, "  关注了 ", bean.getForumName(), " 圈子");
            } else {
                holder.timeView.setText(HtmlCompat.fromHtml(getGreyFontTag() + time + "</font>"
                        + "&nbsp;&nbsp;关注了 " + getRedFontTag() + bean.getForumName() + "</font> 圈子", HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        } else if (bean.getMomentType() == 4 || bean.getMomentType() == 5 || bean.getMomentType() == 10) {
            if (isMode2()) {
                // part3 is empty, so only the time gets a color span and momentContent keeps the
                // default color.
                setMultiColorText(holder.timeView, time, "  ", "", bean.getMomentContent());
            } else {
                holder.timeView.setText(HtmlCompat.fromHtml(getGreyFontTag() + time + "</font>" + "  " + bean.getMomentContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        } else {
            if (isMode2()) {
                setMultiColorText(holder.timeView, time, "  ", "", desc);
            } else {
                holder.timeView.setText(HtmlCompat.fromHtml(getGreyFontTag() + time + "</font>" + "  " + desc, HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        }
        // A post or thread under review gets an arrow icon on the header, after its text is set.
        if (hasOpStatus(userMomentPost, userMomentThread)) {
            TextViewUtils.appendArrowIcon(holder.timeView);
        }

        // One listener per bind is shared by the header, card and text views; all read the clicked
        // view's id to decide what to do.
        MomentClickListener listener = new MomentClickListener(bean);
        holder.timeView.setOnClickListener(listener);
        holder.bookCard.setOnClickListener(listener);
        holder.userNameView.setOnClickListener(listener);
        holder.nicknameView.setOnClickListener(listener);
        holder.avatarFrame.setOnClickListener(listener);
        holder.titleView.setOnClickListener(listener);
        holder.avatarLayout.setOnClickListener(listener);

        // The upvote area gets its own listener that carries upvoteView, so a finished request can
        // redraw that text view.
        holder.upvoteButton.setOnClickListener(new MomentClickListener(bean, holder.upvoteView));
        // contentView is checked for null; its listener is still shared with the other views.
        if (holder.contentView != null) {
            holder.contentView.setOnClickListener(listener);
        }
    }

    /**
     * Gives every item of the given user a new avatar frame URL and returns whether any item
     * changed. A user id of 0 or less, or an empty list, returns false at once. A null URL is
     * stored as "" and other URLs are trimmed, so " u " equals a stored "u" and causes no change.
     * The list is redrawn only when something changed.
     */
    public boolean updateAvatarFrame(long userId, String avatarFrameUrl) {
        if (userId <= 0) {
            return false;
        }
        List<UserActiveBean> items = getItems();
        if (items == null || items.size() <= 0) {
            return false;
        }
        String finalUrl = (avatarFrameUrl == null) ? "" : avatarFrameUrl.trim();
        boolean changed = false;
        for (UserActiveBean item : items) {
            if (item == null || item.getUserId() != userId) {
                continue;
            }
            if (!TextUtils.equals(item.getAvatarFrameUrl(), finalUrl)) {
                item.setAvatarFrameUrl(finalUrl);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * Font tags are used only by the HTML text path that modes 0 and 1 take.
     */
    private String getGreyFontTag() {
        return "<font color='#AFB2B9'>";
    }

    private String getRedFontTag() {
        return "<font color='#E24444'>";
    }

    /**
     * Status 1 means running and 2 means ended; any other value gives "", so only the count is
     * shown.
     */
    private String getVoteStatusText(int voteStatus) {
        switch (voteStatus) {
            case 1:
                return "投票进行中...";
            case 2:
                return "投票已结束";
            default:
                return "";
        }
    }

    /**
     * Puts the icon at its minimum size on the left or right and clears the other three slots.
     */
    private void setCompoundIcon(TextView textView, boolean isLeft, int iconResId) {
        Drawable iconDrawable = ContextCompat.getDrawable(context, iconResId);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        }
        if (isLeft) {
            textView.setCompoundDrawables(iconDrawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, iconDrawable, null);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setTwoPartText(TextView textView, String firstPart, String secondPart) {
        if (!TextUtils.isEmpty(firstPart)) {
            SpannableString text = new SpannableString(firstPart + secondPart);
            text.setSpan(new ForegroundColorSpan(titleColor), 0, firstPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(text);
        } else {
            textView.setText(firstPart + secondPart);
        }
    }

    /**
     * part1 gets highlightColor and part3 the main red color; part2 and part4 keep the default
     * color. For time "3分钟前" (4 characters) and part2 "  关注了 " (6 characters), a forum "读书" is
     * colored from index 10 to 12.
     */
    private void setMultiColorText(TextView textView, String part1, String part2, String part3, String part4) {
        SpannableString spannableString = new SpannableString(part1 + part2 + part3 + part4);
        if (!TextUtils.isEmpty(part1)) {
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, part1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(part3)) {
            int endIndex = part1.length() + part2.length();
            spannableString.setSpan(new ForegroundColorSpan(ColorDrawableUtils.getColorFromContext(context, R.color.color_main_red)), endIndex, endIndex + part3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    private String getDarkFontTag() {
        return "<font color='#2D3035'>";
    }

    /**
     * 点赞
     */
    private void upvoteThread(UserActiveBean.UserMomentThread thread, TextView textView) {
        // Without a valid account the user is logged out and sent to the default login. When
        // offline a toast is shown. Only otherwise is a request started.
        if (!AccountManager.getInstance().hasValidAccount()) {
            AccountManager.getInstance().logout();
            LoginHelper.getInstance().loginDefault(context);
        } else if (NetworkUtils.isDisconnected(context)) {
            ToastUtils.showLong(context, "网络异常，请稍后重试");
        } else {
            // While the previous task has not finished, a new tap is dropped without any message.
            if (upvoteTask != null) {
                if (upvoteTask.getStatus() != ZhAsyncTask.TaskStatus.FINISHED) {
                    return;
                }
            }
            upvoteTask = new UpvoteTask(thread, textView);
            upvoteTask.execute();
        }
    }

    /**
     * Needed before items of types 1, 2, 3, 7 or 11 are tapped on their text or avatar layout,
     * because onClick calls the listener without a null check.
     */
    public void setListener(OnMomentSelectedListener momentListener) {
        listener = momentListener;
    }

    /**
     * Called with the tapped item when its text or avatar area is chosen, or when an empty grid
     * spot is touched.
     */
    public interface OnMomentSelectedListener {
        void onMomentSelected(UserActiveBean bean);
    }

    /**
     * Holds the child views of one row, looked up once when the row is first bound. Mode 2 also
     * sets colors, backgrounds and icons here.
     */
    private class MomentViewHolder {
        /**
         * Shows the thread body for types 1, 7 and 11 (see bindView).
         */
        FaceTextView titleView;
        ImageView singleImage;
        /**
         * Shows the thread title or the post text, depending on the moment type.
         */
        FaceTextView contentView;
        RelativeLayout textContainer;
        RelativeLayout imageContainer;
        TextView nicknameView;
        NoScrollGridView imageGrid;
        ImageView bookCover;
        RelativeLayout bookCard;
        TextView upvoteView;
        View divider;
        TextView userNameView;
        TextView upvoteCountView;
        TextView commentCountView;
        TextView postTitleView;
        FaceTextView bodyTextView;
        RelativeLayout bookLayout;
        LinearLayout voteTwoLayout;
        LinearLayout voteLayout;
        LinearLayout postLayout;
        ImageView thumbIconB;
        ImageView thumbIconA;
        /**
         * Used in two places: the recommended book titles of the own thread, and of the comment
         * post.
         */
        LinearLayout recommendLayout; //推荐书籍
        TextView recommendTitlesView;
        LinearLayout recommendBookLayout;
        TextView recommendBookText;
        ImageView recommendBookIcon;
        AvatarFrameView avatarFrame;
        TextView bookNameView;
        ImageView bookIcon;
        TextView bookAuthorView;
        /**
         * Row separator; bindView replaces its layout params on every bind.
         */
        View separatorLine;
        LinearLayout avatarLayout;
        LinearLayout voteCoversLayout;
        CircleImageView voteCoverOne;
        CircleImageView voteCoverTwo;
        CircleImageView voteCoverThree;
        TextView voteSummaryView;
        LinearLayout refLayout;
        View refDivider;
        TextView refTitleView;
        TextView refContentView;
        TextView refLabelView;
        TextView voteTwoSummary;
        CircleImageView voteTwoCoverThree;
        CircleImageView voteTwoCoverTwo;
        CircleImageView voteTwoCoverOne;
        LinearLayout refChapterLayout;
        TextView refChapterContent;
        TextView refChapterName;
        View refChapterDivider;
        TextView refChapterLabel;
        RelativeLayout upvoteButton;
        TextView commentView;
        TextView timeView;
        RelativeLayout mainContentLayout;
        TextView voteTitleView;

        /**
         * 初始化View
         */
        MomentViewHolder(Context context, View itemView) {
            // These ids must exist in every layout passed to the adapter. The mode 2 branch
            // dereferences the results without null checks.
            avatarLayout = itemView.findViewById(R.id.avatar_layout);
            avatarFrame = itemView.findViewById(R.id.av_avatar_frame);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_content);
            titleView = itemView.findViewById(R.id.tv_title);
            textContainer = itemView.findViewById(R.id.rl_text_container);
            imageContainer = itemView.findViewById(R.id.rl_image_container);
            divider = itemView.findViewById(R.id.divider);
            imageGrid = itemView.findViewById(R.id.nsgv_triple_image);
            singleImage = itemView.findViewById(R.id.iv_single_image);
            voteLayout = itemView.findViewById(R.id.ll_vote);
            voteTitleView = itemView.findViewById(R.id.tv_vote_title);
            voteCoversLayout = itemView.findViewById(R.id.ll_vote_covers);
            voteCoverOne = itemView.findViewById(R.id.iv_vote_cover_1);
            voteCoverTwo = itemView.findViewById(R.id.iv_vote_cover_2);
            voteCoverThree = itemView.findViewById(R.id.iv_vote_cover_3);
            voteSummaryView = itemView.findViewById(R.id.tv_vote_summary);
            bookLayout = itemView.findViewById(R.id.rl_book_layout);
            bookCover = itemView.findViewById(R.id.iv_book_cover);
            bookNameView = itemView.findViewById(R.id.tv_book_name);
            bookAuthorView = itemView.findViewById(R.id.tv_book_author);
            bookIcon = itemView.findViewById(R.id.iv_book_icon);
            recommendLayout = itemView.findViewById(R.id.ll_nearby_forum_user);
            recommendTitlesView = itemView.findViewById(R.id.nearby_nickname);
            bookCard = itemView.findViewById(R.id.rl_book_card);
            bodyTextView = itemView.findViewById(R.id.tv_body);
            thumbIconB = itemView.findViewById(R.id.iv_thumb_icon_b);
            // This view is looked up by a numeric resource id instead of a named R field.
            thumbIconA = itemView.findViewById(2131298740);
            postLayout = itemView.findViewById(R.id.ll_book_content);
            postTitleView = itemView.findViewById(R.id.tv_post_title);
            voteTwoSummary = itemView.findViewById(R.id.tv_vote_two_summary);
            voteTwoLayout = itemView.findViewById(R.id.ll_vote_two);
            voteTwoCoverOne = itemView.findViewById(R.id.iv_vote_two_cover_1);
            voteTwoCoverTwo = itemView.findViewById(R.id.iv_vote_two_cover_2);
            voteTwoCoverThree = itemView.findViewById(R.id.iv_vote_two_cover_3);
            recommendBookLayout = itemView.findViewById(R.id.ll_book_card);
            recommendBookText = itemView.findViewById(R.id.tv_book_desc);
            recommendBookIcon = itemView.findViewById(R.id.top_iv_book_icon);
            userNameView = itemView.findViewById(R.id.forum_name);
            commentCountView = itemView.findViewById(R.id.tv_comment_count);
            upvoteCountView = itemView.findViewById(R.id.tv_upvote_count);
            timeView = itemView.findViewById(R.id.tv_time);
            mainContentLayout = itemView.findViewById(R.id.re_main_layout);
            upvoteButton = itemView.findViewById(R.id.rl_upvote);
            upvoteView = itemView.findViewById(R.id.tv_upvote);
            commentView = itemView.findViewById(R.id.tv_comment);
            // The separator's id comes from a different package's R class than the other views.
            separatorLine = itemView.findViewById(com.bytedance.sdk.openadsdk.adhost.R.id.line);
            refLayout = itemView.findViewById(R.id.ll_ref_content);
            refDivider = itemView.findViewById(R.id.ref_divider);
            refContentView = itemView.findViewById(R.id.tv_ref_content);
            refTitleView = itemView.findViewById(R.id.tv_ref_title);
            refLabelView = itemView.findViewById(R.id.tv_ref_label);
            refChapterLayout = itemView.findViewById(R.id.ll_ref_chapter_content);
            refChapterContent = itemView.findViewById(R.id.tv_ref_chapter_content);
            refChapterName = itemView.findViewById(R.id.tv_ref_chapter_title);
            refChapterDivider = itemView.findViewById(R.id.ref_chapter_divider);
            refChapterLabel = itemView.findViewById(R.id.tv_ref_chapter_label);
            // Mode 2 recolors texts and replaces backgrounds and icons. Mode 1 only swaps five
            // backgrounds for white rounded shapes. Mode 0 keeps the layout's own styling.
            if (displayMode == 2) {
                avatarLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_ffffff_to_r50));
                nicknameView.setTextColor(titleColor);
                timeView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_AFB2B9));
                contentView.setTextColor(titleColor);
                separatorLine.setBackgroundColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_f4f4f5));
                refContentView.setTextColor(highlightColor);
                refTitleView.setTextColor(highlightColor);
                refLabelView.setTextColor(highlightColor);
                refDivider.setBackgroundColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_F6F6F6));
                bookCard.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_f5f5f5_to_r12));
                thumbIconB.setImageDrawable(ScreenUtils.getDrawable(context, R.drawable.img_moment_dongtaitietu));
                thumbIconA.setImageDrawable(ScreenUtils.getDrawable(context, R.mipmap.dongtai_tu));
                postLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_f5f5f5_to_r12));
                voteTwoSummary.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_AFB2B9));
                postTitleView.setTextColor(titleColor);
                userNameView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_4997f0));
                recommendBookLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_f5f5f5_to_r12));
                recommendBookText.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_9A939E));
                recommendBookIcon.setImageResource(R.drawable.ic_picture_moment);
                upvoteCountView.setTextColor(highlightColor);
                commentCountView.setTextColor(highlightColor);
                // The comment icon is placed on the right of the count text.
                setCompoundIcon(commentCountView, false, R.drawable.icon_comment);
                refChapterDivider.setBackgroundColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_F6F6F6));
                refChapterContent.setTextColor(highlightColor);
                refChapterLabel.setTextColor(highlightColor);
                refChapterName.setTextColor(highlightColor);
                bookLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_f5f5f5_to_r12));
                bookNameView.setTextColor(titleColor);
                bookAuthorView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_AFB2B9));
                bookIcon.setImageDrawable(ScreenUtils.getDrawable(context, R.drawable.dynamic_book_card));
                voteLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_f5f5f5_to_r12));
                voteTitleView.setTextColor(titleColor);
                voteSummaryView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_AFB2B9));
            } else if (displayMode == 1) {
                avatarLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_fefefd_to_r50));
                bookCard.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_ffffff_to_r12));
                postLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_ffffff_to_r12));
                bookLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_ffffff_to_r12));
                voteLayout.setBackground(ScreenUtils.getDrawable(context, R.drawable.shape_ffffff_to_r12));
            }
        }

        /**
         * isDarkMode is true when the thread has a title. In that case titleView, which holds the
         * body, gets the lighter grey; otherwise mode 2 uses titleColor and other modes use gray9.
         */
        private void setTitleColor(boolean isDarkMode) {
            if (displayMode == 2) {
                titleView.setTextColor(isDarkMode ? ColorDrawableUtils.getColorFromContext(context, R.color.color_AFB2B9) : titleColor);
            } else {
                titleView.setTextColor(isDarkMode ? ColorDrawableUtils.getColorFromContext(context, R.color.color_969CA2) : ColorDrawableUtils.getColorFromContext(context, R.color.gray9));
            }
        }
    }

    /**
     * Reads the bean's thread and post once, when it is created during bind. A tap therefore acts
     * on the item that was bound when the listener was set.
     */
    private class MomentClickListener implements View.OnClickListener {
        private final UserActiveBean bean;
        private final UserActiveBean.UserMomentThread thread;
        private final UserActiveBean.UserMomentPost post;
        private final TextView textView;

        MomentClickListener(UserActiveBean bean) {
            this(bean, null);
        }

        /**
         * textView is non-null only for the upvote listener; other listeners pass null through the
         * one-argument constructor.
         */
        MomentClickListener(UserActiveBean bean, TextView textView) {
            this.bean = bean;
            this.thread = bean.getUserMomentThread();
            this.post = bean.getUserMomentPost();
            this.textView = textView;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Fast repeated clicks are dropped. Every return path through this method, this one
            // included, reports the click to the analytics tracker exactly once.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A tap on the header opens the circle's detail page, using relatedForumId, only for
            // type 6. Other types do nothing.
            if (v.getId() == R.id.tv_time) {
                if (bean.getMomentType() == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("circleId", bean.getRelatedForumId());
                    ActivityNavigator.startActivity(context, CirCleDetailActivity.class, bundle);
                }
            } else {
                // The nickname or the avatar frame opens the author's home page, unless the post
                // or thread is under review.
                if (v.getId() == R.id.tv_nickname || v.getId() == R.id.av_avatar_frame) {
                    if (interceptOpClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    PersonalHomePageActivity.start(context, bean.getUserId());
                } else if (v.getId() == R.id.forum_name) {
                    PersonalHomePageActivity.start(context, thread.getUserId());
                } else if (v.getId() == R.id.rl_upvote) {
                    if (interceptOpClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    upvoteThread(thread, textView);
                } else if (v.getId() == R.id.rl_book_card) {
                    ActivityPostDetails.Companion.startActivity(new CircleConfig(context, thread.getForumsId(), thread.getId(), "viewBookDetail"));
                } else if (v.getId() == R.id.tv_title || v.getId() == R.id.avatar_layout || v.getId() == R.id.tv_content) {
                    if (interceptOpClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Only content types report a selection; taps on follow or activity rows do
                    // nothing here.
                    if (bean.getMomentType() == 1 || bean.getMomentType() == 2 || bean.getMomentType() == 3
                            || bean.getMomentType() == 7 || bean.getMomentType() == 11) {
                        listener.onMomentSelected(bean);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * 正在审核中的是否需要拦截
         */
        private boolean interceptOpClick() {
            // When either the post or the thread is under review, a toast explains why and the
            // caller stops.
            boolean interceptClick = hasOpStatus(post, thread);
            if (interceptClick) {
                TextViewUtils.showReviewingToast();
            }
            return interceptClick;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class UpvoteTask extends ZhAsyncTask<Void, Void, Integer> {
        private final TextView threadTextView;
        private final UserActiveBean.UserMomentThread thread;

        UpvoteTask(UserActiveBean.UserMomentThread thread, TextView textView) {
            this.threadTextView = textView;
            this.thread = thread;
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // Clearing this first means a thrown request leaves nothing for onPostExecute to act
            // on.
            response = null;
            try {
                // The request type follows the current local state, so the local flip below
                // decides what the next tap sends. On an exception, response stays null.
                response = ReaderApi.postThreadOrder(thread.getForumsId(), thread.getId(), thread.getUpvote() == 0 ? 5 : 16, -1, -1L, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the result only when it is a String, otherwise null. Its only use is passing a
         * 502 reply's result to the login helper.
         */
        private String extractResultString(ZHResponse<Object> zhResponse) {
            Object result = zhResponse.getResult();
            return result instanceof String ? (String) result : null;
        }

        @Override
        public void onPostExecute(Integer integer) {
            // Only a 200 reply changes local state, and the branch depends on the state before the
            // change. For example, upvote 0 with 9 votes becomes upvote 1 with 10; upvote 1 with
            // 10 becomes 0 with 9.
            if (response != null && response.getCode() == 200) {
                if (thread.getUpvote() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_vote_already);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }
                    // The text view may be null, because the constructor accepts whatever the
                    // listener passed; the model is updated either way.
                    if (threadTextView != null) {
                        threadTextView.setCompoundDrawables(drawable, null, null, null);
                        threadTextView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_main_red));
                    }
                    thread.setUpvote(1);
                    thread.setUpvoteNum(thread.getUpvoteNum() + 1);

                } else {
                    Drawable drawable3 = ContextCompat.getDrawable(context, R.mipmap.icon_vote_normal);
                    if (drawable3 != null) {
                        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    }
                    if (threadTextView != null) {
                        threadTextView.setCompoundDrawables(drawable3, null, null, null);
                        threadTextView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_969CA2));
                    }
                    thread.setUpvote(0);
                    thread.setUpvoteNum(thread.getUpvoteNum() - 1);
                }
                // Redrawing lets bindView rewrite the count text from the updated model, while the
                // icon and color were already changed above.
                notifyDataSetChanged();
                // Both calls pass false, so an UpVoteReturnBean result shows its toast text and
                // never the task dialog.
                showResultToast(context, response, false);
            } else if (response != null && response.getCode() == 401) {
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(context);
            } else if (response != null && response.getCode() == 500) {
                showResultToast(context, response, false);
            } else if (response != null && response.getCode() == 502) {
                LoginHelper.getInstance().loginWithParams(context, 1, true, extractResultString(response), null, null);
            }
        }

        /**
         * A result of another type, or null, shows nothing.
         */
        private void showResultToast(Context context, ZHResponse<Object> zhResponse, boolean showDialog) {
            Object result = zhResponse.getResult();
            if (result instanceof UpVoteReturnBean) {
                // The dialog needs a FragmentActivity for its fragment manager; any other Activity
                // gets nothing in this branch.
                if (showDialog && ((UpVoteReturnBean) result).getTaskTips() != null) {
                    if (activity != null && activity instanceof FragmentActivity) {
                        TaskToastTips toastTips = ((UpVoteReturnBean) result).getTaskTips();
                        ToastUtils.showDialog(((FragmentActivity) activity).getSupportFragmentManager(), toastTips.getDesc(), toastTips.getIcon());
                    }
                } else {
                    ToastUtils.showLong(context, ((UpVoteReturnBean) result).getToast());
                }
            } else if (result instanceof String) {
                ToastUtils.showLong(context, (String) result);
            }
        }
    }

    @SensorsDataInstrumented
    private void onThreadGridItemClick(UserActiveBean.UserMomentThread thread, AdapterView<?> parent, View view, int i, long id) {
        openPhotoFromGrid(thread.getImageUrlList(), parent, i);
        SensorsDataAutoTrackHelper.trackListView(parent, view, i);
    }

    /**
     * Always returns false after reporting the moment; the position is not used.
     */
    private boolean onItemTouchInvalid(UserActiveBean bean, int position1) {
        if (listener != null) {
            listener.onMomentSelected(bean);
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onThreadImageClick(UserActiveBean.UserMomentThread thread, MomentViewHolder holder, View v) {
        if (thread.getImageUrlList() != null && thread.getImageUrlList().size() > 0) {
            openPhotoViewer(holder.singleImage, thread.getImageUrlList().get(0));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPostImageClick(MomentViewHolder holder, UserActiveBean.UserMomentPost moment, View v) {
        openPhotoViewer(holder.singleImage, moment.getImageUrlList().get(0));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The viewer index comes from imagePositions, not from i, because empty URLs are skipped. For
     * ["a","","c"], tapping i = 2 looks up "c", which is at index 1.
     */
    private void openPhotoFromGrid(List<String> imageUrls, AdapterView<?> parent, int i) {
        updateThumbInfos(imageUrls, parent);
        PhotoActivity.startActivity(activity, thumbInfos, imagePositions.get(imageUrls.get(i)));
        // Passing 0 and 0 turns off the default activity transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Clears and rebuilds the grid's viewer entries. Each non-empty URL gets an entry and the
     * visible bounds of the grid cell at the same index; a missing cell or image view gives an
     * empty Rect.
     */
    private void updateThumbInfos(List<String> imageUrls, AdapterView<?> parent) {
        this.imageUrls.clear();
        thumbInfos.clear();
        thumbRects.clear();

        int count = imageUrls.size();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(imageUrls.get(i))) {
                this.imageUrls.add(imageUrls.get(i));
                thumbInfos.add(new ThumbViewInfo(imageUrls.get(i)));
                Rect rect = new Rect();
                // Child views are looked up by the URL's original index, so bounds stay matched
                // even when earlier URLs were skipped.
                View child = parent.getChildAt(i);
                if (child != null) {
                    ImageView imageView = child.findViewById(R.id.iv_img);
                    if (imageView != null) {
                        imageView.getGlobalVisibleRect(rect);
                    }
                }
                thumbRects.add(rect);
            }
        }

        // A second pass fills positions and bounds once both lists have the same length and order.
        int size = this.imageUrls.size();
        for (int i = 0; i < size; i++) {
            imagePositions.put(this.imageUrls.get(i), i);
            thumbInfos.get(i).setBounds(thumbRects.get(i));
        }
    }

    /**
     * Shows a single image. The list is reset to one entry, whose bounds come from the thumbnail's
     * visible area or an empty Rect when no view is given, and the viewer opens at index 0.
     */
    private void openPhotoViewer(ImageView thumbnailView, String imageUrl) {
        thumbInfos.clear();
        thumbInfos.add(new ThumbViewInfo(imageUrl));
        Rect rect = new Rect();
        if (thumbnailView != null) {
            thumbnailView.getGlobalVisibleRect(rect);
        }
        thumbInfos.get(0).setBounds(rect);
        PhotoActivity.startActivity(activity, thumbInfos, 0);
    }
}
