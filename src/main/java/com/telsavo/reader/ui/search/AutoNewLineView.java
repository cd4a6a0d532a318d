/*
 * Lays out search keyword chips left to right, wrapping onto new rows, with the number of rows
 * capped by maxLines. renderItems inflates one chip per item, rotated to begin at a start index.
 * onMeasure sizes the view from the number of rows the chips need. onLayout places the chips and
 * records in lineItemCount how many of them fit. nextStartIndex and isAllShown read that count, so
 * they reflect the most recent layout pass. Together they let a caller page through the keywords
 * batch by batch. Background, row limit and hot highlighting come from the AutoNewLineView
 * styleable attributes.
 */
package com.telsavo.reader.ui.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;
import com.telsavo.reader.system.TelsaVoApp;

import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.ColorUtils;
import app.util4.DisplayUtils;

import java.util.List;

/**
 * 自适应换行显示标签的自定义view
 */
public class AutoNewLineView extends ViewGroup {
    /**
     * Read from attribute index 1. It defaults to Integer.MAX_VALUE, which means the rows are not
     * capped.
     */
    public final int maxLines;
    /**
     * Read from attribute index 2. When true, items whose hot type is 1 get the highlighted style
     * and the hot icon.
     */
    public final boolean highlightHotType;
    /**
     * Set by onLayout to one more than the index of the last child it placed. It keeps that value
     * until the next layout pass.
     */
    public int lineItemCount;
    /**
     * Changed only by nextStartIndex. The parameter of renderItems shadows this field and does not
     * update it.
     */
    public int startIndex;
    /**
     * Applied as left and right padding to every child in onMeasure, in pixels converted from
     * 12dp.
     */
    public final int horizontalPadding = DisplayUtils.dp2px(12);
    public final int verticalPadding = DisplayUtils.dp2px(7);
    public final int defaultBackgroundRes;
    public final Context context;
    public OnItemClickListener itemClickListener;

