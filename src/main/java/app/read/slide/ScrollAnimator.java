/*
 * Animates one vertical value from startY to targetY with a quadratic ease-out, sampled by
 * computeScroll against wall-clock time. A hold flag freezes it while still reporting it as
 * running, and the overscroll value is saved to and restored from AppPrefs.
 */
package app.read.slide;

import app.util4.AppPrefs;

public class ScrollAnimator {
    public boolean held;
    public boolean finished = true;
    public float startX;
    public float startY;
    public float targetX;
    public float targetY;
    public float deltaX;
    public float deltaY;
    public float current;
    public long startTime;
    public float invDuration;
    public long duration;
    public float overscroll = 0.0F;

    /**
     * Jumps to the Y target and marks the animation done.
     */
    public void finishAnimation() {
        current = targetY;
        finished = true;
    }

    /**
     * Returns true while held or moving. With startY 100, deltaY 200 and half the duration gone,
     * easeOut(0.5) is 0.75, so current becomes 250; at or past the duration it lands on targetY,
     * so a zero duration finishes on the first call.
     */
    public boolean computeScroll() {
        if (held) {
            return true;
        }

        if (finished) {
            return false;
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < duration) {
            float value = easeOut(elapsed * invDuration);
            int x = Math.round(deltaX * value);
            current = startY + (Math.round(value * deltaY));
        } else {
            current = targetY;
            finished = true;
        }

        return true;
    }

    public final float getCurrent() {
        return current;
    }

    public final float getTargetX() {
        return targetX;
    }

    public final float getTargetY() {
        return targetY;
    }

    /**
     * While held returns a fixed step of -0.3 minus five times overscroll, so 0.2 gives -1.3;
     * otherwise the plain distance x - currX.
     */
    public float getDelta(float x, float currX) {
        return held ? -0.3F - overscroll * 5.0F : x - currX;
    }

    // Quadratic ease-out over a normalized time from 0 to 1.
    public float easeOut(float time) {
        float value = 1.0F - time;
        return 1.0F - value * value;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Also persists the value through AppPrefs, which hold() reads back.
     */
    public void setOverscroll(float overscroll) {
        this.overscroll = overscroll;
        AppPrefs.setAutoReadTime(overscroll);
    }

    /**
     * Keeps startX and startTime and clears finished; once the duration has passed, the next
     * computeScroll jumps straight to the target.
     */
    public void setTargetX(float targetX) {
        this.targetX = targetX;
        deltaX = targetX - startX;
        finished = false;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
        deltaY = targetY - startY;
        finished = false;
    }

    public void hold() {
        overscroll = AppPrefs.getAutoReadTime();
        held = true;
    }

    /**
     * Uses a default duration of 250 ms.
     */
    public void startScroll(float startX, float startY, float deltaX, float deltaY) {
        startScrollWithDuration(startX, startY, deltaX, deltaY, 250);
    }

    /**
     * Precomputes 1/duration so computeScroll normalises elapsed time with a multiply.
     */
    public void startScrollWithDuration(float startX, float startY, float deltaX, float deltaY,
                                        int duration) {
        this.finished = false;
        this.duration = duration;
        startTime = System.currentTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.targetX = startX + deltaX;
        this.targetY = startY + deltaY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        invDuration = 1.0F / duration;
    }

    public void release() {
        this.held = false;
    }
}
