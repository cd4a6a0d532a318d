/*
 * Backs the reading-history RecyclerView with two item layouts chosen by one adapter-wide
 * viewType: a single layout whose holder receives the ReadTrackListener for read, add-to-shelf and
 * book clicks, and a batch layout where tapping a row toggles its checkbox. Selection is kept by
 * position in selectedMap, and bookMap caches the shelf's books by id so each bind can tell
 * whether a row's book is already on the shelf. setData rebuilds both maps, appendData extends the
 * selection, and each batch tap reports the selection back through the listener.
 */
package com.telsavo.reader.ui.shelf.track;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.ReadTrackBean;
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter;

import app.bookshelf.ShelfManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> ActivityReadTrack 页面列表对应的 Adapter</p>
 *
 * <p>这里处理逻辑较为复杂的，因为这个列表的内部实现存在两种样式：</p>
 * <ul>
 *     <li>{@link com.telsavo.reader.ui.shelf.track.ShelfTrackSingleHolder}</li>
 *     <li>{@link com.telsavo.reader.ui.shelf.track.ShelfTrackBatchHolder}</li>
 * </ul>
 *
 * <p>因此需要处理：是否全选、选择的书籍数量、书籍是否已在书架中</p>
 */

public class ReadTrackAdapter extends BaseLoadMoreRecyclerAdapter<ReadTrackBean> {
    /**
     * Every content row returns this same type from getContentItemViewType, so changing it redraws
     * the whole list in the other layout.
     */
    static final int VIEW_TYPE_CONTENT_SINGLE = 100;
    /** 批量管理的列表项样式 */
    static final int VIEW_TYPE_CONTENT_BATCH = 101;

    public Context context;
    public LayoutInflater inflater;

    /** 当前列表项的样式 */
    public int viewType = VIEW_TYPE_CONTENT_SINGLE;

    public ReadTrackListener listener;

    /** 选择列表 */
    public SparseBooleanArray selectedMap;

    /** 书籍对应的 map */
    public Map<Integer, Book> bookMap;

