/*
 * Draws a horizontal dashed line along the view's top edge, taking dash length, gap and colour
 * from XML attributes. onMeasure stores how many dash periods fit in the measured width, and
 * onDraw uses that count.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telsavo.reader.R;

/**
 * 虚线组件
 * <p>
 * 用Canvas实现。根据自定义属性得到虚线的线段长度、间距、颜色==>循环画出虚线
 */
public class DottedLineView extends View {
    private Paint paint;

    private int dashLength = 0;
    private int gapLength = 0;

    private int lineColor;
    private int lineCount;

    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获得 属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DottedLineView);
        //线段长度、间距、颜色
        dashLength = (int) mTypedArray.getDimension(0, 20);
        gapLength = (int) mTypedArray.getDimension(1, 20);
        lineColor = mTypedArray.getColor(2, ContextCompat.getColor(context, R.color.gray21));

        //Paint 画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        // 加载结束
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //第一步 重新计算大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        lineCount = getDLineCount();
    }

    /**
     * 按宽度循环绘制虚线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //根据 自定义的 属性循环画 直线
        int start = 0, stop = 0;
        for (int i = 0; i < lineCount + 1; i++) {
            // 每段线的起点
            start = (dashLength + gapLength) * (i - 1);
            stop = start + dashLength;
            canvas.drawLine(start, 0, stop, 0, paint);
        }
        //计算最后一个点的 位置
        start = stop + gapLength;
        stop = start + dashLength;
        canvas.drawLine(start, 0, stop, 0, paint);
    }

    /**
     * 获得 需要画虚线的数量
     */
    private int getDLineCount() {
        return getMeasuredWidth() / (dashLength + gapLength);
    }
}
