/*
 * Shelf cover image that draws an extra layer over the image according to coverState: nothing, a
 * centered icon over a darkened cover, a second centered icon, or a dark disc with a waiting
 * label. The show* methods set the state and the filter. setPressed applies the darkening filter
 * only in state 0, so it does not override them. The static sPaint is shared by every instance;
 * state 3 changes its text size and color while drawing and sets the color back to white.
 */
package com.telsavo.reader.ui.shelf.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsavo.reader.R;

/**
 * 书籍封面控件
 */
public class BookCoverImageView extends ImageView {

	private static final float PRESSED_ALPHA = 0.8F;
	private static final float PRESSED_BRIGHTNESS = 0.3F;
	private ColorMatrixColorFilter darkenFilter;
	private ColorMatrixColorFilter dimmerFilter;

	/** 0：普通图片；1：压暗并叠加图标；2：叠加图标；3：显示等待 */
	private int coverState = 0;
	private static Paint sPaint;
	private Bitmap stateOneBitmap;
	private Bitmap stateTwoBitmap;
	private int textSize = 30;

	public BookCoverImageView(Context context) {
		this(context, null);
	}

	public BookCoverImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public BookCoverImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColorFilters();

		// Created once for all instances; later constructors reuse it.
		if (sPaint == null) {
			sPaint = new Paint();
			sPaint.setStyle(Paint.Style.FILL);
			sPaint.setTextSize(textSize);
			sPaint.setColor(Color.WHITE);
			sPaint.setAntiAlias(true);
		}
		// The drawables must decode to BitmapDrawable, or these casts throw.
		stateOneBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.un_readed)).getBitmap();
		stateTwoBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.un_installed)).getBitmap();
	}

	public void showLoading() {
		coverState = 3;
		clearColorFilter();
	}

	public void showNormal() {
		coverState = 0;
		clearColorFilter();
	}

	public void showPressed() {
		coverState = 1;
		setColorFilter(darkenFilter);
	}

	public void showStateTwo() {
		coverState = 2;
		clearColorFilter();
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		int viewWidth;
		int viewHeight;
		int newWidth;
		int newHeight;
		int x;
		int y;
		switch (coverState) {
		case 0:
		default :
			break;
		case 1 :
			viewWidth = getWidth();
			viewHeight = getHeight();
			newWidth = stateOneBitmap.getWidth();
			newHeight = stateOneBitmap.getHeight();
			// Centers the icon: a 60x60 icon in a 200x300 view lands at (70,120). A negative
			// result, from an icon larger than the view, is clamped so the icon is pinned to the
			// top-left.
			x = (viewWidth - newWidth) / 2;
			y = (viewHeight - newHeight) / 2;
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			paramCanvas.drawBitmap(stateOneBitmap, x, y, sPaint);
			break;
		case 2 :
			viewWidth = getWidth();
			viewHeight = getHeight();
			newWidth = stateTwoBitmap.getWidth();
			newHeight = stateTwoBitmap.getHeight();
			x = (viewWidth - newWidth) / 2;
			y = (viewHeight - newHeight) / 2;
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			paramCanvas.drawBitmap(stateTwoBitmap, x, y, sPaint);
			break;
		case 3 :
			viewWidth = getWidth();
			viewHeight = getHeight();
			x = getWidth() / 2;
			y = getHeight() / 2;
			int radius = getWidth() / 3;
			sPaint.setColor(0xcc000000);// 半透明背景
			sPaint.setStyle(Paint.Style.FILL);
			sPaint.setAntiAlias(true);// 抗锯齿
			paramCanvas.drawCircle(x, y, radius, sPaint);// 画圆
			String str = "等待";
			// With the two-character label the size is width/4, for example 50 px in a 200 px
			// view. The baseline at (height+size)/2 sits half a text height below center, which
			// roughly centers the glyphs vertically.
			textSize = viewWidth / (str.length() + 2);// 让字体左右各空出一个字的位置
			sPaint.setTextSize(textSize);
			sPaint.setColor(Color.WHITE);
			newWidth = (int) sPaint.measureText(str);
			x = (viewWidth - newWidth) / 2;
			y = (viewHeight + textSize) / 2;// textSize = viewWidth /
											// (str.length()+2)
			paramCanvas.drawText(str, x, y, sPaint);
		}
	}

	@Override
	public void setPressed(boolean paramBoolean) {
		super.setPressed(paramBoolean);

		// In states 1 to 3 the filter chosen by show* stays, whatever the press state.
		if (coverState != 0)
			return;

		if (paramBoolean)
			setColorFilter(darkenFilter);
		else
			clearColorFilter();
	}

	/**
	 * darkenFilter scales red, green and blue by PRESSED_ALPHA (0.8) and keeps alpha; dimmerFilter
	 * scales them by PRESSED_BRIGHTNESS (0.3).
	 */
	private final void initColorFilters() {
		ColorMatrix localColorMatrix1 = new ColorMatrix();
		localColorMatrix1.set(new float[] { PRESSED_ALPHA, 0, 0, 0, 0, 0,
				PRESSED_ALPHA, 0, 0, 0, 0, 0, PRESSED_ALPHA, 0, 0, 0, 0, 0, 1,
				0 });
		darkenFilter = new ColorMatrixColorFilter(localColorMatrix1);

		ColorMatrix localColorMatrix2 = new ColorMatrix();
		localColorMatrix2.set(new float[] { PRESSED_BRIGHTNESS, 0, 0, 0, 0, 0,
				PRESSED_BRIGHTNESS, 0, 0, 0, 0, 0, PRESSED_BRIGHTNESS, 0, 0, 0,
				0, 0, 1, 0 });
		dimmerFilter = new ColorMatrixColorFilter(localColorMatrix2);
	}
}
