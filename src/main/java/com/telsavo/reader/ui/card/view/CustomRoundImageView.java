/*
 * Clips an image view to a rounded rectangle in which each of the four corners can have its own
 * radius. init reads the radii from layout attributes, onLayout caches the view's size, and onDraw
 * rebuilds a clip path from those cached values before the image draws inside it. Each corner
 * curve is quadratic, with its control point on the actual corner of the view.
 */
package com.telsavo.reader.ui.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.telsavo.reader.R;

public class CustomRoundImageView extends AppCompatImageView {
    /**
     * Marks a corner as unset: any corner radius equal to it falls back to cornerRadius.
     */
    public int defaultValue = 0;

    public int cornerRadius;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomRightRadius;
    public int bottomLeftRadius;
    public Path path = new Path();
    public float viewWidth;
    public float viewHeight;


    public CustomRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Below API 18, clipPath does not work on hardware-accelerated canvases, so on those
        // versions the view switches to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView);
        // These indices are positions in the CustomRoundImageView styleable array: 0 is the shared
        // radius, and 2, 4, 3 and 1 give the top-left, top-right, bottom-right and bottom-left
        // corners.
        cornerRadius = typedArray.getDimensionPixelOffset(0, defaultValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(2, defaultValue);
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(1, defaultValue);
        // A corner left at 0, including one set to 0 explicitly, takes cornerRadius; for example,
        // cornerRadius 8px with only topLeft set to 12px gives corners of 12, 8, 8 and 8.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = cornerRadius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = cornerRadius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = cornerRadius;
        }
        if (defaultValue == bottomLeftRadius) {
            bottomLeftRadius = cornerRadius;
        }
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int top = 0;
        int right = 0;
        int left = 0;

        // This is the room the corners need on each axis, using the larger radius on each side;
        // left corners of 10 and 4 with right corners of 6 and 6 give paddingW = 10 + 6 = 16.
        int paddingW = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int paddingH = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);

        // When the view is too small for its corners, meaning the width is below paddingW or the
        // height is not above paddingH, no clip is set and the image draws square; before the
        // first layout both sizes are 0, so nothing is clipped then either.
        if ((viewWidth >= paddingW) && (viewHeight > paddingH)) {
            path.reset();

            // The offsets top, right and left are all 0, and the path runs clockwise from the end
            // of the top-left curve: top edge, top-right curve, right edge, bottom-right curve,
            // bottom edge, bottom-left curve, left edge, then the top-left curve.
            path.moveTo(top + topLeftRadius, right);
            path.lineTo(top + viewWidth - topRightRadius, right);
            path.quadTo(top + viewWidth, right, top + viewWidth, right + topRightRadius);
            path.lineTo(top + viewWidth, right + viewHeight - bottomRightRadius);
            path.quadTo(top + viewWidth, right + viewHeight, left + viewWidth - bottomRightRadius, right + viewHeight);
            path.lineTo(top + bottomLeftRadius, right + viewHeight);
            path.quadTo(top + left, right + viewHeight, left, right + viewHeight - bottomLeftRadius);
            path.lineTo(top + left, right + topLeftRadius);
            path.quadTo(top + left, right + left, top + left + topLeftRadius, right + left);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // onDraw reads the size only from these fields, so they must be refreshed on every layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
