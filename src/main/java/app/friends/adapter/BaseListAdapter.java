/*
 * Supplies a generic list adapter. getView inflates layoutId for each new row and hands the row to
 * the subclass's bindView, while items backs getCount and getItem. Subclasses fetch child views
 * through ViewCache.findView, which keeps a per-row SparseArray of id to view in the row's tag, so
 * repeated binds of a recycled row skip findViewById. update and setItems replace the data and
 * addItems extends it, and each of them calls notifyDataSetChanged so visible rows rebind.
 */
package app.friends.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器，自动处理viewholder模式
 * BaseListAdapter中提供数据绑定接口bindView，数据获取
 *
 * @param <T> 数据类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    /**
     * Null until update, addItems or setItems runs; getCount treats null as an empty list, but
     * getItem reads it directly.
     */
    public List<T> items;
    public LayoutInflater inflater;
    public int layoutId;
    /**
     * Row lookups through the shared cache; same as calling ViewCache statically.
     */
    public final ViewCache viewCache = new ViewCache();

    /**
     * 构造函数
     *
     * @param context 上下问
     */
    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                // Inflating with a null root means the layout root's layout_ attributes produce no
                // LayoutParams here, so the list applies its own defaults.
                convertView = inflater.inflate(layoutId, null);
            }
            bindView(position, convertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Refills the current list object in place, so if setItems earlier installed a caller's list,
     * that list is cleared and refilled too. A null argument leaves both the data and the view
     * unchanged.
     */
    public void update(List<T> items) {
        if (items == null) return;
        if (this.items == null) this.items = new ArrayList<>();
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 为ItemView绑定数据
     * 把当前position(位置)的数据,使用convertView(缓存View)展示在界面上
     *
     * @param position    索引
     * @param convertView 缓存View
     */

    public abstract void bindView(int position, View convertView);

    public void addItems(List<T> items) {
        if (items != null && items.size() > 0) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place, not the item in it.
        return position;
    }

    public static class ViewCache {
        @SuppressWarnings("unchecked")
        public static <V extends View> V findView(View convertView, int id) {
            // The cache lives in the row's plain tag, so bound rows must not use setTag(Object)
            // for anything else, or this cast fails.
            SparseArray<View> viewCache = (SparseArray<View>) convertView.getTag();
            if (viewCache == null) {
                viewCache = new SparseArray<>();
                convertView.setTag(viewCache);
            }

            View childView = viewCache.get(id);
            // A miss looks the child up once and stores it for later binds of the same recycled
            // row; a null result is stored too and is looked up again next time.
            if (childView == null) {
                childView = convertView.findViewById(id);
                viewCache.put(id, childView);
            }

            return (V) childView;
        }

        public static <V extends View> V findViewById(View convertView, int id) {
            return findView(convertView, id);
        }
    }

    /**
     * The same row cache under its other name.
     */
    public static class ViewHolder extends ViewCache {
        public static <V extends View> V get(View convertView, int id) {
            return findView(convertView, id);
        }
    }


}
