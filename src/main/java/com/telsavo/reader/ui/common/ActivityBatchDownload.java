/*
 * Lets the user choose which chapters of a book to fetch: the free ones, the whole book, or one of
 * the batches the server offers. It shows the price against the balance and coupons, and turns the
 * bottom button into a download, recharge or login action. The batch data either arrives in the
 * intent or comes back from a request into chapterHandler, which fills the grid through
 * applyBatchList, or, when no batches are offered, starts downloading at once. selectedType,
 * payPrice, balance and coupon are shared state read by setSelectedType, updatePriceText and
 * updateButtonState, and the price must be computed before the button is updated. Paid choices go
 * through buyHandler before startDownload attaches listeners, and download progress or a
 * ChaptersDownloadedEvent opens the reader and closes this screen.
 */
package com.telsavo.reader.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.event.BalanceRefreshEvent;
import com.telsavo.reader.event.ChaptersDownloadedEvent;
import com.telsavo.reader.event.DownloadStatusEvent;
import app.reader.core.event.LoginEvent;
import app.book.manager.BookManager;
import com.telsavo.reader.db.po.Book;
import app.download.DownloadTask2;
import app.download.DownloadManager2;
import com.telsavo.reader.download.DownloadTask;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.BatchChapterBean;
import com.telsavo.reader.net.response.OrderBatchListBean;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.listen.BaseListAdapter;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import app.constant.ApiUrls;
import app.reader.page.BookOpener;
import app.util5.NetworkUtils;
import app.util4.SafeHandler;
import app.util4.DensityUtils;
import app.util.unicode.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批量下载界面
 */
public class ActivityBatchDownload extends BaseActivity {
	
	public static final String TAG = ActivityBatchDownload.class.getSimpleName();
	
	/**
	 * Server reply holding balance, coupon count, whole-book totals and the batch options; it
	 * stays null until it comes from the intent or from chapterHandler, and updatePriceText reads
	 * it for the whole-book choice.
	 */
	private BatchChapterBean batchChapter;
	
	private Book book; //书籍 
	
	private LinearLayout moneyLayout; //价格布局
	private LinearLayout balanceMoneyLayout; // 我的余额
	private LinearLayout couponsLayout; // 优惠劵
	private TextView freeText; // 免费下载提示
	private TextView countsText;// 购买章节数
	private TextView payMoneyText; // 价格
	private TextView balanceMoneyText; // 余额
	private TextView couponsText; //优惠劵
	
	private TextView chapterNameText; // 起始章节提示
	
	private RadioButton allRadio; // 全本下载
	private RadioButton freeRadio; // 免费下载
	private GridView gridView; // 后面的可选择列表
	private Button okButton; // 底部按钮
	private BatchGridAdapter adapter; // 批量下载列表适配
	
	/**
	 * Both balance and coupon are first filled by applyBatchList, then reduced locally in
	 * buyHandler after a purchase so the button reflects the spend before the server reply is
	 * fetched again.
	 */
	private float balance = 0; //余额
	private int coupon = 0; //优惠劵数目
	/**
	 * 0 means free, 1 whole book and 2 a grid batch; -1 at start and -100001 after a list is
	 * applied without restore both count as no choice, which disables the button.
	 */
	private int selectedType = -1; // 已选择下载类型
	/**
	 * Stays -1 until updatePriceText runs; it is truncated to int wherever it is shown or sent.
	 */
	private float payPrice = -1; // 支付价格
	/** 按钮动作的类型:充值*/
	private final String chargeTag = "charge";
	/** 按钮动作的类型:登录*/
	private final String loginTag = "login";
	/** 按钮动作的类型:下载*/
	private final String downTag = "down";

