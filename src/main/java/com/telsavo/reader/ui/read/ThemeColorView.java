/*
 * Selectable theme swatch that draws a rounded rectangle filled with a colour or a scaled bitmap
 * resource, an optional outline ring, and a selected mark when selected. Clicks are debounced
 * through isClickTooFrequent, then toggle the selection and report the new state to the
 * OnSelectListener. circleColor and circleBackgroundDrawableId are used one at a time: a non-zero
 * colour wins, and a colour of 0 means the bitmap resource is drawn instead.
 */
package com.telsavo.reader.ui.read;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.ImageLoader2;

/**
 * 主题颜色选择
 */
public class ThemeColorView extends View {

	/**
	 * 选中回调
	 */
	private OnSelectListener selectListener;

	/**
	 * 布尔值 表示该颜色是否被选中
	 */
	private boolean selected;
	private long lastClickTime;
	private Paint fillPaint;
	private RectF rect = new RectF();
	private int cornerRadius;
	private int borderWidth;
	private int circleBackgroundDrawableId;
	private int selectedDrawableId;
	private int circleColor;
	private Paint ringPaint;
	private int ringColor = 0;
	/**
	 * 为true时，已选中状态下不响应点击
	 */
	private boolean locked = false;
	/**
	 * 快速点击的时间
	 */
	private final int debounceInterval = 300;

	public ThemeColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ThemeColorView, 0, 0);
		// Index 2 is the fill colour, 4 the background resource and 3 the ring colour. With
		// neither a colour nor a resource, the swatch falls back to yellow.
		circleColor = a.getColor(2, 0);
		if (circleColor == 0) {
			int bgId = a.getResourceId(4, 0);
			if (bgId != 0) {
				setCircleBackgroundDrawable(bgId);
			} else {
				circleColor = Color.YELLOW;
			}
		}
		ringColor = a.getColor(3, 0);
		a.recycle();
		setSelectedDrawableId(R.drawable.reader_menu_color_selected);

		borderWidth = DensityUtil.dp2px(context, 1);
		cornerRadius = DensityUtil.dp2px(context, 2);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClickTooFrequent()) {
					return;
				}
				// While locked, tapping an already selected swatch does nothing, so a click cannot
				// deselect it.
				if (locked && selected) {
					return;
				}
				// Assigns the toggled value, then setSelected stores it again, updates the View's
				// selected state and redraws. The listener receives the new value.
				setSelected(selected = !selected);
				if (selectListener != null) {
					selectListener.onSelect(v, selected);
				}
			}
		});
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.selected = selected;
		invalidate();
	}

	public void setCircleBackgroundColor(int color) {
		circleColor = color;
		circleBackgroundDrawableId = 0;
		invalidate();
	}

	public void setCircleBackgroundDrawable(int drawableId) {
		if (circleBackgroundDrawableId != drawableId) {
			// Clearing the colour is what sends onDraw into the bitmap branch.
			circleColor = 0;
			circleBackgroundDrawableId = drawableId;
			invalidate();
		}
	}

	public void setSelectedDrawableId(int drawableId) {
		if (selectedDrawableId != drawableId) {
			selectedDrawableId = drawableId;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		if (circleColor != 0) {
			fillPaint.setColor(circleColor);
			rect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
		} else {
			// Decoded on every draw. A resource id of 0, or one that is not a bitmap, yields null
			// and leaves the background undrawn.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					circleBackgroundDrawableId);
			if (bitmap != null) {
				Drawable bgDrawable = createCenteredDrawable(bitmap, w, h);
				bgDrawable.draw(canvas);
			}
		}
		drawRing(canvas);
		if (selected) {
			Drawable selectedDrawable = getResources().getDrawable(
					selectedDrawableId);
			if (selectedDrawable != null) {
				fitDrawableBounds(selectedDrawable, w, h);
				selectedDrawable.draw(canvas);
			}
		}
	}

	private void drawRing(Canvas canvas) {
		if (ringColor != 0) {
			if (ringPaint == null) {
				ringPaint = new Paint();
				ringPaint.setAntiAlias(true);
				ringPaint.setColor(ringColor);
				ringPaint.setStrokeWidth(borderWidth);
				ringPaint.setStyle(Paint.Style.STROKE);
			}
			// Drawn on the full bounds, one border width outside the fill, with the corner radius
			// grown by that width so its curve follows the fill's corners.
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, cornerRadius + borderWidth,
					cornerRadius + borderWidth, ringPaint);
		}
	}

	/**
	 * 当bitmap区域小于整个View的区域时，自动增大bitmap的范围，使bitmap自动填充view的区域
	 */
	private Drawable createCenteredDrawable(Bitmap bitmap, int availableWidth,
			int availableHeight) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Picks the larger scale needed to cover both dimensions, never below 1. Example: a 20x30
		// bitmap in a 40x40 view gives max(2, 1.33) = 2, so scale 2 is requested.
		float minimumScale = 1;
		if (bw < availableWidth) {
			minimumScale = (float) availableWidth / bw;
		}
		if (bh < availableHeight) {
			minimumScale = Math.max(minimumScale, (float) availableHeight / bh);
		}
		Bitmap newBitmap = bitmap;
		if (minimumScale != 1) {
			newBitmap = ImageLoader2
					.scaleBitmap(bitmap, minimumScale, new int[] { 0, 0, bw, bh });
		}
		Drawable drawable = new BitmapDrawable(getResources(), newBitmap);

		// Padding is raised to at least the border width. A bitmap larger than the view therefore
		// gets negative padding lifted to borderWidth and is squeezed into the inset box; in the
		// example above, both paddings become borderWidth.
		int horizontalPadding = (availableWidth - newBitmap.getWidth()) / 2;
		int verticalPadding = (availableHeight - newBitmap.getHeight()) / 2;
		if (horizontalPadding < borderWidth) {
			horizontalPadding = borderWidth;
		}
		if (verticalPadding < borderWidth) {
			verticalPadding = borderWidth;
		}
		drawable.setBounds(horizontalPadding, verticalPadding, availableWidth
				- horizontalPadding, availableHeight - verticalPadding);
		return drawable;
	}

	private void fitDrawableBounds(Drawable drawable, int availableWidth,
			int availableHeight) {
		int bw = drawable.getIntrinsicWidth();
		int bh = drawable.getIntrinsicHeight();
		// Centres the drawable at its intrinsic size, with the same minimum inset of borderWidth
		// on each side.
		int horizontalPadding = (availableWidth - bw) / 2;
		int verticalPadding = (availableHeight - bh) / 2;
		if (horizontalPadding < borderWidth) {
			horizontalPadding = borderWidth;
		}
		if (verticalPadding < borderWidth) {
			verticalPadding = borderWidth;
		}
		drawable.setBounds(horizontalPadding, verticalPadding, availableWidth
				- horizontalPadding, availableHeight - verticalPadding);
	}

	/**
	 * 选中 回调
	 */
	public void setmOnSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * 接口回调 用来监听是否被选中
	 */
	public interface OnSelectListener {
		void onSelect(View view, boolean selected);
	}

	/**
	 * 判断点击的时间差
	 */
	public synchronized boolean isClickTooFrequent() {
		long now = System.currentTimeMillis();
		// Only accepted clicks update lastClickTime. With clicks at 0, 200 and 350 ms, the second
		// is rejected and the third is accepted, both measured from the first.
		if (now - lastClickTime < debounceInterval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
