/*
 * Binds the comment-detail HeaderViewHolder views to the holder's fields from one source view: the
 * author row, the comment body with its quoted chapter, image and vote lists, the circle card, hot
 * comments, a book cover and a red-packet panel. Eight of these views also get a debouncing click
 * listener that calls the holder's single click(View) method. Each of those eight views is also
 * kept in a field of this class. The holder may read its fields only after the constructor
 * returns. unbind clears every field and listener once, and throws if called again.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsavo.reader.ui.cover.EclipseTextView;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.FullShowListView;
import com.telsavo.reader.view.NoScrollListView;
import com.telsavo.reader.view.SpecialFontTextView;

public class CommentDetailActivity$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here means the bindings were already released, and the guard in
     * unbind relies on that.
     */
    private CommentDetailActivity.HeaderViewHolder target;
    /**
     * These eight references are the exact views that get listeners below. They are kept so unbind
     * can detach each listener after the matching holder field has been set to null.
     */
    private View commentUserIconView;
    private View commentUserNameView;
    private View refChapterContentView;
    private View circleAttentionAddView;
    private View circleTitleContainerView;
    private View bookCoverView;
    private View getRedPacketBtnView;
    private View luckyCompleteTextView;

    /**
     * Lookups run in a fixed order and stop at the first failure. For example, if the user name
     * view is missing, the icon above already has its field and listener set, while every later
     * field stays null, because the exception ends the constructor.
     */
    public CommentDetailActivity$HeaderViewHolder_ViewBinding(final CommentDetailActivity.HeaderViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, if the id is absent from source
        // or the view is not an instance of the given class. The inflated layout must therefore
        // contain every id bound in this constructor.
        target.mCommentTitle = Utils.findRequiredViewAsType(source, 2131296836, "field 'mCommentTitle'", TextView.class);
        target.mUserImgLayout = Utils.findRequiredViewAsType(source, 2131299640, "field 'mUserImgLayout'", RelativeLayout.class);
        // Looked up untyped first because the same View is needed three times: for the cast field,
        // for the stored reference and for the listener.
        view = Utils.findRequiredView(source, 2131299639, "field 'mCommentUserIcon' and method 'click'");
        target.mCommentUserIcon = Utils.castView(view, 2131299639, "field 'mCommentUserIcon'", CircleImageView.class);
        commentUserIconView = view;
        // The debouncing listener ignores a click that arrives while an earlier click is still
        // pending, so a quick double tap on the avatar reaches click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mUserVipImg = Utils.findRequiredViewAsType(source, 2131298143, "field 'mUserVipImg'", ImageView.class);
        // The user name forwards to the same click method as the avatar; the holder can only
        // distinguish the two by the view it receives.
        view = Utils.findRequiredView(source, 2131296843, "field 'mCommentUserName' and method 'click'");
        target.mCommentUserName = Utils.castView(view, 2131296843, "field 'mCommentUserName'", TextView.class);
        commentUserNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mCommentElraTec = Utils.findRequiredViewAsType(source, 2131296817, "field 'mCommentElraTec'", ImageView.class);
        target.mFansRightNumLl = Utils.findRequiredViewAsType(source, 2131297001, "field 'mFansRightNumLl'", LinearLayout.class);
        target.mFansNum = Utils.findRequiredViewAsType(source, 2131297000, "field 'mFansNum'", TextView.class);
        target.mCommentFloorUser = Utils.findRequiredViewAsType(source, 2131296818, "field 'mCommentFloorUser'", ImageView.class);
        target.mCommentAuthor = Utils.findRequiredViewAsType(source, 2131296804, "field 'mCommentAuthor'", ImageView.class);
        target.mCommentDate = Utils.findRequiredViewAsType(source, 2131296815, "field 'mCommentDate'", TextView.class);
        target.mCommentAddress = Utils.findRequiredViewAsType(source, 2131296803, "field 'mCommentAddress'", TextView.class);
        target.mCommentUserContainer = Utils.findRequiredViewAsType(source, 2131296841, "field 'mCommentUserContainer'", RelativeLayout.class);
        target.mCommentContent = Utils.findRequiredViewAsType(source, 2131296810, "field 'mCommentContent'", FaceTextView.class);
        view = Utils.findRequiredView(source, 2131298458, "field 'mRefChapterContent' and method 'click'");
        target.mRefChapterContent = Utils.castView(view, 2131298458, "field 'mRefChapterContent'", EclipseTextView.class);
        refChapterContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mFromChapterTitle = Utils.findRequiredViewAsType(source, 2131297119, "field 'mFromChapterTitle'", TextView.class);
        target.mFromChapterContainer = Utils.findRequiredViewAsType(source, 2131297118, "field 'mFromChapterContainer'", LinearLayout.class);
        // Bound as a plain View with no type check, so any view class at this id is accepted. The
        // same holds for the other line fields below.
        target.mLeftLine = Utils.findRequiredView(source, 2131297687, "field 'mLeftLine'");
        target.mImageBookList = Utils.findRequiredViewAsType(source, 2131297223, "field 'mImageBookList'", FullShowListView.class);
        target.mTextContentContainer = Utils.findRequiredViewAsType(source, 2131298922, "field 'mTextContentContainer'", LinearLayout.class);
        target.mImageTextList = Utils.findRequiredViewAsType(source, 2131297234, "field 'mImageTextList'", FullShowListView.class);
        target.mVoteTitle = Utils.findRequiredViewAsType(source, 2131299788, "field 'mVoteTitle'", TextView.class);
        target.mVoteDetailList = Utils.findRequiredViewAsType(source, 2131299766, "field 'mVoteDetailList'", NoScrollListView.class);
        target.mVoteLastTimeText = Utils.findRequiredViewAsType(source, 2131299774, "field 'mVoteLastTimeText'", TextView.class);
        target.mVoteDetailContainer = Utils.findRequiredViewAsType(source, 2131299764, "field 'mVoteDetailContainer'", RelativeLayout.class);
        target.mPraiseCount = Utils.findRequiredViewAsType(source, 2131298226, "field 'mPraiseCount'", TextView.class);
        target.mCommentContentContainer = Utils.findRequiredViewAsType(source, 2131296811, "field 'mCommentContentContainer'", LinearLayout.class);
        target.mLine2 = Utils.findRequiredView(source, 2131297696, "field 'mLine2'");
        target.mCircleImage = Utils.findRequiredViewAsType(source, 2131296700, "field 'mCircleImage'", ImageView.class);
        target.mCircleTitle = Utils.findRequiredViewAsType(source, 2131296714, "field 'mCircleTitle'", TextView.class);
        target.mCircleDetailAttentionCount = Utils.findRequiredViewAsType(source, 2131296683, "field 'mCircleDetailAttentionCount'", SpecialFontTextView.class);
        target.mCircleDetailCommentCount = Utils.findRequiredViewAsType(source, 2131296684, "field 'mCircleDetailCommentCount'", SpecialFontTextView.class);
        target.mCircleAttentionAdded = Utils.findRequiredViewAsType(source, 2131296674, "field 'mCircleAttentionAdded'", ImageView.class);
        // Only the add button gets a listener; the added image bound just before it is looked up
        // with no click handling.
        view = Utils.findRequiredView(source, 2131296673, "field 'mCircleAttentionAdd' and method 'click'");
        target.mCircleAttentionAdd = Utils.castView(view, 2131296673, "field 'mCircleAttentionAdd'", Button.class);
        circleAttentionAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mRightContainer = Utils.findRequiredViewAsType(source, 2131298534, "field 'mRightContainer'", RelativeLayout.class);
        // The listener goes on the container, not on the circle image or title bound above it, so
        // a tap reaches click with the container as its argument.
        view = Utils.findRequiredView(source, 2131296715, "field 'mCircleTitleContainer' and method 'click'");
        target.mCircleTitleContainer = Utils.castView(view, 2131296715, "field 'mCircleTitleContainer'", RelativeLayout.class);
        circleTitleContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
        target.mLine4 = Utils.findRequiredView(source, 2131297698, "field 'mLine4'");
        target.mHotCommentList = Utils.findRequiredViewAsType(source, 2131297208, "field 'mHotCommentList'", FullShowListView.class);
        target.mLine5 = Utils.findRequiredView(source, 2131297699, "field 'mLine5'");
        target.mHotCommentContainer = Utils.findRequiredViewAsType(source, 2131297207, "field 'mHotCommentContainer'", LinearLayout.class);
        target.mCommentDetailHeaderContainer = Utils.findRequiredViewAsType(source, 2131296816, "field 'mCommentDetailHeaderContainer'", LinearLayout.class);
        // The book cover joins the other clickable views in forwarding to click, so click must
        // handle each of the eight views given a listener in this constructor.
        view = Utils.findRequiredView(source, 2131296514, "field 'mBookCover' and method 'click'");
        target.mBookCover = Utils.castView(view, 2131296514, "field 'mBookCover'", ImageView.class);
        bookCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mBookName = Utils.findRequiredViewAsType(source, 2131296526, "field 'mBookName'", TextView.class);
        target.mRedPacketMessage = Utils.findRequiredViewAsType(source, 2131298432, "field 'mRedPacketMessage'", TextView.class);
        target.mBackGroundImage = Utils.findRequiredViewAsType(source, 2131296449, "field 'mBackGroundImage'", ImageView.class);
        target.mRedPacketUserName = Utils.findRequiredViewAsType(source, 2131298455, "field 'mRedPacketUserName'", TextView.class);
        target.mRedPacketCreateTime = Utils.findRequiredViewAsType(source, 2131298426, "field 'mRedPacketCreateTime'", TextView.class);
        target.mRedPacketType = Utils.findRequiredViewAsType(source, 2131298453, "field 'mRedPacketType'", TextView.class);
        // castView checks against TextView, so any TextView subclass at this id is accepted for
        // the get button, a Button included.
        view = Utils.findRequiredView(source, 2131297134, "field 'mGetRedPacketBtn' and method 'click'");
        target.mGetRedPacketBtn = Utils.castView(view, 2131297134, "field 'mGetRedPacketBtn'", TextView.class);
        getRedPacketBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mRedPacketStatus = Utils.findRequiredViewAsType(source, 2131298450, "field 'mRedPacketStatus'", TextView.class);
        target.mRedPacketMoney = Utils.findRequiredViewAsType(source, 2131298433, "field 'mRedPacketMoney'", SpecialFontTextView.class);
        // Bound like its neighbours even though its field name has no m prefix. unbind clears it
        // under the same name.
        target.getRedPacketTelsavoText = Utils.findRequiredViewAsType(source, 2131298456, "field 'getRedPacketTelsavoText'", TextView.class);
        target.mRedPacketCompleteContainer = Utils.findRequiredViewAsType(source, 2131298424, "field 'mRedPacketCompleteContainer'", RelativeLayout.class);
        target.mRedPacketStatusContainer = Utils.findRequiredViewAsType(source, 2131298451, "field 'mRedPacketStatusContainer'", RelativeLayout.class);
        target.mTopImage = Utils.findRequiredViewAsType(source, 2131298978, "field 'mTopImage'", ImageView.class);
        target.mRedPacketDetailText = Utils.findRequiredViewAsType(source, 2131298428, "field 'mRedPacketDetailText'", TextView.class);
        // The three lucky-user icons are separate fixed fields. Showing a fourth would need
        // another id lookup here and another clearing line in unbind.
        target.mLuckyUserIcon1 = Utils.findRequiredViewAsType(source, 2131297939, "field 'mLuckyUserIcon1'", CircleImageView.class);
        target.mLuckyUserIcon2 = Utils.findRequiredViewAsType(source, 2131297940, "field 'mLuckyUserIcon2'", CircleImageView.class);
        target.mLuckyUserIcon3 = Utils.findRequiredViewAsType(source, 2131297941, "field 'mLuckyUserIcon3'", CircleImageView.class);
        // The last view to get a listener; the two containers bound after it have none.
        view = Utils.findRequiredView(source, 2131297935, "field 'mLuckyCompleteText' and method 'click'");
        target.mLuckyCompleteText = Utils.castView(view, 2131297935, "field 'mLuckyCompleteText'", LinearLayout.class);
        luckyCompleteTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mItemContainer = Utils.findRequiredViewAsType(source, 2131297304, "field 'mItemContainer'", RelativeLayout.class);
        target.mRedPacketCommentContainer = Utils.findRequiredViewAsType(source, 2131298422, "field 'mRedPacketCommentContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the holder's fields can still be cleared after this.target is set
        // to null on the next lines.
        CommentDetailActivity.HeaderViewHolder target = this.target;
        // On a second call both target and the stored views are already null. Without this check,
        // the listener removal further down would throw a NullPointerException instead of this
        // clearer error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, and the holder must not use these
        // views after unbind. A field added to the constructor needs a matching line in this list.
        target.mCommentTitle = null;
        target.mUserImgLayout = null;
        target.mCommentUserIcon = null;
        target.mUserVipImg = null;
        target.mCommentUserName = null;
        target.mCommentElraTec = null;
        target.mFansRightNumLl = null;
        target.mFansNum = null;
        target.mCommentFloorUser = null;
        target.mCommentAuthor = null;
        target.mCommentDate = null;
        target.mCommentAddress = null;
        target.mCommentUserContainer = null;
        target.mCommentContent = null;
        target.mRefChapterContent = null;
        target.mFromChapterTitle = null;
        target.mFromChapterContainer = null;
        target.mLeftLine = null;
        target.mImageBookList = null;
        target.mTextContentContainer = null;
        target.mImageTextList = null;
        target.mVoteTitle = null;
        target.mVoteDetailList = null;
        target.mVoteLastTimeText = null;
        target.mVoteDetailContainer = null;
        target.mPraiseCount = null;
        target.mCommentContentContainer = null;
        target.mLine2 = null;
        target.mCircleImage = null;
        target.mCircleTitle = null;
        target.mCircleDetailAttentionCount = null;
        target.mCircleDetailCommentCount = null;
        target.mCircleAttentionAdded = null;
        target.mCircleAttentionAdd = null;
        target.mRightContainer = null;
        target.mCircleTitleContainer = null;
        target.mLine3 = null;
        target.mLine4 = null;
        target.mHotCommentList = null;
        target.mLine5 = null;
        target.mHotCommentContainer = null;
        target.mCommentDetailHeaderContainer = null;
        target.mBookCover = null;
        target.mBookName = null;
        target.mRedPacketMessage = null;
        target.mBackGroundImage = null;
        target.mRedPacketUserName = null;
        target.mRedPacketCreateTime = null;
        target.mRedPacketType = null;
        target.mGetRedPacketBtn = null;
        target.mRedPacketStatus = null;
        target.mRedPacketMoney = null;
        target.getRedPacketTelsavoText = null;
        target.mRedPacketCompleteContainer = null;
        target.mRedPacketStatusContainer = null;
        target.mTopImage = null;
        target.mRedPacketDetailText = null;
        target.mLuckyUserIcon1 = null;
        target.mLuckyUserIcon2 = null;
        target.mLuckyUserIcon3 = null;
        target.mLuckyCompleteText = null;
        target.mItemContainer = null;
        target.mRedPacketCommentContainer = null;

        // Each listener captures the holder, so it is removed through the stored view and then the
        // reference is dropped. After this, no bound view keeps the holder reachable through its
        // click listener.
        commentUserIconView.setOnClickListener(null);
        commentUserIconView = null;
        commentUserNameView.setOnClickListener(null);
        commentUserNameView = null;
        refChapterContentView.setOnClickListener(null);
        refChapterContentView = null;
        circleAttentionAddView.setOnClickListener(null);
        circleAttentionAddView = null;
        circleTitleContainerView.setOnClickListener(null);
        circleTitleContainerView = null;
        bookCoverView.setOnClickListener(null);
        bookCoverView = null;
        getRedPacketBtnView.setOnClickListener(null);
        getRedPacketBtnView = null;
        luckyCompleteTextView.setOnClickListener(null);
        luckyCompleteTextView = null;
    }
}
