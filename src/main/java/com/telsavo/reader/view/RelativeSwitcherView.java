/*
 * Shows comment titles in a ViewSwitcher and rotates through them. setCommentList resets to the
 * first comment, shows it and posts rotateTask. The task advances 500 ms later and then every 5000
 * ms, wrapping with modulo, and stops when there is at most one comment. Each change fills the
 * hidden child built by makeView and calls showNext, which slides the old title up and the new one
 * in after a 3000 ms start offset. Clicks report the comment at currentIndex, and pending rotation
 * is removed on detach or when a new list is set.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

public class RelativeSwitcherView extends ViewSwitcher implements
        ViewSwitcher.ViewFactory, OnClickListener {
    private View itemView;

    /**
     * Index of the shown comment, kept in the range 0 to commentCount - 1.
     */
    private int currentIndex;

    private List<CommentBean> comments;
    private ItemClickListener clickListener;
    private FaceTextView titleView;
    /**
     * Size cached by setCommentList; rotateTask decides and wraps with it.
     */
    private int commentCount;

    public RelativeSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Animation createInAnimation() {
        // Enters from one parent height below and ends in place, over 1000 ms after a 3000 ms
        // delay.
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.0f);
        inAnim.setDuration(1000);
        inAnim.setStartOffset(3000);
        inAnim.setInterpolator(new DecelerateInterpolator());
        return inAnim;
    }

    private Animation createOutAnimation() {
        // Leaves by moving up one parent height with the same timing, so both children slide
        // upward together.
        TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        outAnim.setDuration(1000);
        outAnim.setStartOffset(3000);
        outAnim.setInterpolator(new DecelerateInterpolator());
        return outAnim;

    }

    private void init() {
        currentIndex = 0;
        comments = new ArrayList<>();
        setFactory(this);
        setInAnimation(createInAnimation());
        setOutAnimation(createOutAnimation());
        setOnClickListener(this);
    }

    @Override
    public View makeView() {
        // Full-width, content-height params for each child the switcher creates through this
        // factory.
        itemView = View.inflate(getContext(), 2131493580, null);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        return itemView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (clickListener != null) {
            CommentBean comment = null;
            // With a null or empty list, the listener receives null.
            if (comments != null && comments.size() > 0) {
                comment = comments.get(currentIndex);
            }
            clickListener.onCommentClick(comment);
        }
        // The analytics helper records the click whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Removing the task stops it from reposting itself after the view leaves the window.
            removeCallbacks(rotateTask);
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCommentList(List<CommentBean> list) {
        // Clears any pending task first, so two rotation loops never run at once.
        removeCallbacks(rotateTask);
        currentIndex = 0;
        // A null list counts as 0, and setDataForView(null) does nothing, so the previous title
        // stays visible.
        commentCount = list == null ? 0 : list.size();
        comments = list;
        if (commentCount > 0) {

            if (comments != null && comments.size() > 0) {
                setDataForView(comments.get(currentIndex));
            }
            int delayedTime = 500;
            // Posted even for one comment, but the task rotates only when there are more.
            postDelayed(rotateTask, delayedTime);
        } else {
            setDataForView(null);
        }
    }

    private void setDataForView(CommentBean comment) {
        // Writes the title into the hidden child, then showNext swaps it in with the animations. A
        // null comment is ignored.
        if (comment != null) {
            // 评论标题
            titleView = getNextView().findViewById(2131299169);
            titleView.setText(comment.getTitle());
            showNext();
        }
    }

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // With one comment or none, the task returns without reposting, which ends the loop.
            if (commentCount > 1) {
                currentIndex++;
                // Wraps around; for example, with 3 comments, index 2 becomes 3 and then 0.
                currentIndex = currentIndex % commentCount;
                // If the list now holds fewer items than counted, that title is skipped but the
                // schedule continues.
                if (comments != null && comments.size() > currentIndex) {
                    setDataForView(comments.get(currentIndex));
                }
                int delayedTime = 5000;
                postDelayed(this, delayedTime);
            }
        }
    };

    /**
     * 点击监听
     */
    public interface ItemClickListener {

        void onCommentClick(CommentBean CommentBean);
    }

    public void setOnMyClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
