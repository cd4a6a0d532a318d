/*
 * An ImageView fixed to FIT_CENTER that handles taps itself. A GestureDetector confirms single
 * taps, and onTap maps each one onto the fitted picture, giving fractions to the photo-tap
 * listener or view coordinates to the view-tap listener. scale changes only in setMinimumScale,
 * and checkMinScale reads it. The alpha, transform-out and transform listeners are only stored by
 * their setters.
 */
package com.telsavo.reader.ui.friendscircle.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image view of one preview page. The image is shown fitted at its minimum scale; a tap is handed
 * to the photo-tap listener when it falls on the drawable and to the view-tap listener otherwise.
 */
public class SmoothImageView extends ImageView {

    public enum Transform {
        TRANSFORM_IN,
        TRANSFORM_OUT
    }

    public interface OnAlphaChangeListener {
        void onAlphaChanged(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    public interface OnTransformListener {
        void onTransform(Transform transform);
    }

    private float minimumScale = 1.0F;
    private float scale = 1.0F;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;
    private OnTransformListener transformListener;
    private final GestureDetector gestureDetector;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report a confirmed single tap
                // for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * A tap outside the picture, or one made with no drawable, no photo listener or a size of
     * zero, falls through to the view-tap listener with view coordinates.
     */
    private void onTap(float x, float y) {
        Drawable drawable = getDrawable();
        if (drawable != null && photoTapListener != null) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            float vw = getWidth() - getPaddingLeft() - getPaddingRight();
            float vh = getHeight() - getPaddingTop() - getPaddingBottom();
            if (dw > 0 && dh > 0 && vw > 0 && vh > 0) {
                // FIT_CENTER: the drawable is scaled by the smaller ratio and centred.
                float fit = Math.min(vw / dw, vh / dh);
                // For example, a 500x500 drawable in a 1000x800 area with no padding gives a fit
                // of 1.6. It is drawn 800 wide, so left is 100 and top is 0.
                float left = getPaddingLeft() + (vw - dw * fit) / 2F;
                float top = getPaddingTop() + (vh - dh * fit) / 2F;
                // fx is the fraction of the way across the picture; with the numbers above, a tap
                // at x 500 gives (500 - 100) / 800 = 0.5.
                float fx = (x - left) / (dw * fit);
                float fy = (y - top) / (dh * fit);
                // Fractions from 0 to 1 inclusive mean the tap hit the picture, edges included.
                if (fx >= 0F && fx <= 1F && fy >= 0F && fy <= 1F) {
                    photoTapListener.onPhotoTap(this, fx, fy);
                    return;
                }
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler runs only when the detector does not report an event as handled; down
        // events are always handled because onDown returns true.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
        // Raises the current scale up to a higher minimum; for example, a scale of 1 with a new
        // minimum of 1.5 sets scale to 1.5.
        if (scale < minimumScale) {
            scale = minimumScale;
        }
    }

    /**
     * True while the image is not zoomed in beyond its minimum scale.
     */
    public boolean checkMinScale() {
        // For example, calling setMinimumScale(0.5) from the start leaves scale at 1, so this
        // returns false.
        return scale <= minimumScale;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        this.transformOutListener = listener;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.transformListener = listener;
    }
}
