/*
 * Lets the user search other users by keyword, list the matches and pick one to mention. Each
 * edit, search-button tap or Enter press calls searchUsers, which sends the trimmed text to
 * ReaderApi.searchAtUsers and fills userAdapter from the reply. A reply is dropped when its
 * keyword no longer matches the field, so only the latest search reaches the list. Picking a row
 * posts an AtUserEvent carrying that user and closes the screen; every finish() also posts one
 * carrying null. initViews must run before initData, which wires listeners onto resultList and
 * searchInput.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.AtUserBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.view.ClearEditText;

import app.event.AtUserEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.AtUserAdapter;
import app.util4.SafeHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AtUserActivity extends BaseCircleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ClearEditText.InputListener {

    public AtUserAdapter userAdapter;
    public PullToRefreshListView resultList;
    public ClearEditText searchInput;

    /**
     * These static accessors let the anonymous callbacks and EnterKeyListener reach the activity's
     * members and methods through an explicit instance.
     */
    public static ClearEditText getSearchInput(AtUserActivity activity) {
        return activity.searchInput;
    }

    public static void hideSearchLoading(AtUserActivity activity) {
        activity.hideContent();
    }

    public static void showEmptySearchState(AtUserActivity activity) {
        activity.showRetry2();
    }

    public static AtUserAdapter getUserAdapter(AtUserActivity activity) {
        return activity.userAdapter;
    }

    public static void showSearchErrorState(AtUserActivity activity) {
        activity.showRetry2();
    }

    public static void triggerSearch(AtUserActivity activity) {
        activity.searchUsers();
    }

    @Override
    public void initViews() {
        resultList = (PullToRefreshListView) findViewById(R.id.result_list);
        // Pull-to-refresh is off; each search replaces the list instead of paging it.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        searchInput = (ClearEditText) findViewById(R.id.result_input);
    }

    /**
     * Returns early when checkNoNetwork reports true. On success with a non-empty list it replaces
     * the adapter items and keyword. On an empty or null list it calls showEmptySearchState; on a
     * non-null unsuccessful reply or an error it calls showSearchErrorState.
     */
    public final void searchUsers() {
        if (checkNoNetwork()) {
            return;
        }
        // Captured as a final local so the callbacks can compare it with whatever the field holds
        // when the reply arrives.
        final String keyword = searchInput.getText().toString().trim();
        ReaderApi.searchAtUsers(keyword, new LegacyApiCallback<ZHResponse<List<AtUserBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<AtUserBean>> response) {
                // Example: the user types "ab" and then "abc"; the reply for "ab" arrives while
                // the field holds "abc", so it returns here and leaves the list alone.
                if (!keyword.equals(getSearchInput(AtUserActivity.this).getText().toString().trim())) {
                    return;
                }
                hideSearchLoading(AtUserActivity.this);
                if (isSuccess(response)) {
                    List<AtUserBean> bean = response.getResult();
                    // 空布局 数据为空
                    if (bean == null || bean.size() == 0) {
                        showEmptySearchState(AtUserActivity.this);
                        return;
                    }

                    getUserAdapter(AtUserActivity.this).setItems(bean);
                    // Responses for an older keyword were dropped above, so this is the keyword
                    // these results answer.
                    getUserAdapter(AtUserActivity.this).setKeyword(keyword);
                    getUserAdapter(AtUserActivity.this).notifyDataSetChanged();

                } else if (response != null) {
                    showSearchErrorState(AtUserActivity.this);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!keyword.equals(getSearchInput(AtUserActivity.this).getText().toString().trim())) {
                    return;
                }
                hideSearchLoading(AtUserActivity.this);
                showSearchErrorState(AtUserActivity.this);

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Runs on every edit, so each non-empty change sends a new request; the stale-keyword check in
     * searchUsers discards the earlier replies.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 文本框的内容为空
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            if (userAdapter != null) {
                if (userAdapter.getItems() != null) {
                    // Clears the adapter's own list in place, so the rows vanish without a request
                    // when the field is emptied.
                    userAdapter.getItems().clear();
                    userAdapter.notifyDataSetChanged();
                }
            }
        } else {
            searchUsers();
        }
    }

    @Override
    public void finish() {
        // Listeners receive null when the screen closes without a pick, including from the back
        // button.
        AtUserEvent atUserEvent = new AtUserEvent(null);
        EventBus.getDefault().post(atUserEvent);
        super.finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.tv_search:
                String keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    // An empty or blank field shows a prompt instead of sending a request.
                    showToast2("请输入用户名");
                } else {
                    searchUsers();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's data comes from the adapter through the parent view.
        AtUserBean atUserBean = (AtUserBean) parent.getItemAtPosition(position);
        AtUserEvent atUserEvent = new AtUserEvent(atUserBean);
        EventBus.getDefault().post(atUserEvent);
        // finish() posts a second AtUserEvent with null, so subscribers get the chosen user
        // followed by a null event.
        finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void initData() {
        userAdapter = new AtUserAdapter(context, R.layout.item_search_at_user);
        resultList.setAdapter(userAdapter);
        resultList.setOnItemClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        searchInput.setListener(this);
        searchInput.setOnKeyListener(new EnterKeyListener(searchInput));
        // 300ms
        SafeHandler.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getSearchInput(AtUserActivity.this).requestFocus();
                showKeyBoard(getSearchInput(AtUserActivity.this));
            }
        }, 300);
    }

    @Override
    public void initTitleBar() {
        createContentView(R.layout.activity_at_user, 9);
        setTitleRes(2131493025);
    }

    public class EnterKeyListener implements View.OnKeyListener {

        public ClearEditText editText;

        public EnterKeyListener(ClearEditText editText) {
            this.editText = editText;
        }

        /**
         * Acts only on the key-down of Enter; other keys and the key-up pass through.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!checkNoNetwork()) {
                    hideKeyBoard(editText);
                    triggerSearch(AtUserActivity.this);
                } else {
                    showToast2("请检查网络连接！");
                }
            }
            // Returning false leaves the key event unconsumed, so the field still gets its normal
            // Enter handling.
            return false;
        }
    }
}
