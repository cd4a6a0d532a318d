/*
 * Moves a tab indicator between two tabs with eased edges. The edge on the side of travel follows
 * a sine ease-out and the trailing edge a sine ease-in, so the indicator stretches partway through
 * and shrinks back by the end. Only the left and right bounds change; top and bottom are kept.
 */
package app.tablayout.indicator;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.animation.AnimationUtils;
import com.telsavo.reader.view.tablayout.TabLayout;

public class TabIndicatorEaseAnimator extends TabIndicatorHelper {

    /**
     * Maps 0 to 0 and 1 to 1, and starts slowly: 0.5 gives 1 - cos(π/4) ≈ 0.293.
     */
    public static float easeInSine(@FloatRange(from = 0.0, to = 1.0) float input) {
        return (float) (1.0f - Math.cos(input * Math.PI / 2));
    }


    /**
     * Maps 0 to 0 and 1 to 1, and starts fast: 0.5 gives sin(π/4) ≈ 0.707.
     */
    public static float easeOutSine(@FloatRange(from = 0.0, to = 1.0) float input) {
        return (float) (Math.sin(input * Math.PI / 2));
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void updateIndicator(
            TabLayout tabLayout,
            View startTitle,
            View endTitle,
            float fraction,
            @NonNull Drawable indicator) {
        RectF startTabRect = getTabRect(tabLayout, startTitle);
        RectF endTabRect = getTabRect(tabLayout, endTitle);

        // Left edge interpolation
        float leftFraction;
        // Right edge interpolation
        float rightFraction;

        // Equal left edges count as moving left.
        boolean isMovingRight = startTabRect.left < endTabRect.left;

        if (isMovingRight) {
            leftFraction = easeInSine(fraction);
            rightFraction = easeOutSine(fraction);
        } else {
            leftFraction = easeOutSine(fraction);
            rightFraction = easeInSine(fraction);
        }

        // Example: moving from 0..100 to 200..300 at fraction 0.5. lerp rounds, so left = 0 +
        // round(0.293 × 200) = 59 and right = 100 + round(0.707 × 200) = 241, giving width 182
        // against 100 at either end.
        indicator.setBounds(
                AnimationUtils.lerp((int) startTabRect.left, (int) endTabRect.left, leftFraction),
                indicator.getBounds().top,
                AnimationUtils.lerp((int) startTabRect.right, (int) endTabRect.right, rightFraction),
                indicator.getBounds().bottom);
    }

}
