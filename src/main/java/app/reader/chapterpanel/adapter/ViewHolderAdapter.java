/*
 * Base BaseAdapter that keeps its items in a list and builds rows with a holder pattern. getView
 * inflates getLayoutId on first use, lets createHolder and initHolder find the row's views, and
 * stores the holder as the view's tag so recycled views reuse it. Each row is then filled by
 * fillData followed by bindItem, and the helpers resolve colors against the adapter's context and
 * skip null views.
 */
package app.reader.chapterpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<T,V> extends BaseAdapter {

    public Context context = null ;
    public List<T> items = new ArrayList<>() ;

    public ViewHolderAdapter(Context stx) {
        this.context = stx ;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    public T getItemAt(int position) {
        return items.size() > position ? items.get(position) : null ;
    }

    public void removeItem(T msg) {
        items.remove(msg);
    }
    // 布局资源
    public abstract int getLayoutId() ;

    // 创建Holder
    public abstract V createHolder() ;

    // 初始化Holder类型
    public abstract void initHolder(V holder,View container) ;

    // 视图填充
    public abstract void fillData(V holder,T item) ;

    // 视图绑定
    public abstract void bindItem(V holder,T item,int position) ;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @Nullable
    public T getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The position itself serves as the item id.
     */
    @Override
    public long getItemId(int id) {
        return id ;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inf = LayoutInflater.from(context);
        V holder = null ;
        // Only new rows create a holder; recycled rows must carry the holder tag set here.
        if (convertView == null) {
            convertView = inf.inflate(getLayoutId(), null) ;
            holder = createHolder() ;
            initHolder(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder = (V) convertView.getTag();
        }

        // fillData runs before bindItem, so bindItem's text and visibility changes come after the
        // colors are set.
        T sn = items.get(position) ;
        fillData(holder,sn);
        bindItem(holder,sn,position);
        return convertView;
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged.
     */
    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list) ;
    }

    /**
     * Same as the theme applier's helpers, except that colors resolve against this adapter's
     * context.
     */
    public void setViewsBackgroundColor(int resId, View... views) {
        for (View v:views) {
            if (v!=null){
                v.setBackgroundColor(ContextCompat.getColor(context, resId));
            }
        }
    }


    public void setViewsBackgroundResource(int resId, View... views) {
        for (View v:views) {
            if (v!=null){
                v.setBackgroundResource(resId);
            }
        }
    }


    public void setViewsImageResource(int resId, ImageView... views) {
        for (ImageView v:views) {
            if (v!=null) {
                v.setImageResource(resId);
            }
        }
    }


    public void setTextViewsColor(int resId, TextView... views) {
        for (TextView v:views) {
            if (v!=null){
                v.setTextColor(ContextCompat.getColor(context, resId));
            }
        }
    }
}
