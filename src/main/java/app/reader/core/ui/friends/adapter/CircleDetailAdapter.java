/*
 * Adapter with a count of zero, so the list never asks it for a row; getItem gives null and
 * getView only hands back convertView.
 */
package app.reader.core.ui.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 圈子详情页、帖子详情页列表的适配器：内容都在列表头部（详情与分页），列表本身没有条目
 */
public class CircleDetailAdapter extends BaseAdapter {
    public final Context context;

    public CircleDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
