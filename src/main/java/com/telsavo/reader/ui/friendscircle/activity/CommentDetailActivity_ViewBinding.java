/*
 * Binds the CommentDetailActivity views to the activity's fields from a source view: the
 * pull-to-refresh list, the top tab strip, the source-chapter header and the reply bar. Four of
 * these views also get debounced click listeners that forward to the activity's click(View). The
 * activity's fields are filled only once the constructor has run. unbind then clears them and
 * detaches the listeners, and a second call throws.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.view.CommentPullToRefreshListView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ZHMoveTabLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind; the null check there relies on it.
     */
    private CommentDetailActivity target;
    /**
     * The four views that get listeners, kept so unbind can detach them after the activity's
     * fields are cleared.
     */
    private View topOrderIconView;
    private View replyCommentTextView;
    private View replyPraiseImgView;
    private View replyShareImgView;

    public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, 2131298488, "field 'mPullToRefreshListView'", CommentPullToRefreshListView.class);
        // These two ids are also bound by the header holder, as mTabRootLayout and mTabLayout.
        // Each lookup searches only the source tree passed to its own binding. If either id is
        // missing or of the wrong class, the constructor throws and the fields after it stay
        // unset.
        target.mTabRootLayout = Utils.findRequiredViewAsType(source, 2131300066, "field 'mTabRootLayout'", ZHMoveTabLayout.class);
        target.mTabLayoutTop = Utils.findRequiredViewAsType(source, 2131300063, "field 'mTabLayoutTop'", TabLayout.class);
        // Fetched as a plain View so one reference can be cast into the field, stored and given a
        // listener.
        view = Utils.findRequiredView(source, 2131298980, "field 'mTopOrderIcon' and method 'click'");
        target.mTopOrderIcon = Utils.castView(view, 2131298980, "field 'mTopOrderIcon'", ImageView.class);
        topOrderIconView = view;
        // The debouncing listener drops a click that arrives while another is still being handled.
        // The order icon, reply text, praise image and share button all call the same click
        // method, which tells them apart by the view argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mChapterFromTitle = Utils.findRequiredViewAsType(source, 2131296631, "field 'mChapterFromTitle'", TextView.class);
        target.mCircleLine1 = Utils.findRequiredView(source, 2131296704, "field 'mCircleLine1'");
        target.mTopContainer = Utils.findRequiredViewAsType(source, 2131298976, "field 'mTopContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, 2131298489, "field 'mReplyCommentText' and method 'click'");
        target.mReplyCommentText = Utils.castView(view, 2131298489, "field 'mReplyCommentText'", TextView.class);
        replyCommentTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, 2131298500, "field 'mReplyPraiseImg' and method 'click'");
        target.mReplyPraiseImg = Utils.castView(view, 2131298500, "field 'mReplyPraiseImg'", ImageView.class);
        replyPraiseImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, 2131298503, "field 'mReplyShareImg' and method 'click'");
        // Cast to FilterImageButton, so a view of any other class at this id makes castView throw.
        target.mReplyShareImg = Utils.castView(view, 2131298503, "field 'mReplyShareImg'", FilterImageButton.class);
        replyShareImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        // The share tag image next to the share button is bound with no listener.
        target.mReplyShareTag = Utils.findRequiredViewAsType(source, 2131298504, "field 'mReplyShareTag'", ImageView.class);
        target.mReplyContainer = Utils.findRequiredViewAsType(source, 2131298487, "field 'mReplyContainer'", RelativeLayout.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, 2131296857, "field 'mContentContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CommentDetailActivity target = this.target;
        // A second call finds target already null, so it fails here rather than with a
        // NullPointerException on the stored views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullToRefreshListView = null;
        target.mTabRootLayout = null;
        target.mTabLayoutTop = null;
        target.mTopOrderIcon = null;
        target.mChapterFromTitle = null;
        target.mCircleLine1 = null;
        target.mTopContainer = null;
        target.mReplyCommentText = null;
        target.mReplyPraiseImg = null;
        target.mReplyShareImg = null;
        target.mReplyShareTag = null;
        target.mReplyContainer = null;
        target.mContentContainer = null;

        // Listeners are removed through the stored views because the activity's fields are already
        // null. Each anonymous listener captures the activity, and detaching it ends that
        // reference.
        topOrderIconView.setOnClickListener(null);
        topOrderIconView = null;
        replyCommentTextView.setOnClickListener(null);
        replyCommentTextView = null;
        replyPraiseImgView.setOnClickListener(null);
        replyPraiseImgView = null;
        replyShareImgView.setOnClickListener(null);
        replyShareImgView = null;
    }
}
