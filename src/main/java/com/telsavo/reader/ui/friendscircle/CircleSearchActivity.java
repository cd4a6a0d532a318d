/*
 * Runs a circle search screen: typing, the keyboard's send action, the search button or the retry
 * button each call search(), which runs one SearchCircleTask at a time and keeps only the newest
 * keyword asked for meanwhile. The task stores the server response in searchResponse on the
 * background thread, and its onPostExecute turns the response code into exactly one of three
 * states: result list, no-result view or fail view. When a task ends with a keyword waiting, it
 * starts a new search for it. Tapping a result opens the circle's detail screen.
 */
package com.telsavo.reader.ui.friendscircle;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.utils.BackgroundTask;
import com.telsavo.reader.utils.ConfigUtils;
import account.AccountManager;
import app.friends.adapter.CircleAdapter2;
import app.util4.ActivityNavigator;
import com.telsavo.reader.view.ClearEditText;

import java.util.List;

/**
 * 搜索
 */
public class CircleSearchActivity extends BaseCircleActivity implements
        View.OnClickListener, ClearEditText.ClearEditTextListener {

    /** 搜索结果 */
    private ZHResponse<List<CircleBean>> searchResponse;

    private ClearEditText searchEdit;
    private ListView resultList;
    private LinearLayout noResultView;
    private LinearLayout loadFailView;

    /**
     * The task now running or last run. search() starts a new one only when this is null or
     * finished, so one request at a time leaves this screen.
     */
    private CircleSearchActivity.SearchCircleTask searchTask;
    private CircleAdapter2 circleAdapter;
    private final Downloader api = new Downloader(this);
    /** Latest keyword asked for while a search task was still running. */
    private String pendingSearchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a page-view event with the analytics SDK each time the activity is created.
        MobclickAgent.onEvent(this,"circle_search_page");
    }

    @Override
    protected void initTitleBar() {
        setContentLayout(R.layout.activity_search, 6);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.fib_title_left).setOnClickListener(this);
        searchEdit = (ClearEditText) findViewById(R.id.cet_search_edit);
        resultList = (ListView) findViewById(R.id.search_list);
        resultList.setVisibility(View.GONE);
        noResultView = (LinearLayout) findViewById(R.id.search_no_result);
        noResultView.setVisibility(View.GONE);
        loadFailView = (LinearLayout) findViewById(R.id.load_fail_view);
        loadFailView.setVisibility(View.GONE);
        findViewById(R.id.btn_common_refresh).setOnClickListener(this);
        findViewById(R.id.search_text).setOnClickListener(this);

        // When a hint is configured, it becomes the field's hint, and 200 ms later the field takes
        // focus and opens the keyboard. Otherwise a fixed hint is set and the keyboard stays
        // closed.
        if (!TextUtils.isEmpty(ConfigUtils.getCircleSearchHint())) {
            searchEdit.setHint(ConfigUtils.getCircleSearchHint());
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchEdit.requestFocus();
                    showKeyBoard(searchEdit);
                }
            }, 200);
        } else {
            searchEdit.setHint("搜索圈子名称");
        }

        circleAdapter = new CircleAdapter2(CircleSearchActivity.this, R.layout.item_circle);
        // Tapping an item's follow control hides the keyboard and opens the circle detail screen,
        // passing the id under the key "circleId".
        circleAdapter.setListener(new CircleAdapter2.FollowListener() {
            @Override
            public void onFollowClick(long circleId) {
                hideKeyBoard(searchEdit);
                Bundle b = new Bundle();
                b.putLong("circleId", circleId);
                ActivityNavigator.startActivity(context, CirCleDetailActivity.class, b);
            }
        });
        resultList.setAdapter(circleAdapter);
        // The IME key is shown as send. The listener below also accepts done and a hardware Enter,
        // so any of these runs a search.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Enter counts only on its key-down event. A null event, as sent with soft
                // keyboard actions, skips the key check and relies on actionId.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // 网络不可用
                    if (isNetworkUnavailable()) {
                        showToast("请检查网络连接！");
                    } else {
                        // 隐藏键盘
                        hideKeyBoard(searchEdit);
                        // An empty field searches with the configured hint instead, so submitting
                        // without typing searches the suggested term.
                        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                            search(ConfigUtils.getCircleSearchHint());
                        } else {
                            search(searchEdit.getText().toString().trim());
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        searchEdit.setListener(this);

    }

    /**
     * With no network, the fail view is shown and no task starts. A call while a task is pending
     * or running is kept, and its keyword is searched once that task finishes.
     */
    private void search(String searchKey) {
        if (isNetworkUnavailable()) {
            showLoadFailView();
        } else {
            // Example: "a" starts a task; "ab" and then "abc" arrive while it runs, so
            // pendingSearchKey ends as "abc", which is searched when "a" finishes, and "ab" is
            // never sent.
            if (searchTask == null || searchTask.getStatus() == AsyncTask.Status.FINISHED) {
                searchTask = new CircleSearchActivity.SearchCircleTask(searchKey);
                searchTask.exe();
            } else {
                pendingSearchKey = searchKey;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onTextChanged(Editable textStr) {
        // Every non-blank edit searches, so typing feeds search() and its pending-key queue.
        // Clearing the field hides the list and the no-result view but leaves the fail view as it
        // was.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            noResultView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        } else {
            search(searchEdit.getText().toString().trim());
            // Keeps the field focused and editable after a search starts, so typing can go on.
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fib_title_left:
                hideKeyBoard(searchEdit);
                finish();
                break;
            case R.id.btn_common_refresh:
                // Retry searches the field's hint text, not what was typed.
                search(searchEdit.getHint().toString().trim());
                break;
            case R.id.search_text:
                hideKeyBoard(searchEdit);
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    search(ConfigUtils.getCircleSearchHint());
                } else {
                    search(searchEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three show methods makes exactly one of the fail view, the no-result view and
     * the result list visible.
     */
    private void showLoadFailView() {
        loadFailView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
    }

    private void showNoResultView() {
        loadFailView.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
    }

    private void showResultList() {
        loadFailView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * Carries one keyword. Its result travels through the activity's searchResponse field rather
     * than through the task's return value.
     */
    private class SearchCircleTask extends BackgroundTask<Void, Void, Integer> {

        private String keyword;

        SearchCircleTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // The response is stored in the activity field and read later in onPostExecute. If
                // the call throws, the field is cleared so the fail view is shown.
                searchResponse = api.searchCircle(keyword, "all");
            } catch (Exception e) {
                searchResponse = null;
                e.printStackTrace();
            }
            // The return value is always null; onPostExecute reads searchResponse instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
            // A keyword queued while this task ran is searched now. searchTask is cleared first,
            // so search() starts a fresh task without depending on this task's reported status.
            // pendingSearchKey is cleared before the call, so that key runs only once.
            if (pendingSearchKey != null) {
                String key = pendingSearchKey;
                pendingSearchKey = null;
                searchTask = null;
                search(key);
            }
        }

        protected void showResult(Integer result) {
            // A null response, as after a failed call, shows the fail view.
            if (searchResponse == null) {
                showLoadFailView();
            } else {
                // Code 200 carries the list; 5 opens the no-result view, 2 the fail view, and 7
                // goes to handleSessionExpired. Any other code changes no view, so the screen
                // keeps its previous state.
                switch (searchResponse.getCode()) {
                    case 200:
                        List<CircleBean> hasSearchCircles = searchResponse.getResult();
                        // An empty list shows the no-result view. A non-empty one replaces the
                        // adapter items, redraws them and scrolls back to the first row.
                        if (hasSearchCircles.size() == 0) {
                            showNoResultView();
                        } else {
                            showResultList();
                            circleAdapter.setItems(hasSearchCircles);
                            circleAdapter.notifyDataSetChanged();
                            resultList.setSelection(0);
                        }
                        break;
                    case 5:
                        showNoResultView();
                        break;
                    case 2:
                        showLoadFailView();
                        break;
                    case 7:
                        handleSessionExpired();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The session has expired: drops the account and starts the default login.
     */
    private void handleSessionExpired() {
        AccountManager.getInstance().logout();
        toLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when a detail
        // screen opens over it.
        hideKeyBoard(searchEdit);
    }
}
