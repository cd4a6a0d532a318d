/*
 * Feeds a list view with book covers and names, and also reports the same books as exposure items
 * for impression tracking. updateBooks replaces the backing list and refreshes; getCount,
 * getExposureData and getView all read that list, so they show whatever list was last passed in.
 * getView reuses rows through a ViewHolder kept in the view tag and loads each cover with rounded
 * corners. It also wires a click that opens the book's cover page, sends a recommend-click event,
 * saves a bookDetail operation and records an exposure.
 */
package app.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.shelf.item.BookCoverImageView;

import analytics.events.EventTracker;
import app.card.rank.BookOperationCache;
import app.exposure.BookInfoItem;
import app.exposure.ExposureDataManager;
import app.exposure.ExposureItem;
import app.exposure.ExposureListProvider;
import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍封面列表适配器（带曝光埋点）。
 * 实现ExposureListProvider接口以提供曝光数据
 */
public class BookListAdapter extends BaseAdapter implements ExposureListProvider {

    /**
     * 书籍数据源。
     */
    public List<BookExtraInfoBean.BookInfo> bookList;
    /**
     * 布局填充器。
     */
    public final LayoutInflater inflater;
    /**
     * 上下文。
     */
    public final Context context;

    /**
     * 构造方法
     * @param context 上下文
     */
    public BookListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置书籍数据并刷新
     * @param bookList 书籍列表
     */
    public void updateBooks(List<BookExtraInfoBean.BookInfo> bookList) {
        // The caller's list is kept by reference, so later changes to it show up at the next
        // refresh. A null list is allowed and reads as empty in getCount and getExposureData.
        this.bookList = bookList;
        notifyDataSetChanged();
    }

    /**
     * 获取书籍列表
     * @return 书籍列表
     */
    public List<BookExtraInfoBean.BookInfo> getBookList() {
        return bookList;
    }

    /**
     * 获取数量
     * @return 数量
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list stays empty until the first updateBooks
        // call.
        return null == bookList ? 0 : bookList.size();
    }

    /**
     * 实现ExposureListProvider接口
     * @return 曝光数据列表
     */
    @Override
    public @NonNull List<ExposureItem> getExposureData() {
        List<BookExtraInfoBean.BookInfo> books = getBookList();
        // A null list gives a new empty list instead of null, which keeps the @NonNull return
        // promise.
        if (books == null) {
            return new ArrayList<>();
        }

        List<ExposureItem> exposureItems = new ArrayList<>();
        // 为每本书创建BookInfoItem
        for (BookExtraInfoBean.BookInfo book : books) {
            // Makes one BookInfoItem per book in list order, so three books give three exposure
            // items.
            exposureItems.add(new BookInfoItem(book));
        }

        return exposureItems;
    }

    @Override
    public Object getItem(int i) {
        return bookList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is also the id, so an id follows the slot and not the book when
        // updateBooks reorders the list.
        return i;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int pos, View view, ViewGroup parent) {
        BookExtraInfoBean.BookInfo item = bookList.get(pos);

        ViewHolder viewHolder;
        // A fresh row is inflated only when there is no recycled view to reuse. The holder stores
        // both child lookups in the tag, so recycled rows skip findViewById.
        if (view == null) {
            // With a null parent the layout file's root layout params are not applied; the lint
            // warning for this is suppressed above.
            view = inflater.inflate(R.layout.item_book_cover, null);
            viewHolder = new ViewHolder();
            viewHolder.cover = (BookCoverImageView) view.findViewById(R.id.bv_cover);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Loads the cover URL with rounding argument 6, which replaces whatever image a recycled
        // row showed before.
        ImageLoader.getInstance().loadRoundedImageNoListener(context, viewHolder.cover, item.getImageUrl(), 6);
        viewHolder.nameView.setText(item.getBookName());

        // A new listener is set on every bind, so a recycled row's cover opens the book now at pos
        // and not the one it showed earlier.
        viewHolder.cover.setOnClickListener(v -> {
            onCoverClick(pos, v);
        });

        return view;
    }

    @SensorsDataInstrumented
    private void onCoverClick(int pos, View v) {
        // Looks the book up again at click time, using the position captured when the row was
        // bound.
        BookExtraInfoBean.BookInfo item = (BookExtraInfoBean.BookInfo) getItem(pos);
        BookCoverActivity.startActivity(context, item.getBookId());

        // page_module is always bookDetail, and book_recommend_type is added when the book has a
        // source type.
        HashMap<String, String> customParams = buildTrackMap(item.getSourceType());
        // The position and book id are sent as strings, so position 2 becomes "2".
        EventTracker.trackRecommendClickSimple(context, "1001", pos + "",
                "book", null,
                item.getBookId() + "",
                null, customParams);

        BookOperationCache.BookOperationHelper helper = BookOperationCache.helper;
        // Saves a bookDetail operation for this book with an empty first argument and its source
        // type.
        helper.saveOperation(helper.createOperation("", "bookDetail", item.getBookId(),
                item.getSourceType()));

        // Records an exposure for the clicked book from its isCH flag, id and unique char id.
        ExposureDataManager.Companion.recordExposure(item.isCH(), item.getBookId(), item.getChUniqueCharId());

        // Reports the click to the Sensors auto-track helper last, after the app's own handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * @param sourceType 来源类型
     * @return 获取跟踪参数
     */
    public HashMap<String, String> buildTrackMap(String sourceType) {
        // A capacity of 2 fits the two entries at most that are put below.
        HashMap<String, String> trackMap = new HashMap<>(2);
        trackMap.put("page_module", "bookDetail");
        // A null or empty source type leaves the key out, so the map then holds page_module only.
        if (!TextUtils.isEmpty(sourceType)) {
            trackMap.put("book_recommend_type", sourceType + "");
        }
        return trackMap;
    }

    /**
     * Holds the cover and name views, found once per inflated row.
     */
    public static class ViewHolder {
        public BookCoverImageView cover;
        public TextView nameView;
    }
}
