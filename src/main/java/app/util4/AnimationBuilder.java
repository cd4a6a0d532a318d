/*
 * Wraps an Android view Animation, loaded from a resource or passed in, in a chainable builder
 * that sets duration, fill and interpolator and then starts it on a View. The builder registers
 * itself as the Animation's listener and forwards start, end and repeat events to whichever of its
 * three optional listener fields are set. Those fields are read only when an event fires, so they
 * can be changed at any time before then.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationBuilder implements Animation.AnimationListener {

    public Animation animation;
    public AnimationStartListener startListener;
    public AnimationEndListener endListener;
    public AnimationRepeatListener repeatListener;

    public AnimationBuilder(Context context, int res_id) {
        this.animation = AnimationUtils.loadAnimation(context, res_id);
        // setAnimationListener replaces any listener already on the animation, and a later call on
        // the animation itself would cut off the builder's forwarding.
        this.animation.setAnimationListener(this);
    }

    public AnimationBuilder(Animation animation) {
        this.animation = animation;
        this.animation.setAnimationListener(this);
    }

    public AnimationBuilder setDuration(long durationMillis) {
        this.animation.setDuration(durationMillis);
        return this;
    }

    public AnimationBuilder setFillAfter(boolean fillAfter) {
        this.animation.setFillAfter(fillAfter);
        return this;
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator) {
        this.animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder setLinearInterpolator(){
        this.animation.setInterpolator(new LinearInterpolator());
        return this;
    }

    /**
     * Only the end listener has a chained setter; the start and repeat listeners are set through
     * their public fields.
     */
    public AnimationBuilder setAnimationEndListener(AnimationEndListener listener) {
        this.endListener = listener;
        return this;
    }

    public void start(View target) {
        target.startAnimation(this.animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Null listeners are skipped, so any of the three may be left unset.
        if (this.startListener != null) {
            this.startListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.endListener != null) {
            this.endListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (this.repeatListener != null) {
            this.repeatListener.onAnimationRepeat(animation);
        }
    }

    public interface AnimationEndListener {
        void onAnimationEnd(Animation animation);
    }

    public interface AnimationRepeatListener {
        void onAnimationRepeat(Animation animation);
    }

    public interface AnimationStartListener {
        void onAnimationStart(Animation animation);
    }
}
