/*
 * Marks one child of this layout as selected and clears the rest.
 */
package common.app.core.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 筛选项选择器：一行筛选项，选中项处于 selected 状态
 */
public class FiltrateSelector extends LinearLayout {

    public FiltrateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中第 index 项，-1 表示不选
     */
    public void select(int index) {
        // Any index outside 0 to childCount-1 clears every child's selected state.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
