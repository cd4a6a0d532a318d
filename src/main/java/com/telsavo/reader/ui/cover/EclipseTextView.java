/*
 * Lays out a string as wrapped lines and draws them on a canvas, folding to maxLine rows with an
 * ellipsis and an expand label, or showing every row with a collapse label. layoutText splits the
 * content into paragraphs, prepends textHeader to the first, breaks each paragraph with textPaint
 * into lines that fit contentWidth, and stores them in lines. onMeasure turns lines, maxLine and
 * isAllShow into an exact height, and onDraw paints the rows and records eclipseBounds around the
 * expand label for onTouchEvent to hit-test. The header, padding and text size are read at layout
 * time, so they should be set before setText.
 */
package com.telsavo.reader.ui.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.reader.page.ChapterPager;
import app.util4.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介：展开全部
 * 功能：超出最大行数时折叠显示；支持粗体头部；支持隐藏展开/收起按钮
 */

public class EclipseTextView extends View {

    /**
     * Appended to a truncated last visible row; getExtString also uses it to size the room that
     * row reserves.
     */
    private final String ELLIPSIS = "...";
    /**
     * Static, so setExpandText on any instance changes the label for every instance.
     */
    public static String expandText = "展开";
    //行间距
    public int lineSpacing;
    //初始化文本的大小
    public int textSize;
    //文本的颜色
    public int textColor = Color.parseColor("#2D3035");
    //头部文本的颜色
    public int headerColor = Color.parseColor("#2D3035");
    //省略文本的颜色
    public int eclipseColor = Color.parseColor("#80FFFFFF");
    //开始的X位置
    public int startX = 0;
    //开始的Y位置
    public int startY = 0;
    //左边界
    public int paddingLeft = 0;
    //右边界
    public int paddingRight = 0;
    //内容上下边距
    public int verticalPadding = 10;
    //收起状态下的底部额外边距
    public int extraBottom = 0;
    //是否全部显示
    public boolean isAllShow = false;
    //是否超过最大行数
    public boolean hasMoreLines = true;
    //收起的时候是不是满行了
    public boolean showCollapse = false;
    //画笔
    public Paint textPaint;
    //头部粗体画笔
    public Paint headerPaint;
    //省略画笔
    public Paint eclipsePaint;
    //默认展示的行数
    public int maxLine = 3;
    //屏宽
    public int screenWidth;
    public final Context context;
    //文本宽度
    public float contentWidth;
    //数据源
    public final List<String> lines = new ArrayList<>();
    //展开 的边界
    public final RectF eclipseBounds = new RectF();
    /**
     * Scratch rect that onDraw fills with the expand label's glyph bounds, measured from the
     * baseline.
     */
    public final Rect textBounds = new Rect();
    public View.OnClickListener clickListener;
    // 展开与收起按钮 显示
    public boolean showButton = true;
    // 头部（因处理自定义头部文本粗体效果，需指出头部文本）
    public String textHeader;

    public EclipseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public EclipseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Width reserved at the end of the last collapsed row: just the ellipsis when the button is
     * hidden, otherwise the ellipsis plus the expand label.
     */
    private String getExtString() {
        return isButtonHidden() ? ELLIPSIS : ELLIPSIS + expandText;
    }

