/*
 * Base for ListView adapters that keep a context and a data list. The list is never null, item ids
 * are simply positions, and subclasses only have to write getView.
 */
package com.telsavo.reader.ui.listen;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有上下文与数据列表，子类实现 getView。
 *
 * @param <T> 数据类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * 替换数据并刷新；null 视为空列表。
     */
    public void setData(List<T> data) {
        // Keeps the given list itself, so later changes to it show up after the next
        // notifyDataSetChanged.
        this.items = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
