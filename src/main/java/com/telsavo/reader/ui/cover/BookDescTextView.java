/*
 * A text view that starts limited to three lines ending in an ellipsis. Each click flips expanded
 * and switches the line limit between unlimited and three.
 */
package com.telsavo.reader.ui.cover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 简介文字：默认折叠为三行并以省略号结尾，点击展开/收起。
 */
public class BookDescTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public BookDescTextView(Context context) {
        this(context, null);
    }

    public BookDescTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            expanded = !expanded;
            // Integer.MAX_VALUE works as no line limit, so the whole description shows when
            // expanded.
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }
}
