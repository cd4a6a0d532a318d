package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.telsavo.reader.utils.ViewUtils;

/**
 * 带阴影效果的图片控件，用来显示书籍的封面
 * 
 */
public class CoverImageView extends ImageView {
	/** 画笔 */
	private Paint paint = new Paint();
	/** 顶部边框阴影宽度 */
	private static int topInset;
	/** 右侧边框阴影宽度 */
	private static int borderRightInset;
	/** 右侧阴影宽度 */
	private static int shadowRightInset;
	/** 阴影路径和矩形区域 */
	private Path shadowPath;
	/**
	 * Both paths and the bitmap rectangle are built on the first draw that has a bitmap and are
	 * reused until the drawable bounds change.
	 */
	private Path borderPath;
	private Rect bitmapRect;
	/** Drawable bounds the paths were last built for */
	private Rect pathBounds;

	public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public CoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint.setAntiAlias(true);
		// Uses a software layer because clipPath is not supported on hardware-accelerated canvases
		// on older platform versions.
		ViewUtils.setSoftwareLayerType(this, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = this.getDrawable();
		if (drawable == null) {
			return;
		}
		Rect bounds = drawable.getBounds();
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof TransitionDrawable) {
			bitmap = ((BitmapDrawable) ((TransitionDrawable) drawable)
					.getDrawable(1)).getBitmap();
		}
		if (bitmap == null) {
			return;
		}
		// The insets come from the bounds of the current image. For example, bottom 200 gives
		// a top inset of max(10, 3dp), which is 10 on a 1x screen. Right 120 gives a border inset
		// of max(14.4, 5dp), which is 14.
		if (this.borderPath == null || !bounds.equals(pathBounds)) {
			pathBounds = new Rect(bounds);
			shadowPath = null;
			topInset = (int) Math.max(bounds.bottom * 0.05, TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext()
							.getResources().getDisplayMetrics()));
			borderRightInset = (int) Math.max(bounds.right * 0.12, TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext()
							.getResources().getDisplayMetrics()));
			borderPath = new Path();
			RectF rectF = new RectF(bounds.left, bounds.top + topInset,
					bounds.right - borderRightInset, bounds.bottom - topInset);
			borderPath.addRoundRect(rectF, 5, 5, Path.Direction.CW);
		}
		// Clips to the rounded white card, then outlines it with a 3px grey stroke.
		canvas.clipPath(borderPath);
		canvas.drawColor(Color.WHITE);
		paint.setColor(0xffa6a49f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		canvas.drawPath(borderPath, paint);
		if (this.shadowPath == null) {
			// The image is cut in more on the right than the card (0.15 against 0.12, 9dp against
			// 5dp). With right 120 that is 18 against 14, leaving a 4px strip of card as a shadow
			// edge.
			shadowRightInset = (int) Math.max(bounds.right * 0.15, TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getContext()
							.getResources().getDisplayMetrics()));
			shadowPath = new Path();
			bitmapRect = new Rect(bounds.left, bounds.top + topInset,
					bounds.right - shadowRightInset, bounds.bottom - topInset);
			RectF rect = new RectF(bitmapRect);
			shadowPath.addRoundRect(rect, 5, 5, Path.Direction.CW);
		}
		canvas.clipPath(shadowPath);
		// A null source rectangle means the whole bitmap is stretched into bitmapRect.
		canvas.drawBitmap(bitmap, null, bitmapRect, paint);
		// The paint is still in stroke style here, so this draws an outline around the image.
		canvas.drawPath(shadowPath, paint);
	}
}
