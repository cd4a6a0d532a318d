/*
 * Sizes an image view to the parent's width and a height that keeps the bitmap's aspect ratio,
 * capped at 400 dp. It does this by replacing its layout params whenever a bitmap is set.
 */
package com.telsavo.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util4.DensityUtils;
import app.util4.ScreenUtils;

/**
 * 自适应大小的图片 宽为 ViewWidth  高度有 最大值
 */
public class FitImageView extends AppCompatImageView {

    private Context context;
    /**
     * 图片宽度
     */
    private int fitWidth = 0;
    /**
     * 图片高度
     */
    private int fitHeight = 0;
    /**
     * 放大或缩小的倍数:调整后的图片和调整前的图片大小的比率
     */
    private float scale = 0;
    /**
     * 屏幕宽高 默认是屏幕宽
     */
    private int screenWidth;

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化数据
     */
    private void init(Context context) {
        this.context = context;
        // The context is cast to Activity, so the view must be inflated with an Activity context
        // or the cast throws.
        screenWidth = ScreenUtils.getScreenWidth((Activity) context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Any exception from setting or resizing is dropped, leaving the previous layout params in
        // place.
        try {
            super.setImageBitmap(bm);
            resizeToBitmap(bm);
        } catch (Exception e) {
        }

    }

    /**
     * 从Size入手 改变高度
     */
    public void resizeToBitmap(Bitmap bitmap) {
        Drawable draw = new BitmapDrawable(bitmap);
        //图片最大尺寸
        int fixHeight = DensityUtils.dp2px(context, 400.0F);
        // getWidth() is 0 before the first layout, so the screen width is used until then.
        float scale = ((float) (getWidth() > 0 ? getWidth() : screenWidth)) / (float) draw.getMinimumWidth();
        // Height is the bitmap's height times the view-to-bitmap width ratio. A 540 x 800 bitmap
        // in a 1080 px wide view gives scale 2 and 1600 px, which the cap cuts to 1200 px at
        // density 3.
        int setHeight = (int) (draw.getMinimumHeight() * scale);
        if (setHeight <= fixHeight) {
            fixHeight = setHeight;
        }
        // The new params carry no rules or margins from the layout XML.
        RelativeLayout.LayoutParams image_para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixHeight);
        setLayoutParams(image_para);
    }

}
