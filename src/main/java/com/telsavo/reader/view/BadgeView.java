/*
 * Wraps a target view in a new FrameLayout that takes the target's place and layout params in its
 * parent, then stacks this TextView over the target as the badge. applyLayoutParams turns position
 * and margin into FrameLayout gravity and margins, and the setters rerun it once the badge has a
 * parent. The badge starts hidden until show, toggle or animateVisibility makes it visible.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标视图：把目标视图包进一个 FrameLayout，在目标的一角（或中间）叠加显示文字，初始隐藏。
 * position：1 左上，2 右上，3 左下，4 右下，5 居中，0 上方居中。
 */
public class BadgeView extends TextView {
    /**
     * Any value other than 0, 1, 3, 4 or 5 falls to the top-right default, the same as 2.
     */
    protected int position = 2;
    protected int badgeMarginH;
    protected int badgeMarginV;

    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabPosition) {
        super(context, attrs, defStyle);
        setup(context, target, tabPosition);
    }

    /**
     * Hidden first, so the badge is not seen until it is shown, even with a null target.
     */
    protected void setup(Context context, View target, int tabPosition) {
        setVisibility(View.GONE);
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        // With no ViewGroup parent, for example a target not yet added to a layout, the badge
        // stays detached and no layout params are applied.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target must leave its old parent first, since a view may have only one parent;
            // the saved index and params let the container fill the same slot.
            group.removeView(target);
            FrameLayout container = new FrameLayout(context);
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
            applyLayoutParams();
        }
    }

    protected void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case 1: lp.gravity = Gravity.LEFT | Gravity.TOP; break;
            case 3: lp.gravity = Gravity.LEFT | Gravity.BOTTOM; break;
            case 4: lp.gravity = Gravity.RIGHT | Gravity.BOTTOM; break;
            case 5: lp.gravity = Gravity.CENTER; break;
            case 0: lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; break;
            default: lp.gravity = Gravity.RIGHT | Gravity.TOP; break;
        }
        // The margin is set on all four sides, but only the sides the gravity pushes against move
        // the badge; with position 4 and margin 8 it sits 8 px in from the right and bottom edges.
        lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        this.position = position;
        if (getParent() != null) {
            applyLayoutParams();
        }
    }

    public void setBadgeMargin(int margin) {
        badgeMarginH = margin;
        badgeMarginV = margin;
        if (getParent() != null) {
            applyLayoutParams();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void show(Animation animation) {
        animateVisibility(true, animation);
    }

    /** 切换显示和隐藏；animate 为 true 时淡入淡出 */
    public void toggle(boolean animate) {
        // Holds the new state: true when the badge was hidden and is now being shown.
        boolean visible = getVisibility() != View.VISIBLE;
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(200);
            startAnimation(fade);
        }
    }

    protected void animateVisibility(boolean visible, Animation inoutAnimation) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (inoutAnimation != null) {
            startAnimation(inoutAnimation);
        }
    }
}
