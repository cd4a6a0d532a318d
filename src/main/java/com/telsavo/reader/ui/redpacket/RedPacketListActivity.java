/*
 * Lists red packets for a book, a chapter or only the big ones, paged by the id of the last loaded
 * item. startActivity puts the filters into a Bundle, and initData reads them back, sets the
 * title, creates the adapter and sends the first request. requestRedPackets sends the filters and
 * the lastId cursor. A response replaces the list when the cursor is -1 and appends otherwise, and
 * fewer than 10 items ends paging. The book name in the title comes from the extra, then the local
 * BookDao, then a network lookup through bookCallback.
 */
package com.telsavo.reader.ui.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;

import com.telsavo.reader.db.BookDao;
import app.reader.core.event.LuckyGrabEvent;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import app.lordenia.list.LuckyBeanAdapter;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import app.util5.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketListActivity extends BaseCircleActivity {

    public PullToRefreshListView recordList;
    public LuckyBeanAdapter adapter;
    public int bookId;
    public String chapterId;
    public boolean onlyBigRedPackets;
    /**
     * Paging cursor; -1 means the first page and is sent as null.
     */
    public long lastId = -1;

    // 额外传入的书籍名称
    public String bookName;
    /**
     * 1 gives the title the book name plus "红包"; any other value keeps "大额红包". The value is also
     * passed to the adapter.
     */
    public int listType;

    /**
     * Used only when the book is neither in the extras nor in BookDao; on success it sets the name
     * and rewrites the title.
     */
    public ApiCallback<ZHResponse<BookBean>> bookCallback = new ApiCallback<ZHResponse<BookBean>>() {
        @Override
        public void onSuccess(ZHResponse<BookBean> response) {
            try {
                if (isSuccess(response) && response.getResult() != null) {
                    Book book = Book.castBookBeanToBook(response.getResult());
                    bookName = book.getName();
                    getTitleView().setText(listType == 1 ? bookName + "红包" : "大额红包");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    /**
     * Shortcut with no chapter and all red packets, not just the big ones.
     */
    public static void startActivity(Context context, int bookId, String bookName, int type) {
        startActivity(context, bookId, bookName, null, type, false);
    }

    /**
     * @param bookId 书id
     */
    public static void startActivity(Context context, int bookId, String bookName, String chapterId, int type, boolean onlyBigRedPacme) {
        // These keys must match the ones initData reads from the intent.
        Bundle bundle = new Bundle();
        bundle.putInt("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putString("chapterId", chapterId);
        bundle.putInt("redPacketListType", type);
        bundle.putBoolean("redPacketListOnlyBig", onlyBigRedPacme);
        ActivityNavigator.startWithBundle(context, RedPacketListActivity.class, bundle);
    }

    public final void loadMore() {
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            // Example: if the last item's id is 881, the next request sends lastId 881; with no
            // items the cursor is left unchanged.
            lastId = adapter.getItems().get(adapter.getItems().size() - 1).id;
        }
        requestRedPackets();
    }

    public final void requestRedPackets() {
        if (isNetworkUnavailable()) return;
        // A bookId of 0 or less and a negative lastId are sent as null, and the big-only flag as
        // "1" or "0".
        String bookId = this.bookId > 0 ? String.valueOf(this.bookId) : null;
        String chapterId = this.chapterId;
        String onlyBigRp = onlyBigRedPackets ? "1" : "0";
        String sLastId = this.lastId >= 0 ? String.valueOf(lastId) : null;
        AccountApi.getRedPacketList(
                bookId,
                chapterId,
                onlyBigRp,
                sLastId,
                new ApiCallback<ZHResponse<List<LuckyBean>>>() {
                    @Override
                    public void onSuccess(ZHResponse<List<LuckyBean>> response) {
                        // Responses for an activity that is no longer alive are ignored.
                        if (!ActivityUtils.isActivityAlive(RedPacketListActivity.this)) {
                            return;
                        }
                        if (isSuccess(response)) {
                            hideLoadingView();
                            boolean noMore = false;
                            if (response.getResult() != null && response.getResult().size() > 0) {
                                // lastId -1 replaces the list with the new page and any other
                                // value appends; an empty first page leaves the old items in
                                // place.
                                if (RedPacketListActivity.this.lastId >= 0) {
                                    adapter.addItems(response.getResult());
                                } else {
                                    adapter.update(response.getResult());
                                }
                                // A short page, for example 7 items, means there is nothing more
                                // to load.
                                if (response.getResult().size() < 10) {
                                    noMore = true;
                                }
                            } else {
                                noMore = true;
                            }
                            // No more data switches off pull-up and sets loading state 2 until the
                            // next pull-down resets the mode.
                            if (noMore) {
                                recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                recordList.setLoadingState(2);
                            }
                        } else {
                            // A response that is not a success is handled like a network error.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (ActivityUtils.isActivityAlive(RedPacketListActivity.this)) {
                            showErrorView();
                        }
                    }

                    // Runs after either outcome and ends the refresh indicator if the activity is
                    // still alive.
                    @Override
                    public void onFinish() {
                        if (ActivityUtils.isActivityAlive(RedPacketListActivity.this)) {
                            if (recordList != null) {
                                recordList.onRefreshComplete();
                            }
                        }
                    }
                });
    }

    /**
     * 响应抢红包事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGrabEvent(LuckyGrabEvent event) {
        if (event == null) {
            return;
        }
        if (event.status != LuckyGrabEvent.NO_STATUS) {
            // Updates the state of the item with the event's id; events with NO_STATUS are
            // skipped.
            adapter.updateLuckyBeanState(event.id, event.status);
        }
    }

    @Override
    public void initTitleBar() {
        setContentLayout(R.layout.activity_red_packet_list, 9);
        setTitleBar("大额红包", R.drawable.img_hongbao_54, -1);
    }

    @Override
    public void initViews() {
        // initData calls methods on recordList, so it must already be set here.
        recordList = (PullToRefreshListView) findViewById(R.id.grid);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        // Reads the extras written by startActivity, with defaults of 0, null and false when they
        // are missing.
        bookId = getIntent().getIntExtra("bookId", 0);
        chapterId = getIntent().getStringExtra("chapterId");
        bookName = getIntent().getStringExtra("bookName");
        listType = getIntent().getIntExtra("redPacketListType", 0);

        // The book name is looked up only for a real book id with no name passed in: BookDao
        // first, then the network when connected. The title below is set at once and set again if
        // bookCallback succeeds.
        if (bookId > 0 && TextUtils.isEmpty(bookName)) {
            Book book = BookDao.getInstance(this).getBook(bookId);
            if (book != null) {
                bookName = book.getName();
            } else {
                if (NetworkUtils.isConnected(this)) {
                    AccountApi.getBookInfo(bookId, bookCallback);
                }
            }
        }

        onlyBigRedPackets = getIntent().getBooleanExtra("redPacketListOnlyBig", false);

        getTitleView().setText(listType == 1 ? bookName + "红包" : "大额红包");


        adapter = new LuckyBeanAdapter(context, R.layout.lv_item_rp_record, listType);
        recordList.setMode(PullToRefreshBase.Mode.BOTH);
        recordList.setAdapter(adapter);
        //显示loading
        showLoadingView();

        // First request, with lastId still -1.
        requestRedPackets();

        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While the network is busy, the pull-down makes no request and only ends the
                // refresh after 300 ms; otherwise it resets mode and cursor and reloads the first
                // page.
                if (!NetworkUtils.isNetworkBusy(context)) {
                    recordList.setMode(PullToRefreshBase.Mode.BOTH);
                    lastId = -1;
                    requestRedPackets();
                } else {
                    recordList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordList.onRefreshComplete();
                        }
                    }, 300);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline no request ends the pull, so it is ended here before the next page loads.
                recordList.onRefreshComplete();
                loadMore();
            }
        });
        recordList.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more while the network is busy makes no request and sets loading state 4
                // instead.
                if (!NetworkUtils.isNetworkBusy(context)) {
                    loadMore();
                } else {
                    recordList.setLoadingState(4);
                }
            }
        });
    }
}
