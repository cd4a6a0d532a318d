/*
 * Wraps one banner page view together with its view type, its position and a cache of child views
 * keyed by id. inflate2 builds a holder from a layout, and findView fills the cache on the first
 * lookup of each id. setText2 uses findView to set text and returns the holder so calls can be
 * chained.
 */
package g.t.o.w.pager.banner;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

/**
 * 轮播图显示的holder
 */
public class BannerViewHolder {
    public View itemView;
    public SparseArray<View> views;
    public int viewType = 0;
    /**
     * Stays -1 until setPosition is called.
     */
    public int position = -1;

    public BannerViewHolder(Context context, View itemView) {
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    /**
     * 创建布局并填充内容
     */
    public static BannerViewHolder inflate2(Context context, ViewGroup group, @LayoutRes int layout, int type) {
        // attachToRoot is false, so the parent only supplies layout params. The type argument is
        // stored as the holder's viewType.
        View view = LayoutInflater.from(context).inflate(layout, group, false);
        BannerViewHolder holder = new BannerViewHolder(context, view);
        holder.viewType = type;
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 找指定id的View
     */
    public <T extends View> T findView(int id) {
        // A cached null counts as a miss, so an id absent from itemView is searched again on every
        // call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public int getViewType() {
        return viewType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 设置文字
     */
    public BannerViewHolder setText2(int id, CharSequence text) {
        // The id must name a TextView inside itemView; if no view is found, setText throws.
        TextView view = findView(id);  //查找布局中的文字的控件
        view.setText(text);
        return this;
    }
}
