package com.telsavo.reader.ui.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records grouped by month ("yyyyMM" keys): each month is a header row followed by its records.
 * The month keys and the map are the adapter's own; the set methods copy into them. When the last
 * row is shown and loading more is enabled, the listener is asked once for the next page.
 */
public abstract class BaseRecordAdapter extends BaseAdapter {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_MONTH = 0;
    private static final int TYPE_RECORD = 1;

    private final List<String> monthKeys = new ArrayList<String>();
    private final Map<String, List> recordsByMonth = new LinkedHashMap<String, List>();
    private boolean loadMoreEnabled = true;
    private OnLoadMoreListener onLoadMoreListener;

    public List<String> getMonthKeys() {
        return monthKeys;
    }

    public Map<String, List> getRecordsByMonth() {
        return recordsByMonth;
    }

    public void setMonthKeys(List<String> keys) {
        monthKeys.clear();
        monthKeys.addAll(keys);
    }

    public void setRecordsByMonth(Map<String, List> records) {
        recordsByMonth.clear();
        recordsByMonth.putAll(records);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** The text of one record row. */
    public abstract String getRecordText(Object record);

    @Override
    public int getCount() {
        int count = 0;
        for (String key : monthKeys) {
            List records = recordsByMonth.get(key);
            count += 1 + (records == null ? 0 : records.size());
        }
        return count;
    }

    /** A month key (String) for a header row, else the record. */
    @Override
    public Object getItem(int position) {
        for (String key : monthKeys) {
            if (position == 0) {
                return key;
            }
            position--;
            List records = recordsByMonth.get(key);
            int size = records == null ? 0 : records.size();
            if (position < size) {
                return records.get(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isMonthRow(position) ? TYPE_MONTH : TYPE_RECORD;
    }

    private boolean isMonthRow(int position) {
        for (String key : monthKeys) {
            if (position == 0) {
                return true;
            }
            List records = recordsByMonth.get(key);
            position -= 1 + (records == null ? 0 : records.size());
            if (position < 0) {
                return false;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean month = isMonthRow(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        Object item = getItem(position);
        if (month) {
            // "202405" is shown as "2024年05月".
            String key = (String) item;
            text.setText(key.length() == 6 ? key.substring(0, 4) + "年" + key.substring(4) + "月" : key);
        } else {
            text.setText(getRecordText(item));
        }
        if (position == getCount() - 1 && loadMoreEnabled && onLoadMoreListener != null) {
            loadMoreEnabled = false;
            onLoadMoreListener.onLoadMore();
        }
        return convertView;
    }
}
