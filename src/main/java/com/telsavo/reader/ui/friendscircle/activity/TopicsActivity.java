/*
 * A topic picker screen for one forum. On start it fetches the forum's hot topics and lists them.
 * Typing, the Enter key or the publish button runs a keyword search, and the results panel
 * replaces the hot list. Tapping a row in either list posts a TopicSelectedEvent on the default
 * EventBus and closes the screen. The search callbacks capture the keyword they were sent with and
 * compare it to the live input, so the screen only draws the newest query. initViews must run
 * before initData, because initData uses the input and lists that initViews looks up.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;
import com.telsavo.reader.event.TopicSelectedEvent;
import com.telsavo.reader.c.a.ResultCallback;
import com.telsavo.reader.c.a.TopicRequest;
import com.telsavo.reader.model.TopicsBean;
import com.telsavo.reader.model.TopicsHotBean;
import com.telsavo.reader.model.TopicsInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.view.ClearEditText;

import java.util.List;

import app.friends.adapter.HotTopicsAdapter;
import app.friends.adapter.TopicsAdapter;
import org.greenrobot.eventbus.EventBus;

/**
 * 话题选择页
 */
public class TopicsActivity extends BaseCircleActivity implements View.OnClickListener, ClearEditText.ClearEditListener {

    /**
     * Read from the "forumId" intent extra, which is 0 when absent, and sent with both the
     * hot-topic request and the search request.
     */
    private long forumId;

    private ClearEditText searchInput;
    private LinearLayout hotTopicsLayout;
    private PullToRefreshListView hotTopicsList;
    private HotTopicsAdapter hotTopicsAdapter;

    private LinearLayout searchResultLayout;
    private PullToRefreshListView searchResultList;
    private TopicsAdapter trendsAdapter;
    /**
     * Cached from the last successful hot-topic response and null until then; afterTextChanged
     * reuses it when the input is cleared, without fetching again.
     */
    private List<TopicsHotBean> hotTopics;

    @Override
    protected void initTitleBar() {
        setContentLayout(R.layout.activity_topics, 9);
        setTitleLayout(R.layout.title_topics);
    }

    @Override
    protected void initViews() {
        searchInput = findViewById(R.id.search_input);
        searchResultLayout = findViewById(R.id.ll_trend_layout);
        searchResultList = findViewById(R.id.listview);
        // Pull-to-refresh is turned off on both lists, so they act as plain scrolling lists.
        searchResultList.setMode(PullToRefreshBase.Mode.DISABLED);
        trendsAdapter = new TopicsAdapter(context, R.layout.item_topic_trend);
        searchResultList.setAdapter(trendsAdapter);
        hotTopicsLayout = findViewById(R.id.ll_hot_topics_layout);
        hotTopicsList = findViewById(R.id.hot_topics_list);
        hotTopicsList.setMode(PullToRefreshBase.Mode.DISABLED);
        hotTopicsAdapter = new HotTopicsAdapter(context, R.layout.item_topic_hot);
        hotTopicsList.setAdapter(hotTopicsAdapter);
    }

