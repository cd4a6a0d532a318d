/*
 * Runs a search screen that switches between loading, load-failed, history with hot words, live
 * suggestions and a tabbed result pager, by toggling panel visibility in the show methods, each of
 * which records a state code in viewState. On creation or a new intent it reads an optional
 * keyword and pager position, loads stored history from ChapterDao and requests hot words. An
 * intent keyword is typed in and searched only after that hot-word request succeeds. Typing or
 * focus shows history when the box is empty, or otherwise sends a throttled suggestion request.
 * Enter, the search button, a suggestion tap or a history or hot-word tap each reach submitSearch,
 * which records history and passes the keyword to the pager adapter, and the history list is
 * written back to the database on every pause.
 */
package com.telsavo.reader.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.search.SearchSuggestAdapter;
import app.util5.NetworkUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.reader.R;
import app.common.reader.db.ChapterDao;
import com.telsavo.reader.utils.LogUtils;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.bean.SearchAssociationBean;
import com.telsavo.reader.net.bean.SearchAssociationResponse;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import app.util4.DialogUtils;
import com.telsavo.reader.view.ClearEditText;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ZHTabLayout;
import com.telsavo.reader.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 搜索页
 */

public class SearchActivity extends BaseActivity implements ClearEditText.OnClearEditTextListener {
	private ListView associationListView;// 搜索联想词ListView
	private LinearLayout associationLayout;// 联想词布局
	private SearchSuggestAdapter associationAdapter;
	private AutoNewLineView hotKeywords;// 热门关键字
	private FilterImageButton leftButton;// 左侧返回按钮
	private ClearEditText searchEdit;// 搜索编辑框
	private ImageView historyDeleteButton;// 搜索历史删除
	private AutoNewLineView historyKeywords;// 历史关键字
	private LinearLayout historyKeywordsLayout;// 历史关键字布局
	private LinearLayout hotKeywordsLayout;// 热门关键字布局
	private LinearLayout historyHotsLayout;// 历史关键字和热门搜索
	private LinearLayout loadingLayout;// 加载中布局
	private LinearLayout loadFailLayout;// 加载失败布局
	private LinearLayout resultLayout;// 搜索结果布局
	/**
	 * In-memory history: saveHistory puts the newest entry at index 0, and onPause writes the
	 * whole list through ChapterDao.
	 */
	private List<SearchHotHistoryBean> historyList;
	private LinearLayout titleLayout;// 标题布局
	private ViewPager resultPager;
	private SearchPagerAdapter pagerAdapter;
	private ZHTabLayout tabLayout;
	/**
	 * Stays null until the hot-word request succeeds; saveHistory reuses a matching entry from
	 * here so its action and data1 carry into history.
	 */
	private ArrayList<SearchHotHistoryBean> hotWords;
	private Gson gson;
	private long lastRequestTime;// 上一次请求关联搜索时的系统事件
	private long requestInterval;// 请求关联搜索的时间间隔
	/**
	 * Compared with lastRequestTime in associationCallback: once a search is submitted after the
	 * latest suggestion request, this value is the larger one and a late suggestion reply is
	 * ignored.
	 */
	private long lastSearchTime;// 上一次提交搜索时的系统时间
	private View titleLine;// 标题栏线
	private final int stateLoading;// 加载中
	private final int stateLoadFailed;// 加载失败
	private final int stateHistory;// 显示搜索纪录
	private final int stateAssociation;// 显示搜索联想词
	private final int stateIdleFive;
	private final int stateIdleSix;
	private final int stateResult;// 显示搜索结果
	private final String TAG;
	private String keyword;
	/**
	 * Holds the code last written by a show method; before the first one it is 0, which
	 * onBackPressed treats like any state that closes the screen.
	 */
	private int viewState = 0;

	/**
	 * 本次搜索是否屏蔽对联想搜索的请求
	 * <p/>
	 * 当点击联想词或者历史搜索词时，会设置本属性为true，
	 * searchAssociation方法在执行时会检测本属性，而阻止向服务器请求联想搜索
	 */
	private boolean suppressAssociation = false;
	/**
	 * ViewPager初始位置
	 */
	private int initialPagerPosition = 0;

