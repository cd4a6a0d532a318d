/*
 * Shows the user's consumption records one calendar month at a time, grouped under month headers
 * in a pull-to-refresh pinned-header list. loadPage sends one cost-record request for a month and
 * page, and the handler merges each reply into recordsByMonth and monthKeys and then pushes them
 * to the adapter. Pull-up or the adapter's load-more asks for the next page of the same month.
 * Once a month runs short, the footer asks for the previous month, going back at most two months
 * before the current one. Pull-down clears everything and starts again from the current month.
 */
package com.telsavo.reader.ui.record;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telsavo.reader.view.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.pinnedheaderlistview.PinnedHeaderListView;
import com.telsavo.reader.R;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.CostRecordBean;
import com.telsavo.reader.ui.base.BaseActivity;

import app.util5.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消费记录页面
 */
public class CostRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshPinnedHeaderListView pullRefreshList;
	private ListView listView;
	private CostRecordAdapter adapter;

	/**
	 * Month of the current date, fixed when the activity is created, in yyyyMM form; pull-down and
	 * the first load start here.
	 */
	private String todayYearMonth = new SimpleDateFormat("yyyyMM")
			.format(new Date());
	/**
	 * Month that the newest request and reply refer to; load-more and the footer both work
	 * relative to it.
	 */
	private String loadedYearMonth;

	/**
	 * A LinkedHashMap keeps months in the order they arrived, the same order as monthKeys.
	 */
	private Map<String, List> recordsByMonth = new LinkedHashMap<String, List>();
	private List<String> monthKeys = new ArrayList<String>();
	/**
	 * Next page number to request for loadedYearMonth. It goes up only when a reply has at least
	 * one record.
	 */
	private AtomicInteger pageIndex = new AtomicInteger(1);
	private AtomicInteger refreshPage = new AtomicInteger(1);
	private View footerView;

	private ZHRequestTask requestTask;

	/**
	 * Receives the request task's results on the UI thread: 0 success, 2 finished, 5 network
	 * error, 7 retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// 加载完成了，上拉下拉的修饰
			pullRefreshList.postDelayed(new Runnable() {

				@Override
				public void run() {
					pullRefreshList.onRefreshComplete();

				}
			}, 1000);

			switch (msg.what) {
			case 0:
				// 请求成功

				CostRecordBean costBean = (CostRecordBean) msg.getData()
						.getSerializable("data");
				// 消除网络加载提示
				hideLoading();
				int dataSize = costBean.getResultList().size();
				loadedYearMonth = String.valueOf(costBean.getYearMonth());

				if (dataSize > 0) {
					pageIndex.getAndIncrement();
					if (recordsByMonth.get(loadedYearMonth) == null) {
						monthKeys.add(loadedYearMonth);
						recordsByMonth.put(loadedYearMonth,
								costBean.getResultList());
					} else {
						recordsByMonth.get(loadedYearMonth).addAll(
								costBean.getResultList());
					}

					// A page shorter than the page size means this month is exhausted. Pulling is
					// then switched off, and the footer offers the previous month instead.
					if (dataSize < costBean.getPageSize()) {
						pullRefreshList
								.setMode(PullToRefreshBase.Mode.DISABLED);
						listView.addFooterView(footerView);
					} else {
						adapter.setLoadMoreEnabled(true);
						listView.removeFooterView(footerView);
					}

					refreshAdapter();
				} else if (dataSize == 0) {
					// 如果一条都没记录，则显示空页面
					if (recordsByMonth.size() == 0) {
						showDefaultLayout();
					} else {
						adapter.setLoadMoreEnabled(false);
						listView.addFooterView(footerView);
						pullRefreshList
								.setMode(PullToRefreshBase.Mode.DISABLED);
						footerView.setClickable(false);
						footerView.setEnabled(false);
						TextView view = (TextView) footerView
								.findViewById(R.id.costrecord_more);
						view.setText(getResources().getString(
								R.string.data_loading_completed));
					}

				}
				break;
			case 2:
				// 请求结束
				hideLoading();
				break;
			case 5:
				// 网络错误
				hideLoading();
				// With nothing loaded, a network error hides the list. Otherwise it only shows a
				// toast and keeps existing rows.
				if (recordsByMonth.size() == 0) {
					pullRefreshList.setVisibility(View.GONE);
				} else {
					Toast.makeText(CostRecordActivity.this,
							getString(R.string.net_error), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case 7:
				// 重试
				showRetry2();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_cost_record, 9);
		setLeftButton(
				getResources().getString(R.string.cost_record_title),
				R.drawable.pic_back, -1);
		layout.setEmptyView(R.drawable.pic_nodata_cost_record, "暂无消费记录", null, null);

		initViews();
		loadFirstPage();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		pullRefreshList = (PullToRefreshPinnedHeaderListView) findViewById(R.id.costrecord_list);
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.setPullToRefreshOverScrollEnabled(false);
		listView = pullRefreshList.getRefreshableView();
		adapter = new CostRecordAdapter();
		adapter.setOnLoadMoreListener(new BaseRecordAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadPage(CostRecordActivity.this, loadedYearMonth,
						pageIndex.get());
			}
		});
		listView.setAdapter(adapter);

		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
						// Cancelling and nulling the running task is required, because loadPage
						// only starts a request when no task is running.
						refreshPage.set(1);
						pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
						monthKeys.clear();
						recordsByMonth.clear();
						if (requestTask != null) {
							requestTask.cancel(true);
							requestTask = null;
						}
						loadPage(CostRecordActivity.this, todayYearMonth, 1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
						loadPage(CostRecordActivity.this, loadedYearMonth,
								pageIndex.get());
					}
				});

		footerView = View.inflate(this, R.layout.activity_cost_record_footter,
				null);
		footerView.findViewById(R.id.costrecord_more).setOnClickListener(this);
	}

	/**
	 * 加载第一页数据
	 */
	private void loadFirstPage() {
		showLoading();
		loadPage(this, todayYearMonth, 1);
	}

	/**
	 * 加载某页记录
	 * 
	 * @param context
	 * @param yearMonth
	 * @param page
	 */
	private void loadPage(Context context, String yearMonth, int page) {
		// 无网络时不发起请求
		if (NetworkUtils.isNetworkUnavailable(context.getApplicationContext())) {
			// Without a network, no request is sent. With no data yet, pulling is switched off;
			// otherwise the pull animation is simply ended.
			hideLoading();
			if (recordsByMonth.size() == 0) {
				pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				pullRefreshList.onRefreshComplete();
			}
		} else {
			// A first-page load restarts paging for the new month.
			if (page == 1) {
				pageIndex.set(1);
			}
			loadedYearMonth = yearMonth;
			// Only one request runs at a time. A call made while a task is still running is
			// dropped, not queued.
			if (requestTask == null
					|| requestTask.getStatus() == AsyncTask.Status.FINISHED) {
				requestTask = new ZHRequestTask(handler);
				requestTask.exe(new ZHReq[] { ZHRequFactory
						.createCostRecord(page, yearMonth) });
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fib_title_left:
			if (requestTask != null) {
				requestTask.cancel(true);
			}
			finish();
			break;
		case R.id.costrecord_more:
			loadNextMonth();
			break;
		case R.id.btn_common_refresh:
			loadFirstPage();
			break;

		default:
			break;
		}

	}

	/**
	 * 加载上一个月的数据，最多到三个月前
	 */
	private void loadNextMonth() {
		// loadedYearMonth moves back one month before the check. yyyyMM strings have fixed width,
		// so comparing them as strings orders them by month. With current month M, months M-1 and
		// M-2 are loaded; stepping to M-3 equals the bound, so the else branch ends loading.
		String thirdYearMonth = shiftMonth(todayYearMonth, -3);
		loadedYearMonth = shiftMonth(loadedYearMonth, -1);
		pageIndex.set(1);
		if (thirdYearMonth.compareTo(loadedYearMonth) < 0) {
			listView.removeFooterView(footerView);
			loadPage(this, loadedYearMonth, pageIndex.get());
			pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			pullRefreshList
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			TextView view = (TextView) footerView
					.findViewById(R.id.costrecord_more);
			view.setText(getResources().getString(
					R.string.data_loading_completed));
			footerView.findViewById(R.id.costrecord_more).setClickable(false);
			Toast.makeText(this,
					getResources().getString(R.string.data_loading_completed),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新adapter
	 */
	private void refreshAdapter() {
		// 按月份分类好数据，交给适配器
		adapter.getMonthKeys().clear();
		adapter.getRecordsByMonth().clear();
		adapter.setMonthKeys(monthKeys);
		adapter.setRecordsByMonth(recordsByMonth);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 将某个月转换到另一个月，格式为YYYYMM
	 */
	private String shiftMonth(String fromMonth, int monthsQuantity) {
		// Returns an empty string if fromMonth cannot be parsed. Calendar carries the year, so
		// January shifted by -1 gives December of the previous year.
		String newMonth = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyyMM").parse(fromMonth));
			calendar.add(Calendar.MONTH, monthsQuantity);
			newMonth = new SimpleDateFormat("yyyyMM").format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newMonth;
	}

	@Override
	protected void onDestroy() {
		if (requestTask != null) {
			requestTask.cancel(true);
		}
		super.onDestroy();
	}
}
