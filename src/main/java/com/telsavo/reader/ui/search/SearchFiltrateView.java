package com.telsavo.reader.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.reader.net.CategoryParameterBean;
import com.telsavo.reader.net.bean.SearchInitFiltrateOptionBean;
import com.telsavo.reader.net.bean.SearchInitFiltrateType;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SearchInitSortOptionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of choices from the search set-up: first the sort options, then one row per filter type
 * (word count, serial status, vip ...). One choice is selected per row. A filter choice reports
 * every row's value by parameter name (and the chosen names, for tracking); a sort choice reports
 * the sort option.
 */
public class SearchFiltrateView extends LinearLayout {

    private final List<Row> rows = new ArrayList<>();
    private FiltrateChangeListener listener;

    public SearchFiltrateView(Context context) {
        this(context, null);
    }

    public SearchFiltrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(FiltrateChangeListener listener) {
        this.listener = listener;
    }

    public void setData(SearchInitResponse response) {
        removeAllViews();
        rows.clear();
        if (response == null) {
            return;
        }
        if (response.searchInitHSortInfo != null && response.searchInitHSortInfo.sortOptionList != null) {
            Row row = new Row(null, true);
            for (SearchInitSortOptionBean bean : response.searchInitHSortInfo.sortOptionList) {
                row.add(bean.name, bean.paramValue, bean);
            }
            addRow(row);
        }
        if (response.searchInitFiltrateInfo != null && response.searchInitFiltrateInfo.filtrateTypeList != null) {
            for (SearchInitFiltrateType type : response.searchInitFiltrateInfo.filtrateTypeList) {
                Row row = new Row(type.paramName, false);
                if (type.filtrateOptionList != null) {
                    for (SearchInitFiltrateOptionBean bean : type.filtrateOptionList) {
                        row.add(bean.name, bean.paramValue, null);
                    }
                }
                addRow(row);
            }
        }
        resetSelection();
    }

    /**
     * Selects the first choice of every row, without telling the listener.
     */
    public void resetSelection() {
        for (Row row : rows) {
            row.select(0);
        }
    }

    /**
     * Selects the choices that match the given values (sort by order, filters by parameter name),
     * without telling the listener.
     */
    public void setParameters(CategoryParameterBean parameterBean) {
        Map<String, String> values = new HashMap<>();
        values.put("totalWord", parameterBean.getTotalWord() + "");
        values.put("serialStatus", parameterBean.getSerialStatus() + "");
        values.put("vip", parameterBean.getVip() + "");
        for (Row row : rows) {
            row.select(row.values.indexOf(row.sort ? parameterBean.getOrder() : values.get(row.paramName)));
        }
    }

    private void addRow(final Row row) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < row.names.size(); i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(row.names.get(i));
            option.setGravity(Gravity.CENTER);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(row, index);
                }
            });
            row.views.add(option);
            line.addView(option);
        }
        scrollView.addView(line);
        addView(scrollView);
        rows.add(row);
    }

    private void onOptionClick(Row row, int index) {
        row.select(index);
        if (listener == null) {
            return;
        }
        if (row.sort) {
            listener.onSortChanged(row.sortOptions.get(index));
            return;
        }
        Map<String, String> filtrate = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        for (Row r : rows) {
            if (!r.sort && r.selected >= 0) {
                filtrate.put(r.paramName, r.values.get(r.selected));
                names.put(r.paramName, r.names.get(r.selected));
            }
        }
        listener.onFiltrateChanged(filtrate, names);
    }

    private static class Row {
        final String paramName;
        final boolean sort;
        final List<String> names = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        final List<SearchInitSortOptionBean> sortOptions = new ArrayList<>();
        final List<TextView> views = new ArrayList<>();
        int selected = -1;

        Row(String paramName, boolean sort) {
            this.paramName = paramName;
            this.sort = sort;
        }

        void add(String name, String value, SearchInitSortOptionBean sortOption) {
            names.add(name);
            values.add(value);
            sortOptions.add(sortOption);
        }

        void select(int index) {
            selected = index < views.size() ? index : -1;
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setSelected(i == selected);
            }
        }
    }

    public interface FiltrateChangeListener {
        /**
         * @param filtrate  every filter row's value by parameter name
         * @param copyright the chosen names by parameter name
         */
        void onFiltrateChanged(Map<String, String> filtrate, Map<String, String> copyright);

        void onSortChanged(SearchInitSortOptionBean searchInitSortOptionBean);
    }
}