	/**
	 * These codes are what the show methods store in viewState; onBackPressed matches 7 and 4 as
	 * literals, so changing stateResult or stateAssociation here needs the same change there.
	 */
	public SearchActivity() {
		stateLoading = 1; // 加载中
		stateLoadFailed = 2;// 加载失败
		stateHistory = 3;// 显示搜索纪录
		stateAssociation = 4;// 显示搜索联想词
		stateIdleFive = 5;
		stateIdleSix = 6;
		stateResult = 7;// 显示搜索结果
		historyList = new ArrayList<>();
		gson = new Gson();
		lastRequestTime = 0;// 上一次请求关联搜索时的系统事件
		requestInterval = 300; // 请求关联搜索的时间间隔
		TAG = "SearchActivity";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must run before parseIntent, which reads getIntent(); otherwise the extras of
		// the earlier intent would be parsed again.
		setIntent(intent);
		parseIntent();
		loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_search, stateResult);
		setTitleLayout(R.layout.layout_search_title);
		// parseIntent and initViews must both precede loadData, which reads keyword and uses
		// searchEdit and resultPager.
		parseIntent();
		initViews();
		loadData();
	}

	/**
	 * 解析Intent
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keywords");
		initialPagerPosition = intent.getIntExtra("extraPagerPosition", 0);
	}

	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.ll_search_title);
		leftButton = (FilterImageButton) findViewById(R.id.fib_title_left);
		leftButton.setOnClickListener(this);
		searchEdit = (ClearEditText) findViewById(R.id.cet_search_edit);
		// 监听手机键盘的回车键
		searchEdit.setOnKeyListener(new EnterKeyListener(searchEdit));
		searchEdit.setListener(this);
		titleLine = findViewById(R.id.v_title_line);
		titleLine.setVisibility(View.INVISIBLE);

		resultLayout = (LinearLayout) findViewById(R.id.search_result);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_view);
		loadFailLayout = (LinearLayout) findViewById(R.id.load_fail_view);
		findViewById(R.id.btn_common_net_refresh).setOnClickListener(this);
		historyHotsLayout = (LinearLayout) findViewById(R.id.search_history_hots_words);
		findViewById(R.id.iv_search_history_delete).setOnClickListener(this);
		associationLayout = (LinearLayout) findViewById(R.id.search_association_words);
		historyKeywordsLayout = (LinearLayout) findViewById(R.id.ll_history_keywords);
		historyKeywords = (AutoNewLineView) findViewById(R.id.anlv_history_keyword);
		historyKeywords.setOnAutoNewLineItemClickListener(new ItemClickHandler());
		historyDeleteButton = (ImageView) findViewById(R.id.iv_search_history_delete);
		historyDeleteButton.setOnClickListener(this);
		hotKeywordsLayout = (LinearLayout) findViewById(R.id.ll_hot_keywords);
		hotKeywords = (AutoNewLineView) findViewById(R.id.anlv_hot_keyword);
		hotKeywords.setOnAutoNewLineItemClickListener(new ItemClickHandler());
		associationListView = (ListView) findViewById(R.id.lv_association_words);
		associationAdapter = new SearchSuggestAdapter(this);
		associationListView.setAdapter(associationAdapter);
		// Tapping a suggestion copies its word into the box and searches at once.
		associationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchAssociationBean bean = (SearchAssociationBean) associationListView.getItemAtPosition(position);
				if (bean.getWord() != null) {
					// Set before setText so the suggestion request that the text change would
					// trigger is consumed by searchAssociation instead of sent.
					suppressAssociation = true;
					searchEdit.setText(bean.getWord().toString().trim());
					submitSearch();
				}
			}
		});
		findViewById(R.id.search_text).setOnClickListener(this);
		/**
		 * 初始化搜索结果
		 */
		resultPager = (ViewPager) findViewById(R.id.vp_search);
		pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
		// Keeps up to three pages on each side of the current one alive, so switching between
		// result tabs does not rebuild their fragments.
		resultPager.setOffscreenPageLimit(3);
		resultPager.setAdapter(pagerAdapter);
		// 分页的间距
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		// The page gap is 10 dp in pixels; on a screen with density 3.0 this is 30 px.
		resultPager.setPageMargin(margin);
		resultPager.addOnPageChangeListener(pageChangeListener);
		tabLayout = (ZHTabLayout) findViewById(R.id.tl_search);
		tabLayout.setmTabVisibleCount(3);
		tabLayout.setupWithViewPager(resultPager);
	}

	private void loadData() {
		// With no keyword from the intent, focus and the keyboard are requested after 200 ms
		// instead of at once.
		if ( TextUtils.isEmpty(keyword) ) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchEdit.requestFocus();
					showKeyBoard(searchEdit); // 显示输入法
				}
			}, 200);
		}
		// The loading panel stays until hotWordsCallback replaces it with history, a failure view
		// or results.
		showLoading();
		loadHistory();
		Downloader.initSearchHotWords(this, hotWordsCallback);
		resultPager.setCurrentItem(initialPagerPosition);

	}

	/**
	 * 加载搜索记录
	 */
	private void loadHistory() {
		// 从数据库中载入历史记录
		List<SearchHotHistoryBean> dbHistoryList = ChapterDao.getInstance(TelsaVoApp.mApp).getSearchHistory();
		// A null or empty database result hides the history section and leaves historyList
		// unchanged.
		if ( dbHistoryList != null && dbHistoryList.size() > 0 ) {
			historyList.clear();
			historyList.addAll(dbHistoryList);
			historyKeywords.setData(dbHistoryList);
			historyKeywordsLayout.setVisibility(View.VISIBLE);
		} else {
			historyKeywordsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTextChanged(Editable s) {
		// An empty or all-space box goes back to history; any other text asks for suggestions,
		// subject to the throttle and the suppress flag.
		keyword = searchEdit.getText().toString().trim();
		if ( TextUtils.isEmpty(keyword) ) {
			showHistory();
		} else {
			searchAssociation();
		}
	}

	@Override
	public void onFocusChanged(View v, boolean hasFocus) {
		// Only gaining focus acts; losing focus leaves the current panel in place.
		if ( hasFocus ) {
			keyword = searchEdit.getText().toString().trim();
			if ( TextUtils.isEmpty(keyword) ) {
				showHistory();
			} else {
				searchAssociation();
			}
		}
	}

	/**
	 * Every show method sets all five panels, so exactly one is visible afterwards; the title line
	 * is shown in every state except results.
	 */
	public void showLoading() {
		titleLine.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadFailLayout.setVisibility(View.INVISIBLE);
		resultLayout.setVisibility(View.INVISIBLE);
		historyHotsLayout.setVisibility(View.INVISIBLE);
		associationLayout.setVisibility(View.INVISIBLE);
		viewState = stateLoading;
	}

	protected void showLoadFailed() {
		titleLine.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadFailLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.INVISIBLE);
		historyHotsLayout.setVisibility(View.INVISIBLE);
		associationLayout.setVisibility(View.INVISIBLE);
		viewState = stateLoadFailed;
	}

	private void showHistory() {
		titleLine.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadFailLayout.setVisibility(View.INVISIBLE);
		resultLayout.setVisibility(View.INVISIBLE);
		historyHotsLayout.setVisibility(View.VISIBLE);
		associationLayout.setVisibility(View.INVISIBLE);
		viewState = stateHistory;
	}

	private void showAssociation() {
		titleLine.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadFailLayout.setVisibility(View.INVISIBLE);
		resultLayout.setVisibility(View.INVISIBLE);
		historyHotsLayout.setVisibility(View.INVISIBLE);
		associationLayout.setVisibility(View.VISIBLE);
		viewState = stateAssociation;
	}

	private void showResult() {
		titleLine.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadFailLayout.setVisibility(View.INVISIBLE);
		resultLayout.setVisibility(View.VISIBLE);
		historyHotsLayout.setVisibility(View.INVISIBLE);
		associationLayout.setVisibility(View.INVISIBLE);
		viewState = stateResult;
	}

	/**
	 * Response to the hot-word request made in loadData and by the refresh button.
	 */
	public TextHttpResponseHandler hotWordsCallback = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			showLoadFailed();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			try {
				if ( TextUtils.isEmpty(content) ) {
					showToast(getResources().getString(R.string.sys_error));
					showLoadFailed();
				} else {
					ZHResponse<ArrayList<SearchHotHistoryBean>> entity = new ZHResponse<>();
					entity = entity.fromJson(content, new TypeToken<ZHResponse<ArrayList<SearchHotHistoryBean>>>() {
					});
					// Any code other than 200 counts as failure, and the toast shows the result
					// field as text.
					if ( entity.getCode() != 200 ) {
						showLoadFailed();
						showToast(String.valueOf(entity.getResult()));
						return;
					}
					hotWords = entity.getResult();
					hotKeywords.setData(hotWords);
					showHistory();
					// A keyword passed in the intent is searched only here, so when the hot-word
					// request fails it is never submitted.
					if ( !TextUtils.isEmpty(SearchActivity.this.keyword) ) {
						suppressAssociation = true;
						searchEdit.setText(SearchActivity.this.keyword);
						submitSearch();
					}
				}
			} catch (Exception e) {
				showLoadFailed();
				showToast(getResources().getString(R.string.sys_error));
				e.printStackTrace();
			}
		}
	};
	/**
	 * 请求联想关键词回调
	 */
	public TextHttpResponseHandler associationCallback = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			// A failed suggestion request returns to history only while no search has been
			// submitted since it was sent.
			if ( lastSearchTime < lastRequestTime ) {
				showHistory();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			try {
				if ( TextUtils.isEmpty(content) ) {
					showToast(getResources().getString(R.string.sys_error));
					showLoadFailed();
				} else {
					// Suggestions are applied only if they were requested after the last submitted
					// search; a reply arriving after the user already searched would otherwise
					// hide the results.
					if ( lastSearchTime < lastRequestTime ) {
						SearchAssociationResponse search = gson.fromJson(content, SearchAssociationResponse.class);
						associationAdapter.setAssociations(search.getR(), keyword);
						showAssociation();
					}
				}
			} catch (Exception e) {
				showLoadFailed();
				showToast(getResources().getString(R.string.sys_error));
				e.printStackTrace();
			}
		}
	};

	private void searchAssociation() {
		// The flag covers one call only and is reset here, so the next edit requests suggestions
		// normally.
		if ( suppressAssociation ) {
			suppressAssociation = false;
			return;
		}
		long currentTime = System.currentTimeMillis();
		// 请求时间间隔大于设置的时间
		if ( currentTime - lastRequestTime > requestInterval ) {
			Downloader.searchAssociationWords(this, searchEdit.getText().toString().trim(), associationCallback);
			lastRequestTime = currentTime;
		}
	}

	private void submitSearch() {
		String keywords = searchEdit.getText().toString().trim();
		// A blank keyword stops here with a toast, so nothing below runs for empty input.
		if ( TextUtils.isEmpty(keywords) ) {
			showToast("请先输入搜索关键词");
			return;
		}
		// Focus moves to the title layout so the edit box's focus handler does not switch the
		// screen back to history or suggestions.
		if ( searchEdit.hasFocus() ) {
			searchEdit.clearFocus();
			InputMethodManager manager = ((InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			titleLayout.requestFocus();
		}
		saveHistory(keywords);
		// Stamped after the suggestion requests already in flight were sent, which makes their
		// replies stale in associationCallback.
		lastSearchTime = System.currentTimeMillis();
		showResult();
		pagerAdapter.search(keywords);
		LogUtils.i("aasearch - " + "searchActivity - searchKeyWords");
	}

	/**
	 * 增加搜索记录
	 *
	 * @param keywords：关键词
	 */
	private synchronized void saveHistory(String keywords) {
		// Called both for submitted searches and for hot or history items that open another
		// screen.
		if ( TextUtils.isEmpty(keywords) ) {
			return;
		}
		SearchHotHistoryBean bean = null;
		// A matching hot word is reused as is, so a history entry for a hot word keeps that word's
		// action and data1.
		if ( hotWords != null ) {
			for (SearchHotHistoryBean entry : hotWords) {
				if ( entry.getText().equals(keywords) ) {
					bean = entry;
				}
			}
		}
		// Entries for typed text get action 4 with data1 equal to the text, which ItemClickHandler
		// treats as run this search again.
		if ( bean == null ) {
			bean = new SearchHotHistoryBean();
			bean.setText(keywords);
			bean.setAction(4);
			bean.setData1(keywords);
		}
		// 更新该条记录的时间
		bean.setSearchTime(System.currentTimeMillis());
		SearchHotHistoryBean oldBean = null;
		// An older entry with the same text is removed so the keyword appears once, at the top.
		for (SearchHotHistoryBean entry : historyList) {
			if ( entry.getText().equals(keywords) ) {
				oldBean = entry;
			}
		}
		if ( oldBean != null ) {
			historyList.remove(oldBean);
		}
		// 排序
		Collections.sort(historyList);
		// 控制数量
		if ( historyList.size() >= 10 ) {
			// The list is ordered by the bean's own natural ordering; with 10 or more entries the
			// last after sorting is dropped, so a list of 10 stays at 10 once the new entry is
			// inserted.
			historyList.remove(historyList.size() - 1);
		}
		// 插入
		historyList.add(0, bean);
		historyKeywords.setData(historyList);
		historyKeywordsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fib_title_left:
				hideKeyBoard(searchEdit);
				finish();
				break;
			case R.id.btn_common_net_refresh:
				// Retry only re-requests hot words; the failure panel stays until the callback
				// changes the view.
				if ( NetworkUtils.isNetworkAvailable(TelsaVoApp.mApp) ) {
					Downloader.initSearchHotWords(SearchActivity.this, hotWordsCallback);
				} else {
					Toast.makeText(TelsaVoApp.mApp, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.search_text:
				// The search button and the Enter key share this network check before
				// submitSearch.
				if ( !isNetworkUnavailable() ) {
					hideKeyBoard(searchEdit);
					submitSearch();
				} else {
					showToast("请检查网络连接！");
				}
				break;
			case R.id.iv_search_history_delete:
				DialogUtils.showConfirmDialog(this, "提示", "确定删除历史搜索?", "取消", "确定", new CommonDialog.CommonDialogListener() {

					@Override
					public void onPositive(CommonDialog com_dialog) {
						// Clears the database as well as the in-memory list, so the next onPause
						// saves an empty list.
						ChapterDao.getInstance(TelsaVoApp.mApp).clearSearchHistory();
						historyList.clear();
						historyKeywords.setData(historyList);
						historyKeywordsLayout.setVisibility(View.GONE);
						SearchActivity.this.showToast("删除历史搜索");
						com_dialog.dismiss();
					}

					@Override
					public void onNegative(CommonDialog com_dialog) {
						com_dialog.dismiss();
					}
				});
				break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyBoard(searchEdit);
		// History is saved on every pause, including when the item actions open another screen.
		ChapterDao.getInstance(TelsaVoApp.mApp).saveSearchHistory(historyList);
	}

	@Override
	public void onBackPressed() {
		// From results or suggestions, Back returns to history; from any other state it closes the
		// screen.
		switch (viewState) {
			case 7:
			case 4:
				showHistory();
				break;
			default:
				super.onBackPressed();
				break;
		}
	}

	/**
	 * 监控输入法回车事件
	 */
	private class EnterKeyListener implements View.OnKeyListener {
		ClearEditText editText;

		public EnterKeyListener(ClearEditText mCleanableEditText) {
			this.editText = mCleanableEditText;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the down event is handled, so one Enter press submits one search.
			if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if ( !isNetworkUnavailable() ) {
							hideKeyBoard(editText);
							submitSearch();
						} else {
							showToast("请检查网络连接！");
						}
						break;
					default:
						break;
				}
			}
			// Returning false leaves the key event to the edit box's normal handling.
			return false;
		}
	}

	private class ItemClickHandler implements AutoNewLineView.OnItemClickListener {

		@Override
		public void onItemClick(int position, SearchHotHistoryBean item) {
			hideKeyBoard(searchEdit);
			// Action 4 fills the box and searches here; action 1 opens BookCoverActivity with
			// data1 parsed as an integer; action 2 opens a web view with data1; any other action
			// does nothing.
			switch (item.getAction()) {
				case 4:
					suppressAssociation = true;
					searchEdit.setText(item.getText().toString().trim());
					submitSearch();
					break;
				case 1:
					BookCoverActivity.startActivity(SearchActivity.this, Integer.parseInt(item.getData1().trim()));
					saveHistory(item.getText());
					break;
				case 2:
					ActivityCommonWebView.startWithUrl(SearchActivity.this, item.getData1());
					saveHistory(item.getText());
					break;
			}
		}

	}

	/**
	 * ViewPagerChangeListener
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The position and fractional offset are forwarded so the tab indicator follows a drag
			// instead of jumping when the page settles.
			tabLayout.scrollIndicator(position, positionOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


}