    /**
     * Until onMeasure has run, viewWidth is 0 and the screen width stands in. A non-positive
     * content width returns early and keeps the previous lines. Blank paragraphs add no row,
     * because the inner loop skips empty text.
     */
    public final void layoutText(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                //尚未测量时宽度为0，以屏宽兜底
                if (viewWidth == 0) {
                    viewWidth = screenWidth;
                }
                contentWidth = viewWidth - paddingLeft - paddingRight;
                if (contentWidth <= 0) {
                    return;
                }
                String[] arrays = content.split("\r?\n");
                lines.clear();
                for (int i = 0; i < arrays.length; i ++) {
                    String text = arrays[i];
                    //添加头部粗体效果时
                    if (!TextUtils.isEmpty(textHeader) && i == 0) {
                        text = textHeader + text;
                    }
                    while (text != null && text.length() > 0) {
                        // breakText counts how many leading characters fit in contentWidth. A
                        // non-zero result from findBreakPosition replaces that count; zero keeps
                        // it.
                        int nextTextCount = textPaint.breakText(text, true, contentWidth, null);
                        int position = ChapterPager.findBreakPosition(text, nextTextCount);
                        if (position != 0) {
                            nextTextCount = position;
                        }
                        String lineText = text.substring(0, nextTextCount);
                        lines.add(lineText);
                        text = text.substring(nextTextCount);
                    }
                }
                // hasMoreLines is recomputed here for the new lines, and again in onDraw. If the
                // content was only line breaks, lines is empty and measureLastLine throws, which
                // the catch below absorbs.
                hasMoreLines = lines.size() > maxLine;
                // True when the last line plus the gap and collapse label would not fit in one
                // row, so onDraw puts the collapse label on an extra row of its own.
                showCollapse = isShowButton() && hasMoreLines && measureLastLine(true) > contentWidth;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapsed, or expanded with an inline label, gives size rows and size-1 gaps, e.g. 3 rows at
     * textSize 42 and spacing 27 with padding 45: 126+54+45 = 225. With showCollapse it adds one
     * row and one gap for the collapse label.
     */
    public final int calcContentHeight(int size){
        return hasMoreLines && isAllShow && showCollapse ? (size + 1) * textSize + size * lineSpacing + verticalPadding : size * textSize + (size - 1) * lineSpacing + verticalPadding;
    }

    /**
     * With isCollapse false and the button shown, only the four-space gap is added, giving the x
     * offset where onDraw puts the inline collapse label.
     */
    public final float measureLastLine(boolean isCollapse) {
        if (isButtonHidden()) {
            return textPaint.measureText(lines.get(lines.size() - 1));
        } else {
            return textPaint.measureText(lines.get(lines.size() - 1) + (isCollapse ? "    收起" : "    "));
        }
    }

    /**
     * 初始化默认属性
     */
    public final void initView() {
        //内边距
        paddingLeft = ScreenUtils.dp2px(context, 15);
        // Defaults are 15dp side and vertical padding, 9dp line spacing and 14dp text.
        // contentWidth starts from the full screen width until layoutText recomputes it from the
        // view width.
        paddingRight = ScreenUtils.dp2px(context, 15);
        verticalPadding = ScreenUtils.dp2px(context, 15);
        screenWidth = ScreenUtils.getScreenWidth(context);
        lineSpacing = ScreenUtils.dp2px(context, 9);
        contentWidth = ScreenUtils.getScreenWidth(context) - paddingLeft - paddingRight;
        textSize = ScreenUtils.dp2px(context, 14);
        extraBottom = ScreenUtils.dp2px(context, 0);
        // All three paints share one size, so widths measured with textPaint also place text drawn
        // with the header and label paints.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        //粗体头部
        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setTextSize(textSize);
        headerPaint.setColor(headerColor);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        eclipsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eclipsePaint.setColor(eclipseColor);
        eclipsePaint.setTextAlign(Paint.Align.LEFT);
        eclipsePaint.setTextSize(textSize);
    }

    /**
     * 展开 与 收起按钮显示
     */
    public final boolean isShowButton() {
        return showButton;
    }

    /**
     * 展开 与 收起按钮不显示
     */
    public final boolean isButtonHidden() {
        return !isShowButton();
    }

    /**
     * 设置文本和展开全部的颜色
     */
    public void setTextColors(int textColor, int eclipseColor) {
        // Only the fields and paints change; the new colours show on the next redraw.
        this.textColor = textColor;
        this.eclipseColor = eclipseColor;
        textPaint.setColor(textColor);
        eclipsePaint.setColor(this.eclipseColor);
    }

    public Paint getEclipsePaint(){
        return eclipsePaint;
    }

    public Paint getPaint(){
        return textPaint;
    }

    /**
     * 设置简介颜色、阅读更多颜色、作者颜色
     */
    public void setAllColors(int textColor, int eclipseColor, int headerColor) {
        this.textColor = textColor;
        this.eclipseColor = eclipseColor;
        this.headerColor = headerColor;
        textPaint.setColor(textColor);
        eclipsePaint.setColor(this.eclipseColor);
        headerPaint.setColor(this.headerColor);
    }

    /**
     * 展开按钮文案，点击事件
     */
    public void setExpandText(String text, View.OnClickListener clickListener) {
        // An empty label keeps the previous one. A non-null listener changes taps from toggling
        // anywhere to calling it only inside eclipseBounds.
        if (!TextUtils.isEmpty(text)) {
            expandText = text;
        }
        this.clickListener = clickListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //处理view上的文字超出部分
        boolean isExceeded = false;
        try {
            // Recomputed here so that a maxLine changed after layout still decides folding at draw
            // time.
            hasMoreLines = lines.size() > maxLine;
            startX = paddingLeft;
            // The first baseline sits one text size down, and each later row adds lineSpacing +
            // textSize, e.g. 42, 111, 180 for size 42 and spacing 27.
            startY = textSize;
            for (int i = 0; i < lines.size(); i++) {
                String lineText = lines.get(i);
                // On row maxLine-1 of a folded view, the row keeps contentWidth minus the
                // extension width. A wider row is cut to what fits and gets the ellipsis.
                // isExceeded is set even without a cut, so the loop stops after this row.
                if (hasMoreLines && !isAllShow && i == maxLine - 1) {
                    float textWidth = textPaint.measureText(lineText);
                    float extWidth = contentWidth - textPaint.measureText(getExtString());
                    isExceeded = true;
                    if (textWidth > extWidth) {
                        //获取文字超出位置
                        int nextTextCount = textPaint.breakText(lineText, true, extWidth, null);
                        lineText = lineText.substring(0, nextTextCount);
                        lineText = lineText + ELLIPSIS;
                    }
                }
                //头部样式处理
                if (!TextUtils.isEmpty(textHeader) && i == 0 && lineText.startsWith(textHeader)) {
                    float headerWidth = headerPaint.measureText(textHeader);
                    canvas.drawText(textHeader, startX, startY, headerPaint);
                    canvas.drawText(lineText.substring(textHeader.length()), startX + headerWidth, startY, textPaint);
                } else {
                    canvas.drawText(lineText, startX, startY, textPaint);
                }
                if (isExceeded) {
                    break;
                }
                // startY is not advanced after the final drawn row, so the button code below draws
                // on that row's baseline.
                if (i != lines.size() - 1) { // 不是最后一行了
                    startY += (lineSpacing + textSize);
                }
            }
            // When folded, the expand label is right-aligned on the last visible row. When
            // expanded, the collapse label either sits one row lower (showCollapse) or follows the
            // last line after a four-space gap.
            if (hasMoreLines && isShowButton()) {
                //超过最大行数时才需要显示展开/收起
                if (isAllShow) {
                    if (showCollapse) {
                        //展开后需要换行收起
                        canvas.drawText("收起", startX, startY + lineSpacing + textSize, eclipsePaint);
                    } else {
                        canvas.drawText("收起", startX + measureLastLine(false), startY, eclipsePaint);
                    }
                } else {
                    float width = textPaint.measureText(expandText);
                    float marginWidth = contentWidth - width;
                    canvas.drawText(expandText, startX + marginWidth, startY, eclipsePaint);
                    eclipsePaint.getTextBounds(expandText, 0, expandText.length(), textBounds);
                    // textBounds.top is negative, so the hit box reaches above the baseline. It is
                    // only refreshed while folded, and keeps its last values when expanded.
                    eclipseBounds.left = startX + marginWidth;
                    eclipseBounds.top = startY + textBounds.top;
                    eclipseBounds.right = startX + marginWidth + width;
                    eclipseBounds.bottom = startY + textBounds.bottom;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by onMeasure and read by layoutText, so text set before the first measure is wrapped
     * to the screen width.
     */
    public int viewWidth;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced with EXACTLY whatever the parent allows. A folded view counts at
        // most maxLine rows and adds extraBottom, and a non-positive result becomes 0.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int finalSize;
        if (isAllShow) {
            finalSize = calcContentHeight(lines.size());
        } else {
            finalSize = calcContentHeight(Math.min(lines.size(), maxLine));
        }
        if (finalSize <= 0) {
            finalSize = 0;
        } else if (!isAllShow) {
            finalSize += extraBottom;
        }
        int heightMeasureSpecDecor = MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightMeasureSpecDecor);
    }

    /**
     * Copy of the last ACTION_DOWN; the old copy is recycled before a new one is obtained.
     */
    public MotionEvent downEvent;
    public long downTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //不显示按钮时不处理点击
        if (isButtonHidden()) {
            return false;
        }
        if (hasMoreLines) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                downTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap means up within 200 ms of down and less than 10 px of movement on both
                // axes.
                long passTime = System.currentTimeMillis() - downTime;
                //如果是快速点击，且没有滑动
                if (passTime < 200
                        && Math.abs(downEvent.getX() - event.getX()) < 10
                        && Math.abs(downEvent.getY() - event.getY()) < 10) {
                    if (clickListener == null) {
                        setIsAllShow(!isAllShow);
                        //切换展开/收起
                        return true;
                    } else {
                        //点击区域是否在展开全部上
                        if (eclipseBounds.contains(event.getX(), event.getY())) {
                            //展开
                            clickListener.onClick(EclipseTextView.this);
                            return true;
                        }
                    }
                }
            }
            // With no listener, every event is claimed so the up reaches this view. With a
            // listener, only events inside the label's box are claimed, and the rest pass on.
            return clickListener == null || eclipseBounds.contains(event.getX(), event.getY());
        }
        return false;
    }

