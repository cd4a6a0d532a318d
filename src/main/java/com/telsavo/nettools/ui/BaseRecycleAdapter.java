/*
 * Generic list adapter base: subclasses fill each row through bindItem, while this class inflates
 * row layouts, can turn off holder recycling, and routes row clicks and long clicks to listeners
 * stored on the adapter. Callers assign context, items and either layoutId or typeSelector
 * directly before the list first asks for holders. When typeSelector is set, the value it finds
 * for a position serves as the view type, and onCreateViewHolder then inflates that view type as
 * the layout resource id.
 */
package com.telsavo.nettools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.filter.OnItemSelectListener;
import app.filter.OnItemLongClickListener;
import g.t.k.dialog.IndexFinder;
import net.dramevan.util.NetLog;

import java.util.List;

public abstract   class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public Context context;
    public List<T> items;
    public int layoutId;
    public IndexFinder<T> typeSelector;
    //是否可缓存，默认true, false ViewHolder不缓存
    public boolean recyclable=true;

    public OnItemSelectListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public BaseRecycleAdapter(){}

    /**
     * The click handlers read the listeners through these at event time, so a listener assigned
     * after holders exist still receives clicks.
     */
    public static OnItemSelectListener getItemClickListener(BaseRecycleAdapter ma) {

        return ma.itemClickListener;
    }
    public static OnItemLongClickListener getItemLongClickListener(BaseRecycleAdapter ma) {

        return ma.itemLongClickListener;
    }
   public abstract void bindItem(BaseViewHolder holder, T vo);
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (items == null || items.size()<=0) {
            return;
        }

        // This repeats the create-time call so that a holder built while recyclable was true is
        // still pinned once the flag turns false.
        if(!recyclable){
            holder.setIsRecyclable(false);
        }

        bindItem(holder, items.get(position));
        NetLog.log("onBindViewHolder---------绑定数据--" + position);

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (typeSelector != null) {
            // With a selector, the view type from getItemViewType is itself the layout id, and
            // layoutId is overwritten with whichever type was created last.
            layoutId = viewType;
        }
        View convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(convertView);
        if (!recyclable) {
            holder.setIsRecyclable(false);
        }
        //添加点击监听事件
        setItemListeners(holder);
        return holder;
    }


    //设置所有的点击监听事件
    public final void setItemListeners(final BaseViewHolder holder) {
        if (holder.getRootView() == null) {
            return;
        }
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (getItemClickListener(BaseRecycleAdapter.this) != null) {
                    // The position is read at click time, so it reflects moves since binding;
                    // RecyclerView reports NO_POSITION (-1) for a holder no longer bound, and that
                    // value is passed on unchanged.
                    int position = holder.getAdapterPosition();
                    getItemClickListener(BaseRecycleAdapter.this).onItemSelect(v, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });



        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getItemLongClickListener(BaseRecycleAdapter.this) != null) {
                    int position = holder.getAdapterPosition();
                    return getItemLongClickListener(BaseRecycleAdapter.this).onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (typeSelector != null) {
            return typeSelector.find(items, position);
        } else {
            return super.getItemViewType(position);
        }

    }
}