    @Override
    protected void initData() {
        forumId = getIntent().getLongExtra("forumId", 0);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        searchInput.setListener(this);
        searchInput.setOnKeyListener(new EnterKeyListener(searchInput));
        // 一点延迟调用键盘
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                showKeyBoard(searchInput);
            }
        }, 300);
        hotTopicsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot row is turned into a TopicsBean from its tid and content, so subscribers
                // get the same type as a search-result tap.
                TopicsHotBean hotBean = (TopicsHotBean) parent.getItemAtPosition(position);
                TopicsBean selectedTopic = new TopicsBean(hotBean.getTid(), hotBean.getContent());
                EventBus.getDefault().post(new TopicSelectedEvent(selectedTopic));
                // finish() below posts a second TopicSelectedEvent with a null topic, so
                // subscribers see the chosen topic and then null.
                finish();
            }
        });
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicsBean item = (TopicsBean) parent.getItemAtPosition(position);
                EventBus.getDefault().post(new TopicSelectedEvent(item));
                finish();
            }
        });
        loadHotTopics();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_button:
                finish();
                break;
            case R.id.tv_publish:
                // Trimming makes whitespace-only input count as empty, so a toast is shown instead
                // of a search.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    showToast("请输入话题");
                    return;
                }
                searchTopics();
                break;
            case R.id.network_for_error_txt:
                // The retry view reruns all of initData: it reads forumId again, sets every
                // listener again, schedules the keyboard again and reloads hot topics.
                initData();
                break;
            default: {
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit with non-blank text sends its own search; typing "abc" sends three requests,
        // and the keyword check in the callbacks drops the two older replies. Clearing the input
        // restores the cached hot list only if it is non-empty; otherwise the current panel stays.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            if (hotTopics != null && hotTopics.size() > 0) {
                showHotTopics(hotTopics);
            }
        } else {
            searchTopics();
        }
    }

    private void showHotTopics(List<TopicsHotBean> hotTopics) {
        hotTopicsLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        hotTopicsAdapter.setItems(hotTopics);
    }

    private void showSearchResults(List<TopicsBean> trends) {
        hotTopicsLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        trendsAdapter.setItems(trends);
        // The keyword is read when results are displayed; older responses were dropped, so it is
        // the query these results answer.
        String keyword = searchInput.getText().toString().trim();
        trendsAdapter.setKeyword(keyword);
        trendsAdapter.notifyDataSetChanged();
    }

    // 加载热门
    private void loadHotTopics() {
        // With no network the method returns silently, so no error view is shown and hotTopics
        // stays null.
        if (isNetworkUnavailable()) {
            return;
        }
        TopicRequest.getHotTopics(forumId, new ResultCallback() {
            @Override
            protected void onSuccess(Object result) {
                // The untyped result is cast to the response shape of the hot-topic request
                // without a check.
                handleHotTopicsResponse((ZHResponse<List<TopicsHotBean>>) result);
            }

            @Override
            protected void onError(Throwable error) {
                showErrorView();
            }

            protected void handleHotTopicsResponse(ZHResponse<List<TopicsHotBean>> rs) {
                // The content view is shown before the status check. A null response then returns
                // with nothing listed, while a non-null failed response switches to the error
                // view.
                showContentView();
                if (isSuccess(rs)) {
                    hotTopics = rs.getResult();
                    showHotTopics(hotTopics);
                } else {
                    if (rs == null) {
                        return;
                    }
                    showErrorView();
                }
            }
        });
    }

    private void searchTopics() {
        if (isNetworkUnavailable()) {
            return;
        }
        // Captured once per request and compared by both callbacks with the trimmed live input.
        final String keyword = searchInput.getText().toString().trim();
        TopicRequest.searchTopics(forumId, keyword, new ResultCallback() {
            @Override
            protected void onSuccess(Object result) {
                handleSearchResponse((ZHResponse<TopicsInfo>) result);
            }

            // A failure for the current keyword shows the empty view, like a failed response.
            @Override
            protected void onError(Throwable error) {
                // Because both sides are trimmed, a request for "book" still matches after the
                // user types "book " and its reply is handled.
                if (!keyword.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                showContentView();
                showEmptyView();
            }

            protected void handleSearchResponse(ZHResponse<TopicsInfo> rs) {
                // A response for an older keyword is dropped.
                if (!keyword.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                showContentView();
                if (isSuccess(rs)) {
                    TopicsInfo result = rs.getResult();
                    // A null result, a null trend list or an empty trend list all give the empty
                    // view rather than an empty results panel.
                    if (result == null || result.getTrends() == null || result.getTrends().size() == 0) {
                        showEmptyView();
                        return;
                    }
                    showSearchResults(result.getTrends());
                } else {
                    // A null response leaves the content view up without the empty view; only a
                    // non-null failure shows it.
                    if (rs == null) {
                        return;
                    }
                    showEmptyView();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every close posts an event with a null topic first, including the cancel button and a
        // close that follows a selection.
        EventBus.getDefault().post(new TopicSelectedEvent(null));
        super.finish();
    }

    /**
     * Runs a search when Enter goes down in the search box, after hiding the keyboard.
     */
    private class EnterKeyListener implements View.OnKeyListener {
        ClearEditText editText;

        EnterKeyListener(ClearEditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // The network check is repeated here so the user gets a toast; searchTopics alone
                // would return without any notice.
                if (isNetworkUnavailable()) {
                    showToast("请检查网络连接！");
                } else {
                    hideKeyBoard(editText);
                    searchTopics();
                }
            }
            // Returning false leaves the key event unconsumed, so the view's normal key handling
            // still runs.
            return false;
        }
    }

    /**
     * Starts the picker for the given forum. The id travels as the "forumId" extra that initData
     * reads back.
     */
    public static void launch(Context from, long forumId) {
        Intent intent = new Intent(from, TopicsActivity.class);
        intent.putExtra("forumId", forumId);
        from.startActivity(intent);
    }
}