	/**
	 * Only the value 2 makes applyBatchList restore the previous choice; it is reset to -100001
	 * once that restore or the direct-download path has used it.
	 */
	private int loginState = -100001; // 1 登录后  2 余额刷新后
	/**
	 * -100001 marks a missing book; it stays so when the intent has no book extra.
	 */
	private int bookId = -100001;
	private int chapterId; // 靠近哪章
	private ZHRequestTask batchChapterTask; // 批量下载缓存 获取章节
	private ZHRequestTask buyTask; // 批量下载缓存 购买章节
	
	private List<OrderBatchListBean> orderBatchList; // 批量购买选项列表
	
	/**
	 * Without batch data, the screen requests the batch list itself in onCreate.
	 */
	public static Intent createIntent(Context context, Book book, int chapterId) { //不带数据创建
		
		Intent intent = new Intent(context, ActivityBatchDownload.class);
		intent.putExtra("book", book);
		intent.putExtra("chapter_id", chapterId);
		return intent;
	}

	/**
	 * With batch data, the first request is skipped and the list is applied directly.
	 */
	public static Intent createIntent(Context context, Book book, BatchChapterBean data, int chapterId) { // 带数据创建
		
		Intent intent = new Intent(context, ActivityBatchDownload.class);
		intent.putExtra("batch_chapter_bean", data);
		intent.putExtra("book", book);
		intent.putExtra("chapter_id", chapterId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_batch_download, 9);
		initTitleBar(getResources().getString(R.string.chapter_down),
				R.drawable.pic_back, 
				-1);

		// Order matters: the ids must be read before any request, and bindViews must create the
		// adapter and views before loadBatchData, because applyBatchList writes to chapterNameText
		// and the adapter.
		readIntentExtras();
		bindViews();
		loadBatchData(); // 第一次 加载数据 销售列表
		
	}

	/** 加载数据  有传入数据则直接使用 否则访问接口*/
	private void loadBatchData() {
		
		if (batchChapter == null) {
			
			requestBatchChapter();
		} else {
			
			applyBatchList(); // 加载数据 销售列表
		}
	}

	/** 加载布局*/
	private void bindViews() {
		
		moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
		balanceMoneyLayout = (LinearLayout) findViewById(R.id.banlance_money_layout); // 可用余额 布局
		couponsLayout = (LinearLayout) findViewById(R.id.coupons_layout); // 优惠劵布局
		freeText = (TextView) findViewById(R.id.free_text); // 免费下载 文本框
		
		countsText = (TextView) findViewById(R.id.counts);
		payMoneyText = (TextView) findViewById(R.id.pay_money); // 支付价格
		balanceMoneyText = (TextView) findViewById(R.id.banlance_money); // 可用余额
		couponsText = (TextView) findViewById(R.id.coupons); // 优惠劵
		
		// 提示
		chapterNameText = (TextView) findViewById(R.id.chapter_name);
		
		allRadio = (RadioButton)findViewById(R.id.all_rbt);
		freeRadio = (RadioButton)findViewById(R.id.free_rbt);
		
		// Both radios share checkedListener, which turns a check into setSelectedType(0) or (1).
		allRadio.setOnCheckedChangeListener(checkedListener);
		freeRadio.setOnCheckedChangeListener(checkedListener);
		
		gridView = (GridView) findViewById(R.id.gridview); // gridview 的内容
		
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		
		// orderBatchList is still null here; the real list is handed over later through setData in
		// applyBatchList.
		adapter = new BatchGridAdapter(this, orderBatchList);
		gridView.setAdapter(adapter);
	}

	/** 获取传递数据*/
	private void readIntentExtras() {
		
		Intent it = getIntent();
        // 书籍
		if (it.hasExtra("book")) {
			
			book = (Book) it.getSerializableExtra("book");
			bookId = book.getBookId();
		}
		
		if (bookId == -100001) {
			
			showToast(getResources().getString(R.string.data_is_wrong));
			finish();
		}
		// 章节
		chapterId = it.getIntExtra("chapter_id", -100001);
		Logger.debug("getParamFromIntent chapterID "+chapterId);
		// With no chapter extra, the book's last-read chapter is used as the starting point for
		// the batch request.
		if (chapterId == -100001) {
			chapterId = book.getlReadChapterId();
		}
		// 销售列表
		if (it.hasExtra("batch_chapter_bean")) {
			
			batchChapter = (BatchChapterBean) it.getSerializableExtra("batch_chapter_bean");
		}
	}

