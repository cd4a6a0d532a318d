/*
 * Shows the user's recharge records in a pull-to-refresh pinned-header list, grouped by the month
 * of each record's charge date. loadPage sends one request per page number. The handler regroups
 * each reply into the adapter's own month keys and map, then advances pageIndex. Reaching the
 * server's page count limits the list to pull-down refresh, which resets paging to page 1.
 */
package com.telsavo.reader.ui.record;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telsavo.reader.view.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.pinnedheaderlistview.PinnedHeaderListView;
import com.telsavo.reader.R;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.RechargeRecordBean;
import com.telsavo.reader.ui.base.BaseActivity;

import app.util5.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 充值记录页面
 */
public class RechargeRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshPinnedHeaderListView refreshList;
	private ListView listView;
	private RechargeRecordAdapter adapter;
	private ZHRequestTask requestTask;

	/**
	 * Next page to request. It is incremented only after a non-empty reply has been merged.
	 */
	private AtomicInteger pageIndex = new AtomicInteger(1);

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Stops the refresh animation right away on every message, before the result is
			// handled.
			refreshList.onRefreshComplete();

			switch (msg.what) {
			case 0:
				// 请求成功

				// 关闭加载提示的
				hideLoading();
				refreshList.onRefreshComplete();

				RechargeRecordBean bean = (RechargeRecordBean) msg.getData()
						.getSerializable("data");

				if (bean.getResultList().size() > 0) {
					// On the last page the user is told loading is complete, and only pull-down
					// remains. Because pageIndex is not yet incremented here, it equals the page
					// just received.
					if (pageIndex.get() == bean.getPageCount()) {
						// 如果数据已经加载结束，上拉加载不可用
						Toast.makeText(
								RechargeRecordActivity.this,
								getResources().getString(
										R.string.data_loading_completed),
								Toast.LENGTH_SHORT).show();
						refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					// A first-page reply replaces all earlier groups, so a pull-down refresh does
					// not duplicate rows.
					if (pageIndex.get() == 1) {
						adapter.getMonthKeys().clear();
						adapter.getRecordsByMonth().clear();
					}
					// 按月份分类充值记录
					String dateMonth = null;
					for (RechargeRecordBean.RechargeRecord entity : bean.getResultList()) {
						try {
							// The charge time is parsed as yyyy-MM-dd and reformatted to a yyyyMM
							// key. A record whose time does not parse is skipped, and the rest of
							// the page is kept.
							dateMonth = new SimpleDateFormat("yyyyMM")
									.format(new SimpleDateFormat("yyyy-MM-dd")
											.parse(entity.getChargeTimeStr()));

							if (!adapter.getMonthKeys().contains(dateMonth)) {
								adapter.getMonthKeys().add(dateMonth);
							}
							if (adapter.getRecordsByMonth().get(dateMonth) == null) {
								List<RechargeRecordBean.RechargeRecord> list = new ArrayList<RechargeRecordBean.RechargeRecord>();
								list.add(entity);
								adapter.getRecordsByMonth().put(dateMonth, list);
							} else {
								adapter.getRecordsByMonth().get(dateMonth).add(entity);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
					pageIndex.getAndIncrement();

					// 如果一条都没记录，则显示空页面
				} else if (adapter.getRecordsByMonth().size() == 0) {
					refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
					showDefaultLayout();
				}
				break;
			case 2:
				// 请求结束
				hideLoading();
				break;
			case 5:
				// 网络错误
				hideLoading();
				if (adapter.getRecordsByMonth().size() == 0) {
					refreshList.setVisibility(View.GONE);
				} else {
					Toast.makeText(RechargeRecordActivity.this,
							getString(R.string.net_error),
							Toast.LENGTH_SHORT).show();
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
		setContentLayout(R.layout.recharge_record, 9);
		setLeftButton(
				getResources().getString(R.string.recharge_record_title),
				R.drawable.pic_back, -1);
		layout.setEmptyView(R.drawable.pic_nodata_recharge_record, "暂无充值记录", null, null);
		initViews();
		loadFirstPage();
	
	}
	
	/**
	 * 加载第一页
	 */
	private void loadFirstPage() {
		showLoading();
		loadPage(this, 1);
	}

	/**
	 * 加载视图
	 */
	private void initViews() {
		refreshList = (PullToRefreshPinnedHeaderListView) findViewById(R.id.rechagerecord_list);
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshList.getRefreshableView();
		adapter = new RechargeRecordAdapter();
		adapter.setOnLoadMoreListener(new BaseRecordAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more is honoured only while both pull directions are enabled, so it stops
				// once the last page has set PULL_FROM_START.
				if (refreshList.getMode() == PullToRefreshBase.Mode.BOTH) {
					loadPage(RechargeRecordActivity.this, pageIndex.get());
				}
			}
		});

		listView.setAdapter(adapter);

		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
						// Pull-down resets paging and re-enables pull-up. It cancels any running
						// task so that loadPage can start a new one.
						pageIndex.set(1);
						refreshList.setMode(PullToRefreshBase.Mode.BOTH);
						if (requestTask != null) {
							requestTask.cancel(true);
							requestTask = null;
						}
						loadPage(RechargeRecordActivity.this, 1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
						loadPage(RechargeRecordActivity.this, pageIndex.get());
					}
				});
	}

	/**
	 * 加载某页内容
	 * 
	 * @param context
	 * @param page
	 */
	private void loadPage(Context context, int page) {
		// 无网络时不发起请求
		if (NetworkUtils.isNetworkUnavailable(context.getApplicationContext())) {
			// Without a network, no request is sent. Pulling is switched off if nothing is shown;
			// otherwise only the animation is ended.
			hideLoading();
			if (adapter.getRecordsByMonth().size() == 0) {
				refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				refreshList.onRefreshComplete();
			}
		} else {
			// A new request starts only when no task exists or the last one has finished.
			// Otherwise the call is dropped.
			if (requestTask == null
					|| requestTask.getStatus() == AsyncTask.Status.FINISHED) {
				requestTask = new ZHRequestTask(handler);
				requestTask.exe(new ZHReq[] { ZHRequFactory
						.createRechargeRecord(page) });
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (requestTask != null) {
			requestTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back button cancels any running request before closing the page.
		case R.id.fib_title_left:
			if (requestTask != null) {
				requestTask.cancel(true);
			}
			finish();
			break;
		case R.id.btn_common_refresh:
			loadFirstPage();
			break;

		default:
			break;
		}
	}
}
