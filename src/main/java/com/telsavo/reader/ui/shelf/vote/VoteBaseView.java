/*
 * Base RelativeLayout for vote views. It keeps its Context for color lookups and an integer view
 * type that defaults to 0.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;

//投票试图定义类型
public class VoteBaseView extends RelativeLayout {

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int viewType = 0;

    public Context context;

    public VoteBaseView(Context context) {
        this(context, null);
    }

    public VoteBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Reads the color through the stored Context's Resources; an id with no color makes Resources
     * throw NotFoundException.
     */
    public int resolveColor(@ColorRes int id) {
        return context.getResources().getColor(id);
    }

}