	/** 批量下载缓存 获取章节*/
	private void requestBatchChapter() {
		
		// The loading view is hidden when chapterHandler receives its success message.
		showLoading();
		batchChapterTask = new ZHRequestTask(chapterHandler);
		batchChapterTask.exe(new ZHReq[]{ZHRequFactory.createBatchChapter(bookId, chapterId)});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 全本缓存
		case R.id.all_layout:
			// The row layouts map to the same types as the radios, 1 for the whole book and 0 for
			// free.
			setSelectedType(1);
			break;
		// 免费缓存
		case R.id.free_layout:
			setSelectedType(0);
			break;
		// 右下角 确定按钮
		case R.id.btn_ok:
			// The tag last set by updateButtonState or refreshActionButton decides the action; an
			// untagged button does nothing.
			if (v.getTag() != null) {
				// 充值
				if (chargeTag.equals(v.getTag().toString())){
					
					// The amount is payPrice cast to int, so a price of 12.8 is passed as 12, with
					// the book id appended.
					ActivityCommonWebView.startWithUrl(this, String.format("http://pay.novelsite.example/andorid/payview?payAmount=%s&handleType=%s", (int) payPrice, "3")+"&bookId="+bookId);
				}
				// 登陆
				else if (loginTag.equals(v.getTag().toString())){
					
					ActivityCommonWebView.startWithUrl(this, ApiUrls.androidLoginUrl);
				}
				// 下载
				else if (downTag.equals(v.getTag().toString())){
					if (NetworkUtils.isConnected(TelsaVoApp.mApp)) { // 有网络
						
						// A book not yet on the shelf is added first; the callback then buys when
						// there is a price, or downloads the free chapters.
						if (BookManager.getInstance(this).getBook(bookId) == null) { // 不在书架
							
							addToShelfThenDownload(payPrice > 0);
						} else {
							
							// The free type always has payPrice 0, so it lands here and skips the
							// purchase request.
							if (payPrice <= 0){
								
								showToast(getResources().getString(R.string.to_down_free)); //开始下载免费章节
								startDownload();
							} else {
								buyChapters(); //下载 购买章节
							}
						}
					}
					else {
						
						showToast(getResources().getString(R.string.network_error));
					}
				}
			}
			break;
		case R.id.fib_title_left:
			finish();
			break;
		case R.id.btn_common_refresh:
			if (!checkNoNetwork()) {
				requestBatchChapter();
			}
			break;
		}
	}

	/** 购买 章节*/
	private void buyChapters() {
		
		showToast("正在购买中，请稍后"); // 正在购买消息
		// buyCount -1 asks for the whole book, a grid batch sends its chapter count, and any other
		// type leaves it at 0.
		int buyCount = 0;
		if (selectedType == 1) { // 全本
			
			buyCount = -1;
		} else if (selectedType == 2) { // 列表中选中的批次
			
			buyCount = adapter.getSelectedItem().getChapterCount();
		}
		
		showProgress();
		// The reply goes to buyHandler, which hides the progress and then starts the download.
		buyTask = new ZHRequestTask(buyHandler);
		buyTask.exe(new ZHReq[]{ZHRequFactory.createBatchBuyChapters(bookId, chapterId, buyCount)});
	}

	/** 加入书架然后下载*/
	private void addToShelfThenDownload(final boolean buyAfterAdd) {
		
		if (NetworkUtils.isConnected(TelsaVoApp.mApp)){ // 有网络
			
			// buyAfterAdd is captured final, so the callback continues with the branch chosen at
			// click time; both outcomes hide the progress shown below.
			BookManager.Listener callback = new BookManager.Listener() {
				
				@Override
				public void onSuccess(Bundle data) {
					
					showToast(getResources().getString(R.string.add_to_shelf_success)); // 加入书架成功
					hideProgress();
					if (buyAfterAdd) {
						
						buyChapters();
					} else {
						
						showToast(getResources().getString(R.string.to_down_free)); //开始下载免费章节
						startDownload();
					}
				}

				@Override
				public void onFailure(Bundle data) {
					
					showToast(getResources().getString(R.string.network_error));
					hideProgress();
				}
			};
			showProgress();
			BookManager.getInstance(this).downloadBook((short) 1, book,
					false, TAG, callback);
		} 
		else {
			
			showToast(getResources().getString(R.string.network_error));
		}
	}

	/** 开始下载*/
	private void startDownload() {
		
		if (NetworkUtils.isConnected(TelsaVoApp.mApp)){ // 有网络
			
			// The listeners are attached to the task for this book before DirManager starts the
			// download, so progress from that download is delivered to this screen.
			DownloadTask task = DownloadManager2.getInstance().getTask(bookId, 0);
			task.setNotify(false);
			task.addProgressListener(progressListener);
			task.setDownloadListener(downloadListener);
			DirManager.getInstance(this).startDownload(book.getBookId(), (short) 3, TAG);
			// The progress indicator appears only after a one-second delay, posted through
			// buyHandler.
			buyHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					showProgress();
				}
			}, 1000);
			
			EventBus.getDefault().post(new DownloadStatusEvent(false));
		} else {
			
			showToast("当前网络连接错误,请稍后重试");
		}
	}

	/** 取消监听*/
	private void detachProgressListener() {
		
		// Any exception from looking up or detaching the task is swallowed so teardown continues.
		try {
			
			DownloadTask task = DownloadManager2.getInstance().getTask(bookId, 0);
			task.removeProgressListener(progressListener);
			task.setDownloadListener(null);
		} catch (Exception e) {
			
		}
	}

	/** 
	 * 应用批量下载列表
	 */
	private void applyBatchList() {
		
		try {
			
			// Balance and coupon are taken from the reply here and later compared with payPrice in
			// updateButtonState.
			balance = batchChapter.getLeaveUnit();
			coupon = batchChapter.getCoupon();
			orderBatchList = batchChapter.getOrderBatchList(); // 批量下载对象 gridview 使用
			if (orderBatchList != null) {
				
				if (orderBatchList.size() > 0) {
					
					// The header shows the first batch's start chapter name in red between two
					// string resources, rendered as HTML.
					String cong = getResources().getString(R.string.cong);
					String startBatchDownload = getResources().getString(R.string.start_batch_download);
					String displayName = orderBatchList.get(0).getStartChapterName();
					chapterNameText.setText(Html.fromHtml(cong + "  <font color='#df3d3d'>" + displayName + "</font>  " + startBatchDownload));
				}
				// Restore path after a balance refresh with a prior choice: the adapter still
				// holds the old list, because setData runs afterwards, so the old selected item's
				// display name can be matched against the new items. selectedType is set to
				// -100001 before setSelectedType(temp) because that method ignores a type equal to
				// the current one; this forces price and button to be recomputed from the new
				// reply.
				if (loginState == 2 && selectedType >= 0) {
					
					loginState = -100001;
					// The labeled block lets the first name match leave the loop and the block in
					// one step.
					findSelected: {
						if (selectedType == 2) {
							
							// 在新列表中重新选中之前选中的批次
							for (OrderBatchListBean item : orderBatchList) {
								
								if (item.getDisplayName().equals(adapter.getSelectedItem().getDisplayName())) {
									
									item.setCheck(true); 
									break findSelected;
								}
							}
						}
					}
					int temp = selectedType;
					selectedType = -100001;
					setSelectedType(temp);
				} else {
					
					// Without a restore, the choice is cleared, so updateButtonState below
					// disables the button.
					selectedType = -100001;
				}
				adapter.setData(orderBatchList); //设置数据
			}
			updateButtonState();
		} catch (Exception e) {
			
		}
	}

	/** 
	 * 选择类型 
	 * 根据不同 type 处理显示 结果
	 */
	private void setSelectedType(int type) {
		
		// A repeated selection is a no-op; leaving type 2 unchecks the previously selected grid
		// item first.
		if (type != selectedType) {
			
			if (selectedType == 2) {
				
				adapter.getSelectedItem().setCheck(false);
				adapter.notifyDataSetChanged();
			}
			selectedType = type; // 免费还是全本
			if (type == 0) { // 免费
				
				allRadio.setChecked(false);
				freeRadio.setChecked(true);
				
				freeText.setVisibility(View.VISIBLE);
				moneyLayout.setVisibility(View.GONE);
			} else if (type == 1) {//选择全本
				
				allRadio.setChecked(true);
				freeRadio.setChecked(false);
				freeText.setVisibility(View.GONE);
				moneyLayout.setVisibility(View.VISIBLE); // 显示价格
			} else if (type == 2) {//选择后面的类型
				
				allRadio.setChecked(false);
				freeRadio.setChecked(false);
				
				freeText.setVisibility(View.GONE);
				moneyLayout.setVisibility(View.VISIBLE);
			}
			// Re-enables the button that disableButton turned off while nothing was chosen.
			if (okButton.isEnabled() == false) {
				
				okButton.setEnabled(true);
			}
			// The price must be set first because updateButtonState compares payPrice with balance
			// and coupon.
			updatePriceText();
			updateButtonState(); 
		}
	}
	
	/** 
	 * 禁用按钮
	 */
	private void disableButton() {
		
		// Puts the screen back into its no-choice look: disabled download button, both radios off,
		// free hint visible and price hidden.
		okButton.setText(getResources().getString(R.string.start_down)); // okButton 显示 开始下载文字
		okButton.setEnabled(false); // okButton 不可以用
		freeRadio.setChecked(false);
		allRadio.setChecked(false);

		freeText.setVisibility(View.VISIBLE);
		moneyLayout.setVisibility(View.GONE);
	}
	
	/** 更新价格*/
	private void updatePriceText() {
		
		// chapterCount stays 0 for the free type; a whole-book total of 35.6 would be shown as
		// "35".
		int chapterCount = 0;
		if (selectedType == 0) { // 免费
			
			payPrice = 0;
		} else if (selectedType == 1) { // 全本
			
			payPrice = batchChapter.getTotalPrice(); // 总金额
			chapterCount = batchChapter.getTotalNeedBuyCount(); // 需要购买的总数
		} else if (selectedType == 2) { // 列表中选中的批次
			
			OrderBatchListBean item = adapter.getSelectedItem();
			payPrice = item.getChapterTotalPrice(); // 该部分总金额
			chapterCount = item.getNeedBuyCount(); // 需要购买的数
		}
		payMoneyText.setText("" + (int) payPrice); // 显示这个金额
		countsText.setText("" + chapterCount); // 显示的章节数目
	}

	/** 更新按钮*/
	private void updateButtonState() {
		
		// For paid types, a logged-in user sees recharge when balance plus coupon is below the
		// price (balance 20, coupon 5, price 30 gives recharge) and download otherwise. A user who
		// is not logged in gets download only if that sum covers the price, otherwise login.
		if (selectedType < 0) { // 未选择类型
			
			disableButton();
		} else if (selectedType == 0) { //免费
			
			okButton.setText(getResources().getString(R.string.start_down));
			okButton.setTag(downTag);
		} else {
			
			if (RunTimeAccount.getInstance().hasLogin()) { //有登陆
				
				balanceMoneyLayout.setVisibility(View.VISIBLE); // 显示 账户余额布局
				balanceMoneyText.setText("" + (int) balance); 
				if (coupon <= 0) {// 没有优惠劵
					
					couponsLayout.setVisibility(View.GONE);
				} else {
					
					couponsLayout.setVisibility(View.VISIBLE);
					couponsText.setText("" + coupon);
				}
				
				if (balance + coupon < payPrice) { // okButton 显示充值
					
					okButton.setText(getResources().getString(R.string.setting_login_amount_recharge)); // 充值文字
					okButton.setTag(chargeTag);
				} else { // okButton 显示开始下载
					
					okButton.setText(getResources().getString(R.string.start_down)); // 下载文字
					okButton.setTag(downTag);
				}
			} else { // 没有登陆
				
				if (payPrice <= balance + coupon) { // okButton 显示开始下载
				    
					okButton.setText(getResources().getString(R.string.start_down)); // 下载文字
					okButton.setTag(downTag);
				} else {
					
					okButton.setText(getResources().getString(R.string.setting_login)); // okButton 点击登陆
					okButton.setTag(loginTag);
				}
				balanceMoneyLayout.setVisibility(View.GONE); // 隐藏 账户余额布局
			}
		}
	}

	/**
	 * Used after the direct-download path in chapterHandler; for paid types it compares balance
	 * alone with payPrice, and with no paid type it enables the button only for the free type.
	 */
	private void refreshActionButton() { 

		if (selectedType >= 0 && selectedType != 0) {
			
			if (RunTimeAccount.getInstance().hasLogin()) { //有登陆
				
				if (balance < payPrice) { //okButton 显示充值
					
					okButton.setText(getResources().getString(R.string.setting_login_amount_recharge)); // 充值文字
					okButton.setTag(chargeTag);
				} else { //okButton 显示开始下载
					
					okButton.setText(getResources().getString(R.string.start_down)); // 下载文字
					okButton.setTag(downTag);
				}
			} else { //okButton 点击登陆
				
				okButton.setText(getResources().getString(R.string.setting_login)); 
				okButton.setTag(loginTag);
			}
				
		} else {
			
			okButton.setText(getResources().getString(R.string.start_down));
			okButton.setEnabled(selectedType == 0 ? true : false);
		}
	}

	/**
	 * Renders the batch options as radio rows and tracks the single selected row through
	 * selectedPosition and each item's check flag.
	 */
	class BatchGridAdapter extends BaseListAdapter<OrderBatchListBean> {

		/**
		 * -100001 means nothing tapped yet, and getSelectedItem then returns null.
		 */
		private int selectedPosition = -100001;

		public BatchGridAdapter(Context context, List<OrderBatchListBean> list) {
			
			super(context, list);
		}

		public OrderBatchListBean getSelectedItem() {
			
			// selectedPosition indexes whatever list the adapter currently holds; it is not reset
			// when setData supplies a new list.
			return selectedPosition != -100001 ? items.get(selectedPosition) : null;
		}

		@Override									 
		public void setData(List<OrderBatchListBean> arrayList) { // 设置高度
			
			if (arrayList != null) {
				
				// The grid height is 60dp for up to three options and 125dp above that; a null
				// list is ignored and the old data kept.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
				layoutParams.height = DensityUtils.dp2px(context,
						arrayList.size() <= 3 ? 60 : 125);
				super.setData(arrayList);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view =  LayoutInflater.from(context).inflate(R.layout.batch_download_gridview_item, parent, false);
			final OrderBatchListBean item = items.get(position);
			
			RadioButton btn = (RadioButton) view.findViewById(R.id.rbt); // 单选框
			btn.setChecked(item.isCheck()); // 是否已选中

			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50)));
			
			String displayName = item.getDisplayName();
			// Names carrying this fixed prefix have it removed, with a separate label shown
			// instead, coloured by the item's check state.
			if (displayName.contains("余额可购买")) {
				
				TextView textView = (TextView) view.findViewById(R.id.text);
				textView.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(item.isCheck() ? R.color.red13 : R.color.gray10));
				displayName = displayName.substring("余额可购买".length()); // 去掉前缀
			}
			TextView nameText = (TextView) view.findViewById(R.id.text1);
			nameText.setText(displayName);
			nameText.setTextColor(getResources().getColor(item.isCheck() ? R.color.red13 : R.color.gray10));
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A tap unchecks every item and checks this one; already in type 2 it only
					// refreshes price and button, otherwise setSelectedType(2) does both.
					selectedPosition = position;
					for (OrderBatchListBean bean : items) { 
						
						bean.setCheck(false);
					}
					item.setCheck(true);
					notifyDataSetChanged();
					if (selectedType == 2) {// 已是列表选择类型
						
						updatePriceText();
						updateButtonState();
					} else {
						
						setSelectedType(2);
					}
				}
			});
			return view;
		}
	}

	/** 
	 * 监听全本/免费单选按钮
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Unchecked events are ignored, and clearing the other radio here fires the listener
			// with false, so no loop forms; setSelectedType also ignores a repeated type.
			if (isChecked) {
				
				if (buttonView.getId() == R.id.free_rbt){// 免费
					
					if (allRadio.isChecked()) {
						
						allRadio.setChecked(false);
					}
					setSelectedType(0);
				} else if (buttonView.getId() == R.id.all_rbt){// 全本
					
					if (freeRadio.isChecked()) {
						
						freeRadio.setChecked(false);
					}
					setSelectedType(1);
				}
			}
		}
	};

	
	/**
	 * Handles the batch-chapter reply: what 0 carries the bean under "data", while 2 and 5 show
	 * the error view.
	 */
	SafeHandler chapterHandler = new SafeHandler(this, false, new SafeHandler.HandlerCallback() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 0:
			{
				hideLoading();
				
				Bundle data = msg.getData();
				// BatchChapterBean 批量下载对象
				batchChapter = (BatchChapterBean) data.getSerializable("data");
				
				if (batchChapter == null) {
					
					showError();
				} else if (batchChapter.getOrderBatchList() == null || batchChapter.getOrderBatchList().size() == 0) {
					
					if (BookManager.getInstance(ActivityBatchDownload.this).getBook(bookId) == null) { // 书架中没有此书
						
						showProgress();
						BookManager.Listener callback = new BookManager.Listener() {
							
							@Override
							public void onSuccess(Bundle bundle) {
								
								hideProgress();
								if (batchChapter.isFree() && !DirManager.isBookDownloaded(book.getBookId())) {
								}
								// When the reply marks a logged-in member and the book type is
								// below 4 or the account is not a member, the book is set to type
								// 4 and saved.
								if (batchChapter.isMember() && batchChapter.isLogin() && (book.getType() < 4 || !RunTimeAccount.getInstance().isMember())) { // 是会员
									
									book.setType(4);
									BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);
								}
								
								showToast(getResources().getString(R.string.to_down_free)); // 开始下载免费章节提示
								startDownload();
							}
							
							@Override
							public void onFailure(Bundle bundle) {
								
								hideProgress();
								showToast(getResources().getString(R.string.network_error));
							}
						};
						BookManager.getInstance(TelsaVoApp.mApp).downloadBookInternal((short) 1, book, false, TAG, false, callback);
					} else {
						if (batchChapter.isFree() && !DirManager.isBookDownloaded(book.getBookId())) {
						}
						if (batchChapter.isMember() && batchChapter.isLogin() && (book.getType() < 4 || !RunTimeAccount.getInstance().isMember())) { // 是会员
							
							book.setType(4);
							BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);
						}
						showToast(getResources().getString(R.string.to_down_free)); // 开始下载免费章节提示
						startDownload();
					}
					// Clears any pending login state and sets the button for the current
					// selection.
					loginState = -100001;
					refreshActionButton();
				} else {
					
					applyBatchList(); // 初始化 订单列表
				}
				break;
			}
			
			// 加载失败
			case 2:
			case 5:
				
				showError();
				break;
			}
			
		}
	});
	
	/**
	 * Handles the purchase reply, hiding the progress first in every case; 2 and 5 report failure
	 * and start nothing.
	 */
	SafeHandler buyHandler =  new SafeHandler(new SafeHandler.HandlerCallback() {

		@Override
		public void handleMessage(Message msg) {
			
			hideProgress();
			switch (msg.what) {
			
			case 0:
			{
				// A missing or empty id array shows the free-download toast; either way the
				// download is started afterwards.
				long[] chapterIds = (long[]) msg.getData().getSerializable("data");
				if (chapterIds == null || chapterIds.length <= 0){
					
					showToast(getResources().getString(R.string.to_down_free));
				} else {
					
					showToast(getResources().getString(R.string.to_buy_success));
					if (DirManager.getInstance(TelsaVoApp.mApp).saveOrderedChapters(bookId, chapterIds, 1)){
						//设置费用
						if (coupon >= payPrice){
							
							coupon = (int) (coupon - payPrice);
						} else {
							
							balance = balance + coupon - payPrice;
							coupon = 0;
						}
						updateButtonState();
					}
					// Posted with this screen's TAG, so onRefreshBalanceEvent here ignores it and
					// other subscribers refresh.
					EventBus.getDefault().post(new BalanceRefreshEvent(TAG));
				}
				// 开始下载
				startDownload();
				break;
			}
			
			case 2:
			case 5:
				// 购买失败
				showToast(getResources().getString(R.string.to_buy_failure));
				break;
			}
			
		}
	});

	/**
	 * Only cancellation gives feedback; stop and finish are ignored.
	 */
	DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {

		@Override
		public void onCancel(int curId, int totalNum) {
			// 下载取消回调
			showToast("下载已取消");
		}

		@Override
		public void onStop(int orderId) {
		}

		@Override
		public void onFinish(int orderId, int totalNum) {
		}
	};

	/**
	 * Progress callbacks can belong to any book, so only this bookId is handled; progress 2, or a
	 * total of one chapter, opens the reader and closes the screen.
	 */
	private DownloadTask.DownloadProgressListener progressListener = new DownloadTask.DownloadProgressListener(3) {

		@Override
		public void onProgress(DownloadTask2 item, int progress, int totalNum) {
			//下载该章进度
			if (item.getBookId() == bookId) { // book 下载
				if (totalNum != 0){ //章节总数目不为 0
					if (progress == 2 || totalNum == 1) {
						Logger.debug("mOnProgressListener chapterID "+chapterId);
						BookOpener.startReaderWithPayload(ActivityBatchDownload.this, bookId, -1, TAG);
						finish();
					}
					Logger.debug("总下载数量: " + totalNum + " 下载进度 : " + progress);
					
				}
			}
		}

		@Override
		public void onComplete(DownloadTask2 downloadItem, int curId, int totalNum) {
			
			Logger.debug("下载进度完成");
		}
	};


	// 章节下载完成 打开阅读页
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChaptersDownloadedlEvent(ChaptersDownloadedEvent event) {
		
		// Opens the reader for this book and closes the batch screen.
		BookOpener.startReaderAtChapter(this, bookId, -1);
		finish();
	}

	// 登陆成功 重新获取数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginEvent event) {
		
		// Value 1 does not trigger the restore in applyBatchList; the book is re-owned by the
		// newly logged-in account before the list is fetched again.
		loginState = 1; // 登陆状态
		if (book.getUserId() != RunTimeAccount.getInstance().getAccount().getUserId()) {
			
			book.setUserId(RunTimeAccount.getInstance().getAccount().getUserId());
		}
		
		requestBatchChapter();
	}
	
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshBalanceEvent(BalanceRefreshEvent event) {
		
		// Events carrying this screen's own TAG come from buyHandler and are skipped; others set
		// loginState 2 so the refetched list restores the earlier choice.
		if (!TAG.equals(event.getTag())) {
			
			loginState = 2;
			requestBatchChapter();
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Removes the progress and download listeners so the task stops calling back into this finished
		// activity.
		detachProgressListener();
	}
}
