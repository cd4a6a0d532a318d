/*
 * Lists the red packet types available for a book and opens the send screen for the type the user
 * taps. The screen is opened either with a book and chapter id (start) or in search mode
 * (startBySearch), where bookId starts at 0 until a BookSelectEvent supplies one. initData relies
 * on the views bound in initViews. loadRedPackets fetches the list for the current bookId; it runs
 * on entry, from the title refresh button and after a book is picked. A PayResultEvent closes the
 * screen.
 */
package com.telsavo.reader.ui.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;
import com.telsavo.reader.model.SendRedPacketBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.search.SearchBookActivity;

import app.shared.core.event.BookSelectEvent;
import app.event.PayResultEvent;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.lordenia.list.SendRedPacketAdapter;
import app.util4.ActivityNavigator;
import app.reader.core.util.stats.AnalyticsTracker;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendRedPacketActivity extends BaseCircleActivity {
    /**
     * 0 means no book is chosen yet; item taps are refused until it is set, either from the intent
     * or from a search selection.
     */
    public long bookId;
    public long chapterId;
    /**
     * 为 1 时显示书籍搜索入口
     */
    public int searchRedPacketType;

    public PullToRefreshListView listView;
    public SendRedPacketAdapter redPacketAdapter;
    public RelativeLayout searchLayout;
    public TextView bookNameView;
    public TextView ruleTextView;

    public static void start(Context context, long bid, long chapterId) {
        Bundle b = new Bundle();
        b.putLong("bookId", bid);
        b.putLong("chapterId", chapterId);
        ActivityNavigator.start(context, SendRedPacketActivity.class, b);
    }

    /**
     * No bookId is put in the bundle, so initData reads the default 0 and the user must pick a
     * book through the search entry.
     */
    public static void startBySearch(Context context, int searchRedPacketType) {
        Bundle b = new Bundle();
        b.putInt("searchRedPacketType", searchRedPacketType);
        ActivityNavigator.start(context, SendRedPacketActivity.class, b);
    }


    @Override
    public void initTitleBar() {
        setContentLayout(R.layout.friendscircle_after_red_packet, 9);
        setLeftButton("发红包", R.drawable.iconfont_back, -1);
        addOptionalTitleButton(R.drawable.iconfont_refresh, "书籍已不存在", null, null, true, null);
        initNoDataView(R.drawable.iconfont_box_b, getString(R.string.data_set), getString(R.string.pic_choose_book), null, null);
    }

    @Override
    public void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ruleTextView = (TextView) findViewById(R.id.tv_rule);
        bookNameView = (TextView) findViewById(R.id.book_name_text_view);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search_id);

        ruleTextView.setOnClickListener(v -> ActivityCommonWebView.startWithUrl(mContext, "https://wv.reader.example/app/redPacket/rulePage"));
        searchLayout.setOnClickListener(v -> SearchBookActivity.startActivity(mContext, 1));
        // Pull-to-refresh is switched off, so the title refresh button is the only manual way to
        // reload the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        redPacketAdapter = new SendRedPacketAdapter(mContext, R.layout.red_packet_item);
        listView.setAdapter(redPacketAdapter);
    }

    @Override
    public void initData() {
        // Each extra falls back to 0 when absent, so the two start methods each leave the other's
        // fields at 0.
        bookId = this.getIntent().getLongExtra("bookId", 0);
        searchRedPacketType = this.getIntent().getIntExtra("searchRedPacketType", 0);
        chapterId = this.getIntent().getLongExtra("chapterId", 0);


        // Only the value 1 makes the search entry visible; any other value leaves the layout's own
        // visibility untouched.
        if(searchRedPacketType == 1){
            searchLayout.setVisibility(View.VISIBLE);
        }
        showLoading();
        loadRedPackets();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Guards search mode before a book is picked, since the detail screen would otherwise
            // receive bookId 0.
            if (bookId == 0) {
                showToast("请选择要发红包的书籍！");
                return;
            }
            SendRedPacketBean item = (SendRedPacketBean) parent.getItemAtPosition(position);
            openDetail(item.getTypeId());
        });

        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            showLoading();
            loadRedPackets();
        });
    }

    /**
     * 打开红包具体发送界面
     *
     * @param typeId 红包类型
     */
    public final void openDetail(long typeId) {

        // Sends the current bookId, which may come from a search selection rather than the intent;
        // chapterId is 0 in search mode.
        Bundle b = new Bundle();
        b.putLong("redPacketType", typeId);
        b.putLong("bookId", bookId);
        b.putLong("chapterId", chapterId);
        ActivityNavigator.start(mContext, SendRedPacketDetailActivity.class, b);
    }

    public final void loadRedPackets() {
        // When offline, no request is sent and the error view is shown at once.
        if (!isNetworkUnavailable()) {
            AccountApi.getSendRedPacketList(bookId, new ResponseCallback<ZHResponse<List<SendRedPacketBean>>>() {
                @Override
                public void onError(ZHResponse<List<SendRedPacketBean>> zhResponse, int i) {
                    // The reply can arrive after the activity is finishing, so returning early
                    // keeps the callback from touching views that are being torn down.
                    if (isFinishing() || listView == null) {
                        return;
                    }
                    onNetworkStop();
                    showNetworkError();
                }

                @Override
                public void onSuccess(ZHResponse<List<SendRedPacketBean>> zhResponse, int i) {
                    try {
                        if (isFinishing() || listView == null) {
                            return;
                        }
                        onNetworkStop();
                        // The checks run in order: success, failure, no data, then any other
                        // non-null reply shows a network error. A null reply matches none of them
                        // and only stops the loading state.
                        if (isSuccess(zhResponse)) {
                            listView.setVisibility(View.VISIBLE);
                            List<SendRedPacketBean> result = zhResponse.getResult();
                            redPacketAdapter.setItems(result);
                        } else if (isFailure(zhResponse)) {
                            // In search mode a failure hides the list and shows the server message
                            // as a toast instead of the empty view.
                            if(searchRedPacketType == 1){
                                listView.setVisibility(View.GONE);
                                SendRedPacketActivity.this.showToast(zhResponse.getMessage());
                                return;
                            }
                            showEmptyView();
                        }  else if (isNoData(zhResponse)) {
                            showNoDataView();
                        } else if (zhResponse != null) {
                            showNetworkError();
                        }

                    } catch (Exception e) {
                        // Any exception while updating the views is printed rather than allowed to
                        // escape the callback.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showNetworkError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent e) {
        // The event's contents are not checked, so any payment result closes this screen.
        finish();
    }

    /**
     * 搜索书籍返回书籍名称和书籍id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchBookSuccEvent(BookSelectEvent e) {
        // Replacing bookId makes later item taps and openDetail use the selected book, and the
        // reload fetches that book's packet types.
        bookId = e.getBookId();
        String bookName = e.getBookName();
        bookNameView.setText(bookName);
        bookNameView.setTextColor(ContextCompat.getColor(mContext, R.color.main_yellow));
        loadRedPackets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is recorded on every resume, including each return from the search or detail
        // screens.
        AnalyticsTracker.trackPageView(mContext);
    }
}
