/*
 * An image view that keeps its measured width and derives its height from a width:height ratio
 * stored as a keyed tag under the view's own id. The parsed ratio parts stay in the public
 * ratioWidth and ratioHeight fields after each measure pass.
 */
package com.telsavo.reader.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 根据tag里的长宽比例设置view尺寸<br/>
 * tag里保存图片占位符的尺寸，最终也是根据控件宽度，等比例计算尺寸；
 */
public class ResizeRoundImageView extends RoundImageView {

    public int ratioWidth;
    public int ratioHeight;
    public ResizeRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里其实就是调整一下高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int width = getMeasuredWidth();
            // A missing tag, text without a colon or a non-number throws here and is caught,
            // leaving the size from super.onMeasure.
            String tag = getTag(this.getId()).toString();
            String[] ratio = tag.split(":");
            ratioWidth = Integer.valueOf(ratio[0]);
            ratioHeight = Integer.valueOf(ratio[1]);
            // Example: width 300 and tag 3:4 give a height of 300 * 4 / 3 = 400.
            setMeasuredDimension(width, (int)(1.0f * width * ratioHeight / ratioWidth));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
