/*
 * Builds a vertical, centered panel that shows a book's download state with up to three children:
 * an optional icon for failure, a CircleProgressBar for progress, and a single-line status text.
 * Sizes, colors, the icon and the maximum come from styled attributes, and the panel starts
 * hidden. Each setState method makes the panel visible and shows one child: the icon on failure,
 * the text while waiting, the ring while loading. hide makes the whole panel GONE.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.reader.R;

import app.util.unicode.Logger;

/**
 * 书籍下载进度圆圈展示
 */
public class BookProgressView extends LinearLayout {

    public int progressColor;
    public CircleProgressBar progressBar;
    public float textSize;
    public TextView statusText;
    public float progressSize;
    public Drawable icon;
    public ImageView imageView;
    public Context context;

    /**
     * 下载进度最大值设置
     */
    public int maxProgress;

    public BookProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index from the styleable. The fallback ring size 20 is a raw pixel
     * value, the text falls back to 11 sp, and max defaults to 100.
     */
    public BookProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context =context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.BookProgressView);
        // Index 4 is the ring size, used later as both width and height of the progress bar.
        progressSize = ta.getDimension(4,20f);
        float ringWidth = ta.getDimension(2,6f);
        progressColor = ta.getColor(5,Color.GREEN);
        // The text size is kept in pixels: 11 sp at a scaled density of 2 becomes 22 px, which
        // initViews passes with COMPLEX_UNIT_PX so it is not scaled a second time.
        textSize = ta.getDimension(6,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,11f,getResources().getDisplayMetrics()));
        maxProgress = ta.getInteger(3,100);
        int ringColor = ta.getColor(0,Color.TRANSPARENT);
        icon = ta.getDrawable(1);
        ta.recycle();
        initViews();

    }

    /**
     * 初始化视图
     */
    public final void initViews(){
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.new_book_download_loading_bg));

        imageView = new ImageView(context);
        // The image view is always created but only added to the layout when an icon attribute was
        // given, so without one the failed state shows just the panel background.
        if(icon != null){
            imageView.setImageDrawable(icon);
            imageView.setVisibility(View.GONE);
            LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            addView(imageView,imageParams);
        }


        progressBar = new CircleProgressBar(context,null);
        // The max must be set before progress is drawn, since the ring's sweep is progress divided
        // by max.
        progressBar.setMax(maxProgress);
        progressBar.setProgress(0);
        // progressSize is a float dimension and the cast truncates, so 20.7 px becomes a 20 px
        // square.
        LayoutParams progressParams = new LayoutParams((int)progressSize, (int)progressSize);
        addView(progressBar, progressParams);


        statusText = new TextView(context);
        statusText.setTextColor(progressColor);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        statusText.setLines(1);
        statusText.setVisibility(GONE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        addView(statusText, textParams);
    }

    /**
     *
     * 设置书籍状态，为下载失败态
     */
    public void setStateFailed(){
        // The status text is set but stays hidden, so only the icon shows; progress is reset to 0
        // for the next download.
        setVisibility(VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        progressBar.setProgress(0);
        statusText.setText("下载失败");

        Logger.d("progress : setStateFailed");
    }

    /**
     * 隐藏进度视图
     */
    public void hide(){
        setVisibility(GONE);
    }

    /**
     * 设置书籍状态，为等待下载态
     */
    public void setStateWaiting(){
        setVisibility(VISIBLE);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);

        progressBar.setProgress(0);
        statusText.setText("等待下载");

        Logger.d("progress : setStateWaitting");
    }

    /**
     * 设置书籍状态,为加载中状态
     * @param progress 下载进度
     */
    public void setStateLoading(int progress){
        // progress goes straight to CircleProgressBar.setProgress, which ignores values above 100
        // whatever the max is.
        setVisibility(VISIBLE);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);

        progressBar.setProgress(progress);
        statusText.setText("下载中");

        Logger.d("progress : setStateLoading");
    }
}
