/*
 * A filter group view holding two selectors and a container. reset clears both selectors by
 * selecting -1 and hides the container.
 */
package com.telsavo.reader.ui.search;

import android.widget.LinearLayout;

import common.app.core.ui.search.FiltrateSelector;

/**
 * 筛选分组项视图
 */
public class SearchFiltrateTypeView extends LinearLayout {
    public LinearLayout container;
    public FiltrateSelector firstSelector;
    public FiltrateSelector secondSelector;

    protected SearchFiltrateTypeView() {
        super(null);
    }

    public void setListener(OnTypeSelectListener listener) {
        
    }

    /**
     * 重置
     */
    public void reset() {
        // An index of -1 passed to each selector is what clears the current choice.
        firstSelector.select(-1);
        secondSelector.select(-1);
        container.setVisibility(GONE);
    }

    public interface OnTypeSelectListener {
    }

}