    public ReadTrackAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, null);
    }

    public ReadTrackAdapter(Context context, RecyclerView recyclerView, ArrayList<ReadTrackBean> dataList) {
        super(context, recyclerView, dataList);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Both maps are built here so bindContentViewHolder never reads a null map.
        loadBookMap();
        initSelection();
    }

    /**
     * Replaces the map with a new one holding false for each current position; with no data it
     * stays empty, and SparseBooleanArray.get returns false for missing keys anyway.
     */
    public final SparseBooleanArray initSelection() {
        selectedMap = new SparseBooleanArray();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                selectedMap.put(i, false);
            }
        }

        return selectedMap;
    }

    /**
     * 重新加载书架中书籍的 bookId 与书籍的映射，用于判断列表中的书籍是否已在书架中。
     */
    public Map<Integer, Book> loadBookMap() {
        // The existing map instance is reused, so a reference handed out earlier sees the new
        // contents. Without a ShelfManager instance the map stays empty and every row shows as not
        // on the shelf.
        if (bookMap == null) {
            bookMap = new HashMap<>();
        } else {
            bookMap.clear();
        }

        if (ShelfManager.hasInstance()) {
            List<Book> books = ShelfManager.getExistingInstance().getBooks();
            for (Book book : books) {
                bookMap.put(book.getBookId(), book);
            }
        }

        return bookMap;
    }


    public void refreshData() {
        loadBookMap();
        notifyDataSetChanged();
    }

    /**
     * An empty list counts as all selected, since the loop never runs.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < getDataCount(); i++) {
            if (!selectedMap.get(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes only the entries that change, then redraws every row.
     */
    public void selectAll(boolean selected) {
        for (int i = 0; i < getDataCount(); i++) {
            if (selectedMap.get(i) != selected) {
                selectedMap.put(i, selected);
            }
        }

        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        // Redraws only when the type actually changes, so repeated calls with the same type, as
        // from MODE_SELECT_PART updates, cause no redraw.
        if (this.viewType != viewType) {
            this.viewType = viewType;
            notifyDataSetChanged();
        }
    }

    public void setListener(ReadTrackListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Selection is looked up by adapter position, and shelf state by the book id narrowed to
        // int to match bookMap's keys.
        ReadTrackBean readTrack = dataList.get(position);
        boolean selected = selectedMap.get(position);
        boolean inShelf = bookMap.containsKey((int) readTrack.getBookId());

        if (holder instanceof ShelfTrackSingleHolder) {
            ((ShelfTrackSingleHolder) holder).bind(readTrack, inShelf);
            ((ShelfTrackSingleHolder) holder).setClickListeners(listener, inShelf, readTrack);
        } else if (holder instanceof ShelfTrackBatchHolder) {
            ((ShelfTrackBatchHolder) holder).bind(readTrack, inShelf, selected);
            // 列表项的点击，是为了记录是否选择的状态
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The new state is the inverse of the checkbox's selected flag, which bind set
                    // from selectedMap; position is the one captured at bind time. Tapping the
                    // last unselected row of 4 makes isAllSelected true and reports (true, true,
                    // 4).
                    boolean flag = !((ShelfTrackBatchHolder) holder).checkBox.isSelected();
                    if (flag != selectedMap.get(position)) {
                        selectedMap.put(position, flag);
                        ((ShelfTrackBatchHolder) holder).checkBox.setSelected(flag);
                    }

                    if (isAllSelected()) {
                        listener.onSelectionChanged(true, true, getSelectedCount());
                    } else {
                        listener.onSelectionChanged(true, false, getSelectedCount());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type returns null.
        switch (viewType) {
            case VIEW_TYPE_CONTENT_SINGLE:
                return new ShelfTrackSingleHolder(context, inflater.inflate(R.layout.shelf_single_track, parent, false));
            case VIEW_TYPE_CONTENT_BATCH:
                return new ShelfTrackBatchHolder(context, inflater.inflate(R.layout.shelf_multi_track, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getContentItemViewType(int position) {
        return viewType;
    }

    /**
     * 追加数据，并同步选择状态
     *
     * @param books 追加数据
     */
    @Override
    public void appendData(List<ReadTrackBean> books) {
        // After the base class adds rows, syncSelection writes an entry for each position, keeping
        // earlier choices and marking new rows false. The listener always gets allSelected false
        // with the current count, so in batch mode the activity drops to the empty or partial mode
        // even if everything was selected before the new rows arrived.
        super.appendData(books);
        syncSelection();
        if (listener != null) {
            listener.onSelectionChanged(getContentItemViewType(0) == VIEW_TYPE_CONTENT_BATCH, false, getSelectedCount());
        }
    }

    /**
     * 设置数据，并重新加载书架映射、重置选择状态
     *
     * @param dataList 书籍列表
     */
    @Override
    public void setData(List<ReadTrackBean> dataList) {
        // Positions now refer to the new list, so old selections are dropped rather than carried
        // over.
        super.setData(dataList);
        loadBookMap();
        initSelection();
    }

    public List<ReadTrackBean> getSelectedItems() {
        // Collects selected beans in position order into a new list; it is empty when nothing is
        // selected.
        List<ReadTrackBean> books = new ArrayList<>();
        for (int i = 0; i < getDataCount(); i++) {
            if (selectedMap.get(i)) {
                books.add(dataList.get(i));
            }
        }

        return books;
    }

    /**
     * 获取单个书籍的操作
     */
    public interface ReadTrackListener {
        void onSelectionChanged(boolean batchMode, boolean allSelected, int selectedNum);

        /**
         * 处理列表中单个子内容的内部点击，即：立即阅读
         */
        void onReadNowClick(ReadTrackBean bean);

        /**
         * 处理列表中单个子内容的内部点击，即：添加书架
         */
        void onAddShelfClick(ReadTrackBean bean);

        void onBookClick(long bookId);
    }

    /**
     * Counts only positions below getDataCount, so stale entries past the end of the data are
     * ignored.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getDataCount(); i++) {
            if (selectedMap.get(i)) {
                count++;
            }
        }

        return count;
    }

    public final SparseBooleanArray syncSelection() {
        if (selectedMap == null) {
            selectedMap = new SparseBooleanArray();
        }

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                // get returns false for a missing key, so this keeps existing entries and adds
                // false ones for new positions.
                boolean selected = selectedMap.get(i);
                selectedMap.put(i, selected);
            }
        }

        return selectedMap;
    }

}
