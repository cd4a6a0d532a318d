package app.reader.core.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shakes a treasure-box icon over and over until it is stopped. The running animator is kept in
 * the view's tag.
 */
public final class BoxAnimator {

    public static final BoxAnimator INSTANCE = new BoxAnimator();

    private BoxAnimator() {
    }

    /**
     * A null duration takes 1000 ms, a null start delay 1500 ms.
     */
    public void start(View view, Long duration, Long pause) {
        if (view == null) {
            return;
        }
        stop(view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -12f, 12f, -8f, 8f, 0f);
        animator.setDuration(duration != null ? duration : 1000L);
        animator.setStartDelay(pause != null ? pause : 1500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        view.setTag(animator);
        animator.start();
    }

    public void stop(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof Animator) {
            ((Animator) tag).cancel();
            view.setTag(null);
        }
        view.setRotation(0f);
    }
}