    /**
     * 默认展示的最大的行数
     */
    public void setDefaultMaxLine(int number) {
        // Does not re-lay out; showCollapse is only recomputed by layoutText.
        maxLine = number;
    }


    /**
     * 设置是否全部显示的展开和收起
     */
    public void setIsAllShow(boolean isShow) {
        isAllShow = isShow;
        requestLayout();
    }

    /**
     * 设置展示的行数
     */
    public void setMaxLine(int number) {
        this.setDefaultMaxLine(number);
        requestLayout();
    }

    /**
     * 屏幕宽度
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * 设置是否显示展开和收起
     */
    public void setShowButton(boolean bool) {
        showButton = bool;
        requestLayout();
    }

    /**
     * 设置content
     */
    public void setText(String newText) {
        // Wraps the text at once with the current width, then asks for a new measure so the height
        // follows the new line count.
        layoutText(newText);
        requestLayout();
    }

    /**
     * 粗体头部
     */
    public void setTextHeader(String text){
        // The header is prepended during layoutText, so it must be set before setText to take
        // effect.
        textHeader = text;
    }

    /**
     * 内边距（左、右、上下），单位dp，与initView的默认值同义
     */
    public void setEllipsisParams(int left, int right, int vertical) {
        // contentWidth is taken from the screen width here; the next layoutText replaces it with
        // one based on the view width.
        paddingLeft = ScreenUtils.dp2px(context, left);
        paddingRight = ScreenUtils.dp2px(context, right);
        verticalPadding = ScreenUtils.dp2px(context, vertical);
        contentWidth = screenWidth - paddingLeft - paddingRight;
        requestLayout();
    }

    /**
     * 设置文字大小，单位dp
     */
    public void setTextSize(int size) {
        // Updates all three paints together but does not re-wrap, so call it before setText.
        textSize = ScreenUtils.dp2px(context, size);
        textPaint.setTextSize(textSize);
        headerPaint.setTextSize(textSize);
        eclipsePaint.setTextSize(textSize);
    }
}
