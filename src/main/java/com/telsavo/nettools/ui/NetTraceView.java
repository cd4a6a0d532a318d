/*
 * Builds a vertical list of timing rows, one inflated row per entry of an ordered
 * name-to-milliseconds map. setTraces walks the map in its iteration order and hands each entry to
 * addTraceItem. addTraceItem labels the row, hides the connector of the final row and picks one of
 * two text colors from NetUtils.exceedsPreferenceLimit. Rows are only appended, so callers clear
 * old rows with removeAllViews before setting new traces.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telsavo.nettools.R;

import net.dramevan.util.NetUtils;

import java.util.LinkedHashMap;

public class NetTraceView extends LinearLayout {

    public Context context;

    public NetTraceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void setTraces(LinkedHashMap<String, Long> map) {
        int index = 0;
        for (String name : map.keySet()) {
            Long cost = map.get(name);
            // isLast is tested before the increment: with three entries, indexes 0, 1 and 2 give
            // true only for the third.
            boolean isLast = index == map.size() - 1;
            index++;
            // cost is unboxed into the long parameter, so every map value must be non-null.
            addTraceItem(name, cost, isLast);
        }
    }

    public final void addTraceItem(String name, long value, boolean isLast) {
        View view = LayoutInflater.from(context).inflate(R.layout.v, null, false);
        View bar = view.findViewById(R.id.D0);
        TextView nameView = view.findViewById(R.id.C0);
        View downLine = view.findViewById(R.id.J0);

        nameView.setText(new StringBuffer().append(name).append("消耗时间")
                .append(" : ").append(value).append("ms").toString());

        if (isLast) {
            downLine.setVisibility(View.GONE);
        } else {
            downLine.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(name) && NetUtils.exceedsPreferenceLimit(context, name, value)) {
            nameView.setTextColor(context.getResources().getColor(R.color.i));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.j));
        }

        addView(view);
    }


    public final void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }


    public NetTraceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