    public AutoNewLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNewLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by position 0, 1 and 2, so this relies on the order of entries in
        // the styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoNewLineView);
        // 0: 默认背景，1: 最大行数，2: 是否高亮热词
        defaultBackgroundRes = typedArray.getResourceId(0,
                R.drawable.bg_flex_item_r4);
        maxLines = typedArray.getInteger(1, Integer.MAX_VALUE);
        highlightHotType =
                typedArray.getBoolean(2, false);
        typedArray.recycle();
    }

    /**
     * 获取当前显示之后的下一行数据的开始索引
     *
     * @param data 数据源
     * @return 开始索引
     */
    public int nextStartIndex(List<SearchHotHistoryBean> data) {
        // With 10 items, a start of 0 and 6 items shown, this returns 6. On the next call 6 + 6 =
        // 12 is at least 10, so it returns 0 rather than wrapping to 2.
        startIndex += lineItemCount;
        if (startIndex >= data.size()) {
            startIndex = 0;
        }
        return startIndex;
    }

    /**
     * 判断是否全部显示
     *
     * @param data 数据源
     * @return true为全部显示
     */
    public boolean isAllShown(List<SearchHotHistoryBean> data) {
        // Returns false for null data, and true once the last layout placed at least as many chips
        // as there are items.
        return data != null && lineItemCount >= data.size();
    }

    /**
     * 渲染数据
     *
     * @param data       数据源
     * @param startIndex 渲染起始索引
     */
    public void renderItems(List<SearchHotHistoryBean> data, int startIndex) {
        // Old chips are removed first, so null or empty data leaves the view empty.
        removeAllViews();
        if (data == null || data.isEmpty()) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < data.size(); i++) {
            // The modulo renders every item exactly once, starting at startIndex. With 5 items and
            // a start of 3 the order is 3, 4, 0, 1, 2, and each click reports the item's index in
            // data, not its position on screen.
            final int index = (startIndex + i) % data.size();
            final SearchHotHistoryBean item = data.get(index);
            View view = inflater.inflate(R.layout.common_item_search_keyword, this, false);
            TextView textView = view.findViewById(R.id.tv_keyword);
            ImageView ivHot = view.findViewById(R.id.iv_hot);
            ConstraintLayout container = (ConstraintLayout) view.findViewById(R.id.container);
            textView.setText(item.getText());
            // Highlighting needs both the view attribute and a hot type of 1 on the item.
            if (highlightHotType && item.getHotType() == 1) {
                textView.setTextColor(ColorUtils.getColor(R.color.cFFFF004D));
                container.setBackgroundResource(R.drawable.bg_keyword_item2);
                ivHot.setVisibility(VISIBLE);
            } else {
                container.setBackgroundResource(defaultBackgroundRes);
                textView.setTextColor(ColorUtils.getColor(R.color.tui_title_text_color));
                ivHot.setVisibility(GONE);
            }
            textView.setIncludeFontPadding(false);
            ellipsizeText(textView, item);
            // The listener sits on the text view, not the whole chip.
            textView.setOnClickListener(v -> onItemClicked(index, item, v));
            addView(view);
        }
    }

    /**
     * 对文本进行字符超长省略处理
     *
     * @param textView 文本token控件
     * @param item     数据源
     */
    public final void ellipsizeText(TextView textView, SearchHotHistoryBean item) {
        String text = textView.getText().toString();
        // The limit is the full screen width, not this view's own width.
        float maxWidth = DensityUtil.getScreenWidth(TelsaVoApp.mApp);
        float textWidth = textView.getPaint().measureText(text);
        if (textWidth > maxWidth) {
            // breakText returns how many characters fit within maxWidth. The text keeps five fewer
            // than that and ends with two dots.
            int j = textView.getPaint().breakText(text, true,
                    maxWidth, null);
            textView.setText(text.substring(0, j - 5) + "..");
        } else {
            // Text that fits is set again from the item unchanged.
            textView.setText(item.getText());
        }
    }

    /*
     * 需要重写这个方法
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int layout_width = r - l;
        int left = 0;// 用来控制子控件的位置横坐标
        int top = 0;// 用来控制子控件的位置纵坐标
        // Current row number, starting at 1. It also drives each row's vertical position.
        int count = 1;// 用来记录横向一行children的数目
        // Raw pixel gaps that must match the ones used in onMeasure.
        int spacingWidth = 20;
        int spacingHeight = 20;
        for (int index = 0, len = getChildCount(); index < len; index++) {
            View child = getChildAt(index);
            // layout自由布局不需测量，如果需要测量，调用child.measure(width，height)
            // 注意measure方法在layout之前执行
            int width = child.getMeasuredWidth();
            // A chip wider than the view is clamped to the view width.
            if (width > layout_width) {
                width = layout_width;
            }
            int height = child.getMeasuredHeight();
            // 记录left最新的位置
            left += width + spacingWidth;
            // 换行，top变为自加
            if (left - spacingWidth >= layout_width) {
                // On reaching the row limit, placement stops. The remaining children are not laid
                // out, and lineItemCount keeps the count placed so far.
                if (count >= maxLines) {
                    break;
                }
                // The index 0 check stops an oversized first chip from leaving the first row
                // empty.
                if (index != 0) ++count;
                // left初始化只：表示一行横坐标d初始位置
                left = width + spacingWidth;
            }
            // left-width-spacing即是一行最左边的子View应该摆放的位置
            int l_ = left - width - spacingWidth;
            // top为自定义ViewGroup上下左右的上方坐标
            top = count * (height + spacingHeight) - spacingHeight;
            int t_ = top - height;
            // left为自定义ViewGroup上下左右的左方坐标，下面为摆放每一个子View的布局方法
            child.layout(l_, t_, left - spacingWidth, top);
            lineItemCount = index + 1;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);//设置宽度
        int spacingWidth = 20;//横向间距
        int spacingHeight = 20;//竖间距
        int cCount = getChildCount();
        int cTotleWidth = 0;
        int mCount = 1;
        int height = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // Padding is set again on every measure pass, before the child is measured.
            child.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);//设置子view的间距
            // A spec of 0 means UNSPECIFIED in both directions, so each chip takes its natural
            // size.
            child.measure(0, 0);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            cTotleWidth += cWidth + spacingWidth;//记录子View真实的宽度
            if (cTotleWidth > width) {//超出最大宽度  换行
                // The row count stops at maxLines, so the height never covers more rows than
                // onLayout will fill.
                if (mCount < maxLines && i != 0) ++mCount;
                // The running width restarts at the wrapped chip's width. Its spacing is added
                // when the next chip is counted.
                cTotleWidth = cWidth;//从下一个开始算
                // The height uses the latest child's height times the row count.
                height = (cHeight + spacingHeight) * mCount;//记录这个View的高度
            } else {
                height = (cHeight + spacingHeight) * mCount;//
            }
        }
        // Drops the trailing gap, so two rows of 60px give 160 - 20 = 140, matching the bottom
        // onLayout computes.
        if (cCount > 0) height -= spacingHeight;
        // The width is taken from the spec size whatever its mode.
        setMeasuredDimension(width, height);
    }

    public void setData(List<SearchHotHistoryBean> data) {
        renderItems(data, 0);
    }

    /**
     * 点击选项事件处理
     *
     * @param position 点击索引
     * @param item     点击数据
     */
    @SensorsDataInstrumented
    private void onItemClicked(int position, SearchHotHistoryBean item, View view) {
        // The click is tracked even when no listener is set.
        if(itemClickListener == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        itemClickListener.onItemClick(position, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnAutoNewLineItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, SearchHotHistoryBean item);
    }

}
