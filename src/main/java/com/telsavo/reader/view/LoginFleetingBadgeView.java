/*
 * After each visibility animation, a handler message waits for the animation plus a hold time and
 * then passes the same visible flag to toggle. Layout params stretch the badge across the parent's
 * width, with gravity and margins taken from the inherited position and margin fields. After the
 * inherited setup runs, the typeface is replaced with the default.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class LoginFleetingBadgeView extends BadgeView {
    // 默认持续显示2秒
    private long duration = 2000;

    /**
     * All constructors funnel into the five-argument one; without a target, tabPosition is 0.
     */
    public LoginFleetingBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoginFleetingBadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    public LoginFleetingBadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public LoginFleetingBadgeView(Context context, AttributeSet attrs, int defStyle, View target,
                                  int tabPosition) {
        super(context, attrs, defStyle, target, tabPosition);
    }

    /**
     * A constant expression, so it can serve as a case label in handleMessage.
     */
    private final int messageWhat = 10000;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so the
     * delayed message runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageWhat:
                    if (msg.arg1 == 1) {
                        toggle(true);
                    } else {
                        toggle(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public long getDuration() {
        return duration;
    }

    /**
     * @param duration 设置的是gone 或者visible 的状态持续时间
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void animateVisibility(boolean visible, Animation inoutAnimation) {
        super.animateVisibility(visible, inoutAnimation);
        // Dropping any pending message first means only the latest change counts, and each call
        // restarts the wait.
        if (handler.hasMessages(messageWhat)) {
            handler.removeMessages(messageWhat);
        }
        Message msg = handler.obtainMessage(messageWhat);
        msg.arg1 = visible ? 1 : 0;
        // inoutAnimation must not be null. With a 500 ms animation and the default 2000 ms hold,
        // toggle runs 2500 ms later.
        handler.sendMessageDelayed(msg, inoutAnimation.getDuration() + duration);
    }

    @Override
    protected void applyLayoutParams() {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Values other than 0 to 5 leave the default gravity and no margins.
        switch (position) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;

            case 2:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;

            case 3:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;

            case 4:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;

            case 5:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;

            // Position 0 centres the badge at the top, with margins on all four sides.
            case 0:
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
                break;

        }

        this.setLayoutParams(lp);

    }

    @Override
    protected void setup(Context context, View target, int tabPosition) {
        super.setup(context, target, tabPosition);
        setTypeface(Typeface.DEFAULT);
    }
}
