// Stand-in for shizhefei's com.shizhefei.view.largeimage.LargeImageView: shows a (tall) image at the view's
// width and scrolls it vertically. The image is decoded once, sampled down so it fits in memory, instead of in
// tiles.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public class LargeImageView extends View {
    private static final int MAX_BITMAP_SIDE = 4096;

    private BitmapDecoderFactory factory;
    private Bitmap bitmap;
    private final Rect dst = new Rect();
    private final GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(0, clampScroll(getScrollY() + (int) distanceY));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * This stub decodes the whole image at once instead of in blocks. It doubles the sample until
     * each side fits in 4096 pixels, so a 10000-pixel-high image needs 4. A failure leaves the
     * view blank.
     */
    public void setImage(BitmapDecoderFactory factory) {
        this.factory = factory;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        scrollTo(0, 0);
        try {
            int[] size = factory.getImageInfo();
            int sample = 1;
            while (size[0] / sample > MAX_BITMAP_SIDE || size[1] / sample > MAX_BITMAP_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = factory.decode(options);
        } catch (Exception e) {
            bitmap = null;
        }
        invalidate();
    }

    private int scaledHeight() {
        if (bitmap == null || bitmap.getWidth() == 0) {
            return 0;
        }
        return (int) ((long) bitmap.getHeight() * getWidth() / bitmap.getWidth());
    }

    private int clampScroll(int y) {
        int max = Math.max(0, scaledHeight() - getHeight());
        return Math.max(0, Math.min(max, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int height = scaledHeight();
        int top = height < getHeight() ? (getHeight() - height) / 2 : 0;
        dst.set(0, top, getWidth(), top + height);
        canvas.drawBitmap(bitmap, null, dst, null);
    }
}
