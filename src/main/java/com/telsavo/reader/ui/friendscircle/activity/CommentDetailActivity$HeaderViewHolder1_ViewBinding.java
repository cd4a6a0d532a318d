/*
 * Binds the HeaderViewHolder1 views to the holder's fields, searching only inside the given source
 * view, and sends clicks on the order icon and the more-comments row to the holder's click method.
 * The holder's fields are filled only once the constructor has run. unbind undoes the binding
 * once: it clears the fields and detaches both listeners, and a second call throws.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.view.ZHMoveTabLayout;

public class CommentDetailActivity$HeaderViewHolder1_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here is how a repeated unbind is detected.
     */
    private CommentDetailActivity.HeaderViewHolder1 target;
    /**
     * Holds the same view instance that got a listener, so unbind can detach it after the holder's
     * own field has been cleared.
     */
    private View orderIconView;
    private View moreCommentTextView;

    public CommentDetailActivity$HeaderViewHolder1_ViewBinding(final CommentDetailActivity.HeaderViewHolder1 target, View source) {
        this.target = target;

        View view;
        // These two ids are the same ones the activity binding uses for its tab views, and each
        // lookup searches only the tree passed as source. A missing id, or a view of another
        // class, makes the call throw, with the quoted field description in the message.
        target.mTabRootLayout = Utils.findRequiredViewAsType(source, 2131300066, "field 'mTabRootLayout'", ZHMoveTabLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, 2131300063, "field 'mTabLayout'", TabLayout.class);
        // Looked up as a plain View first, so one reference can be cast into the field, kept for
        // unbind and given a listener.
        view = Utils.findRequiredView(source, 2131298159, "field 'mOrderIcon' and method 'click'");
        target.mOrderIcon = Utils.castView(view, 2131298159, "field 'mOrderIcon'", ImageView.class);
        orderIconView = view;
        // Both clickable views forward to one click(View) method, so the holder can tell them
        // apart only by the view argument. The debouncing listener drops a click that arrives
        // while an earlier one is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, 2131298027, "field 'mMoreCommentText' and method 'click'");
        target.mMoreCommentText = Utils.castView(view, 2131298027, "field 'mMoreCommentText'", LinearLayout.class);
        moreCommentTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mViewPage = Utils.findRequiredViewAsType(source, 2131299707, "field 'mViewPage'", MyViewPager.class);
        target.mTabLayoutContainer = Utils.findRequiredViewAsType(source, 2131298861, "field 'mTabLayoutContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommentDetailActivity.HeaderViewHolder1 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabRootLayout = null;
        target.mTabLayout = null;
        target.mOrderIcon = null;
        target.mMoreCommentText = null;
        target.mViewPage = null;
        target.mTabLayoutContainer = null;

        // Listeners are detached last, through the stored views, because the holder's fields are
        // already null at this point.
        orderIconView.setOnClickListener(null);
        orderIconView = null;
        moreCommentTextView.setOnClickListener(null);
        moreCommentTextView = null;
    }
}
