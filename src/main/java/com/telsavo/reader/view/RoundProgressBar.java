/*
 * Draws a round badge in one of three modes chosen by state: 0 draws nothing of its own, 1 draws a
 * filled disc with a waiting label, and 2 draws a filled disc with a progress arc or pie wedge
 * plus a numeric label. Colours, ring width, max and style come from styled attributes in the
 * constructor, and setMax, setProgress and setStateLoading change the values later. Both drawing
 * routines share one Paint, so each sets colour, style and text size before every draw call.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsavo.reader.R;

public class RoundProgressBar extends View {
	public Paint paint;
	
	public int circleColor, progressColor, backgroundColor, textColor; // 颜色
	public float textSize, roundWidth; // 尺寸
	public int max, progress, style;
	/**
	 * Selects what onDraw paints: 1 for waiting, 2 for progress, anything else nothing;
	 * setStateLoading is the only method here that sets it.
	 */
	public int state = 0;
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		paint = new Paint();
		// Attributes are read by index from this styled array, and any attribute the layout leaves
		// unset falls back to the default passed with it.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		circleColor = typedArray.getColor(2, 0xffff0000); // 圆环颜色
		progressColor = typedArray.getColor(3, 0xff00ff00); // 圆环进度颜色
		backgroundColor = typedArray.getColor(1, 0xff00ff00);
		textColor = typedArray.getColor(5, 0xff00ff00); // 中间进度百分比颜色
		textSize = typedArray.getDimension(6, 15); // 中间进度百分比字号
		roundWidth = typedArray.getDimension(4, 5); // 圆环宽度
		max = typedArray.getInteger(0, 100); // 最大进度
		typedArray.getBoolean(8, true);
		style = typedArray.getInt(7, 0); // 样式风格
		typedArray.recycle();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (state) {
		case 1:
			drawWaiting(canvas);
			break;
		case 2:
			drawProgress(canvas);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 绘制等待状态
	 */
	public final void drawWaiting(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		// The radius is half the width, so the disc fits inside the view only when the view is at
		// least as tall as it is wide.
		int radius = getWidth() / 2;
		
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(x, y, radius, paint);
		
		String text = "等待";
		// Text size scales with the view: an 80 px wide view gets 20 px text.
		int txt_size = width / 4;
		paint.setTextSize(txt_size);
		paint.setColor(0xffffffff);
		int text_width = (int) paint.measureText(text);
		int txt_pox = (width - text_width) / 2;
		// The baseline sits half a text size below the middle, which roughly centres the glyphs:
		// 80 px high with 20 px text gives a baseline at 50.
		int txt_poy = (height + txt_size) / 2;
		canvas.drawText(text, txt_pox, txt_poy, paint);
	}
	
	/**
	 * 绘制进度
	 */
	public final void drawProgress(Canvas canvas) {
		// The width is used for both centre coordinates and for the radius, so the layout assumes
		// a square view.
		int centre = getWidth() / 2;
		
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, centre, paint);
		
		// 外环半径
		int o_radius = (int) (centre - 4 - roundWidth / 2);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(progressColor);
		RectF oval = new RectF(centre - o_radius, centre - o_radius, centre + o_radius, centre + o_radius);
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic starting at the top and sweeping clockwise: progress 25 of max
			// 100 gives 90 degrees; the max check avoids dividing by zero, which setMax allows.
			if (max > 0)
				canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The pie wedge starts at the 3 o'clock position and is skipped entirely at zero
			// progress.
			if (0 != progress && max > 0) {
				canvas.drawArc(oval, 0, progress * 360 / max, true, paint);
			}
		}
		
		// The label shows the raw progress value with a percent sign, so it reads as a percentage
		// of max only when max is 100.
		String text = progress + "%";
		// Longer labels get smaller text: "25%" has 3 characters, so a 100 px view gives 100 / 5 =
		// 20 px.
		int txt_size = getWidth() / (text.length() + 2);
		paint.setTextSize(txt_size);
		paint.setColor(0xffffffff);
		// Reset to FILL because the arc step may have left STROKE set, which would draw only the
		// outlines of the glyphs.
		paint.setStyle(Paint.Style.FILL);
		int text_width = (int) paint.measureText(text);
		int txt_pox = (getWidth() - text_width) / 2;
		int txt_poy = (getHeight() + txt_size) / 2;
		canvas.drawText(text, txt_pox, txt_poy, paint);
	}
	
	/**
	 * 获取圆环颜色
	 */
	public int getCricleColor() {
		return circleColor;
	}
	
	/**
	 * 获取圆环进度颜色
	 */
	public int getCricleProgressColor() {
		return progressColor;
	}
	
	synchronized public int getMax() {
		return max;
	}
	
	synchronized public int getProgress() {
		return progress;
	}
	
	public float getRoundWidth() {
		return roundWidth;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public float getTextSize() {
		return textSize;
	}
	
	/**
	 * 设置圆环颜色
	 */
	public void setCricleColor(int color) {
		circleColor = color;
	}
	
	/**
	 * 设置圆环进度颜色
	 */
	public void setCricleProgressColor(int color) {
		progressColor = color;
	}
	
	synchronized public void setMax(int max) {
		// Negative values throw, but zero is accepted; drawProgress guards every division against
		// it.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		} else {
			this.max = max;
			return;
		}
	}
	
	synchronized public void setProgress(int pro) {
		if (pro < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		} else {
			// Values above max are clamped: with max 100, a call with 150 stores 100.
			if (pro > max) {
				pro = max;
			}
		}
		if (pro <= max) {
			progress = pro;
			// postInvalidate queues the redraw on the UI thread, so this setter may be called from
			// another thread.
			postInvalidate();
		}
	}
	
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	/**
	 * 设置加载状态
	 */
	public void setStateLoading(int progress) {
		// The state switches to progress before the argument is checked, so it changes even when
		// the call throws.
		state = 2;
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		} else {
			if (progress > max) {
				progress = max;
			}
		}
		if (progress <= max) {
			this.progress = progress;
			// A visible view is redrawn at once; otherwise forceLayout marks it for a fresh layout
			// on its next pass. invalidate must be called on the UI thread.
			if (isShown()) {
				invalidate();
			} else {
				forceLayout();
			}
		}
	}
	
	public void setTextColor(int color) {
		textColor = color;
	}
	
	public void setTextSize(float txtSize) {
		textSize = txtSize;
	}
	
}
