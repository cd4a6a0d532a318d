/*
 * Spins an ImageView continuously, one full turn every 1200 ms with a linear interpolator, and
 * stops it on request. A single ValueAnimator is created on first start and reused afterwards.
 */
package g.t.j.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotationAnimator {

    public ValueAnimator animator;

    public void startRotation(final ImageView view) {

        // A null or non-visible view is not animated.
        if (view != null && view.getVisibility() == View.VISIBLE) {

            // The animator and its update listener stay bound to the first view passed; a later
            // call with another view restarts the animation but keeps rotating the first view.
            if (animator == null) {
                animator = ValueAnimator.ofInt(0, 360);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int v = (int) animation.getAnimatedValue();
                        view.setRotation(v);
                    }
                });

                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(1200);
            }

            animator.start();
        }
    }

    public void stopRotation() {
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            // end() jumps to the final value, leaving the view at 360 degrees, the same
            // orientation as 0.
            animator.end();
        }
    }
}
