/*
 * Draws a circular progress ring: a full circle in the track color and, over it, an arc starting
 * at the top and running clockwise whose sweep is progress / max of 360 degrees. Both colors are
 * resource ids resolved on each draw.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.openadsdk.adhost.R;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {

	public String txtHint2;

	public final Paint paint;

	public final RectF arcRect;

	public final Context context;

	public String txtHint1;

	public int progressColor = R.color.white;

	public int trackColor = com.telsavo.reader.R.color.std_progressbar_color;

	public int max = 100;

	public int progress = 0;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.arcRect = new RectF();
		this.paint = new Paint();
		TextPaint mTextPaint = new TextPaint();
	}

	public int getMax() {
		return this.max;
	}

	public String getmTxtHint1() {
		return this.txtHint1;
	}

	public String getmTxtHint2() {
		return this.txtHint2;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int defaultWidth = getWidth();
		int defaultHeight = getHeight();
		// A non-square view draws in a square of the shorter side, placed at the top left.
		if (defaultWidth != defaultHeight) {
			defaultWidth = Math.min(defaultWidth, defaultHeight);
			defaultHeight = defaultWidth;
		}
		this.paint.setAntiAlias(true);
		this.paint.setColor(getResources().getColor(this.trackColor));
		canvas.drawColor(Color.TRANSPARENT);
		this.paint.setStrokeWidth(8f);
		this.paint.setStyle(Paint.Style.STROKE);
		// The 4 px inset is half the 8 px stroke so the ring is not clipped; on an 80 px view the
		// arc rectangle runs from 4,4 to 76,76.
		this.arcRect.left = 4f;
		this.arcRect.top = 4.0F;
		this.arcRect.right = (defaultWidth - 4);
		this.arcRect.bottom = (defaultHeight - 4);
		canvas.drawArc(this.arcRect, -90.0F, 360.0F, false, this.paint);
		this.paint.setColor(this.context.getResources().getColor(this.progressColor));
		// The division is in float, so progress 25 of max 100 sweeps 90 degrees.
		canvas.drawArc(this.arcRect, -90.0F, (float) (this.progress) / this.max * 360.0F, false, paint);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		// Values above 100 are ignored even when max is larger, while negative values are
		// accepted.
		if (progress <= 100) {
			this.progress = progress;
			invalidate();
		}
	}

	/**
	 * postInvalidate lets a thread other than the UI thread request a redraw; this path has no
	 * upper limit on progress.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setmTxtHint1(String txtHint1) {
		this.txtHint1 = txtHint1;
	}

	public void setmTxtHint2(String txtHint2) {
		this.txtHint2 = txtHint2;
	}
}
