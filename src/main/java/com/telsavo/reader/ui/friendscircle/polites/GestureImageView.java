/*
 * Draws its drawable itself, centred at imageX and imageY and scaled by scale, after fit has
 * worked out the fitted scale from the view and picture sizes. A ScaleGestureDetector zooms around
 * the pinch focus through zoomAt. A GestureDetector pans while zoomed, starts a ZoomAnimation on a
 * double tap and turns single taps into clicks. Only one animation runs at a time, driven by the
 * frame runnable, and both new sizes and new drawables clear fitted so that the next draw fits the
 * picture again.
 */
package com.telsavo.reader.ui.friendscircle.polites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.gesture.GestureAnimation;
import app.gesture.ZoomAnimation;
import app.gesture.ZoomListener;

/**
 * Photo view of the preview pages: the picture starts fitted and centred, can be pinched (up to four
 * times the fitted size), dragged while zoomed, and double-tapped to zoom in at the tap or back to
 * the fitted size. A single tap is a click.
 */
public class GestureImageView extends AppCompatImageView {
    /**
     * The upper bound is a multiple of fitScale, applied in zoomAt; for example, a fitScale of 0.5
     * allows scales from 0.5 to 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    // Centre of the picture in view coordinates, and its scale.
    private float imageX;
    private float imageY;
    private float scale = 1f;
    private float fitScale = 1f;
    /**
     * Stays false until fit succeeds, and onDraw keeps calling fit while it is false.
     */
    private boolean fitted;

    private GestureAnimation animation;
    private long lastFrame;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by the detector's factor since the last event, and
                // zoomAt clamps the result.
                zoomAt(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted scale, drags are ignored and the picture stays centred. The
                // distances are the movement since the last event, and subtracting them makes the
                // picture follow the finger.
                if (scale > fitScale) {
                    imageX -= distanceX;
                    imageY -= distanceY;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms in twice at the tap; when already zoomed, goes back to the fitted size at
                // the centre.
                ZoomAnimation zoom = new ZoomAnimation();
                zoom.setPivotX(e.getX());
                zoom.setPivotY(e.getY());
                // fitScale / scale brings any zoom back to the fitted size; for example, a scale
                // of 2 with a fitScale of 0.5 gives 0.25. Otherwise the factor is 2.
                zoom.setScaleFactor(scale > fitScale ? fitScale / scale : 2f);
                zoom.setListener(new ZoomListener() {
                    @Override
                    public void onZoomChanged(float newScale, float newX, float newY) {
                        // The animation supplies the scale and position directly, so zoomAt is not
                        // used here.
                        scale = newScale;
                        imageX = newX;
                        imageY = newY;
                        invalidate();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                animate(zoom);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getScale() {
        return scale;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    /**
     * Runs the animation once a frame until its update returns false.
     */
    public void animate(GestureAnimation anim) {
        animation = anim;
        // Starting the clock here means the first update sees only the time until the next frame.
        lastFrame = SystemClock.uptimeMillis();
        postOnAnimation(frame);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            GestureAnimation anim = animation;
            if (anim == null) return;
            long now = SystemClock.uptimeMillis();
            // This is the time in milliseconds since the previous frame, for example about 16 at
            // 60 frames a second.
            boolean more = anim.update(GestureImageView.this, now - lastFrame);
            lastFrame = now;
            // A frame whose animation has been replaced neither reposts itself nor clears the
            // field, so the newer animation keeps running.
            if (more && anim == animation) {
                postOnAnimation(this);
            } else if (anim == animation) {
                animation = null;
            }
        }
    };

    /**
     * Clamps the new scale to between fitScale and fitScale times MAX_ZOOM, then moves the centre
     * so the focus point stays in place. For example, a centre of 500, a focus of 300 and a scale
     * going from 1 to 2 move the centre to 300 + 200 * 2 = 700.
     */
    private void zoomAt(float newScale, float focusX, float focusY) {
        newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, newScale));
        float f = newScale / scale;
        imageX = focusX + (imageX - focusX) * f;
        imageY = focusY + (imageY - focusY) * f;
        scale = newScale;
        // At the fitted scale the picture is centred again, which drops any pan.
        if (scale <= fitScale) {
            imageX = getCenterX();
            imageY = getCenterY();
        }
        invalidate();
    }

    /**
     * Uses the smaller of the width and height ratios so the whole picture fits. For example, a
     * 1080x1920 view and a 2160x1080 drawable give min(0.5, 1.78) = 0.5. A missing drawable or any
     * size of zero leaves fitted false.
     */
    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            fitted = false;
            return;
        }
        fitScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        scale = fitScale;
        imageX = w / 2f;
        imageY = h / 2f;
        fitted = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture drops any running animation and is fitted again on the next draw.
        animation = null;
        fitted = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (!fitted) fit();
        if (d == null || !fitted) {
            super.onDraw(canvas);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int save = canvas.save();
        // The translate, scale, translate steps put the drawable's centre at imageX and imageY;
        // for example, a drawable 200 wide at scale 2 covers 400 pixels around that point.
        canvas.translate(imageX, imageY);
        canvas.scale(scale, scale);
        canvas.translate(-dw / 2f, -dh / 2f);
        d.setBounds(0, 0, dw, dh);
        d.draw(canvas);
        canvas.restoreToCount(save);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > fitScale && getParent() != null) {
            // While zoomed, the drag pans the picture instead of paging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
