/*
 * Circular progress indicator. onDraw fills a background disc, draws an arc whose sweep is
 * progress/max of a full turn, and writes the percentage in the middle. Colors, widths, max,
 * showText and style come from XML attributes with defaults. setProgress clamps to max and calls
 * postInvalidate, and the getters and setters for max and progress are synchronized.
 */
package com.telsavo.reader.ui.shelf.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsavo.reader.R;

/**
 * 自定义环形进度条
 * 
 * 
 */
public class RoundProgressBar extends View {
	private Paint paint;
	private int circleColor;
	private int circleProgressColor;
	private int progressBackgroundColor;
	private int textColor;
	private float textSize;
	private float roundWidth;

	private int max;
	private int progress;
	private boolean showText;
	private int style;
	
	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		// Attributes absent from XML fall back to the default given in each call; the TypedArray
		// is recycled once read.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		
		//获取自定义属性和默认值
		circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleColor, Color.RED);
		circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleProgressColor, Color.GREEN);
		progressBackgroundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progressBackgroundColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progressTextColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_progressTextSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		showText = mTypedArray.getBoolean(R.styleable.RoundProgressBar_showText, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the width is used for both x and y, so the ring is centered only in a square view.
		int centre = getWidth() / 2; // 获取中心点坐标
		
		paint.setColor(progressBackgroundColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, centre, paint);
		
		// Leaves 4 px plus half the stroke inside the edge so the stroke is not clipped: width 100
		// and roundWidth 5 give radius 50 - 4 - 2.5 = 43.
		int radius = (int) (centre-4-roundWidth/2); // 半径
        
        paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 圆环所在的矩形区域
		// Style 0 strokes an arc clockwise from 12 o'clock. Style 1 fills a wedge from 3 o'clock
		// and draws nothing at zero progress.
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// A max of 0 skips the arc instead of dividing by zero. The sweep uses integer math:
			// progress 37 of 100 gives 13320/100 = 133 degrees.
			if (max > 0)
				canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0 && max > 0)
				canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
			break;
		}

		String text = progress+"%";
		// Text size is the width divided by the label length plus two: "37%" in a 100 px view
		// gives 20 px. The text is drawn white, centered, with its baseline half a text size below
		// center.
		int textSize = getWidth() / (text.length() + 2);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		int newWidth = (int) paint.measureText(text);// 获得宽度
		canvas.drawText(text, (getWidth() - newWidth) / 2, (textSize+getHeight())/2, paint); // 画出进度百分比
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// Negative progress throws; values above max are clamped to max before being stored.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
