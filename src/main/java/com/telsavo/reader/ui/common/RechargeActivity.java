/*
 * Recharge screen where the user picks one of a fixed set of amounts from a grid. The recharge
 * button then sends an order for that amount through Downloader.createOrder with orderCallback. On
 * each selection, every grid cell is restyled by comparing its amount with selectedAmount. The
 * account nickname, integer balance and tips are rendered as HTML text from RunTimeAccount.
 * startPayment hands an order to the Baidu LBS pay SDK, with a RechargeListener bound to this
 * activity.
 */
package com.telsavo.reader.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.telsavo.reader.R;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.OrderBean;
import com.telsavo.reader.ui.base.AbstractSystemActivity;

import java.util.ArrayList;

public class RechargeActivity extends AbstractSystemActivity implements
		View.OnClickListener {
	private TextView titleText;
	private View backView;
	/** 充值用户 */
	private TextView accountText;
	/** 用户余额 */
	private TextView balanceText;
	/** 充值说明 */
	private TextView tipsText;
	/** 确定充值 */
	private TextView rechargeButton;

	/**
	 * Holds the amount value, not the grid position. It starts at 0 with no cell highlighted, and
	 * that 0 is what createOrder receives if the button is pressed before a choice.
	 */
	volatile int selectedAmount; // 选中充值金额
	ArrayList<String> amountLabels = new ArrayList<String>(); // 充值金额标签
	/**
	 * Index i here matches label i and grid position i; initViews builds the labels from these
	 * values, e.g. 30 becomes "30元".
	 */
	int[] amounts = new int[] { 5, 10, 30, 50, 100, 1000 }; // 充值金额
	GridView amountGrid;
	LayoutInflater inflater;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		parseIntent();
		initViews();

	}

	private void parseIntent() {
		intent = getIntent();
	}

	private void initViews() {

		inflater = LayoutInflater.from(this);

		amountGrid = (GridView) findViewById(R.id.grid_view);
		for (int i = 0; i < amounts.length; i++)
			amountLabels.add(amounts[i] + "元");
		amountGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// amountAdapter and amountClickListener are field initializers, assigned during
		// construction before onCreate, so they are non-null here.
		amountGrid.setAdapter(amountAdapter);
		amountGrid.setOnItemClickListener(amountClickListener);

		rechargeButton = (TextView) findViewById(R.id.btn_recharge);
		rechargeButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(getResources().getString(R.string.recharge_title));

		backView = findViewById(R.id.title_back_area);
		backView.setOnClickListener(this);

		accountText = (TextView) findViewById(R.id.account_text);
		balanceText = (TextView) findViewById(R.id.balance_text);
		accountText.setText(Html
				.fromHtml("<font color=\"#999999\">充值账号:</font><font color=\"#545454\">"
						+ RunTimeAccount.getInstance().getAccount()
								.getNickName() + "</font>"));

		// The (int) cast drops any fractional part of the balance before it is shown.
		balanceText
				.setText(Html
						.fromHtml("<font color=\"#999999\">您的当前余额:</font><font color=\"#545454\">"
								+ ((int) RunTimeAccount
										.getInstance().getAccount().getBalance())
								+ "纵横币</font>"));

		tipsText = (TextView) findViewById(R.id.recharge_tips_text);
		tipsText.setText(Html
				.fromHtml("<font color=\"#999999\">"
						+ "<ul><li>&middot;支持多种充值方式</li><br/>"
						+ "<li>&middot;短信充值由于运营商扣除渠道费用，所以1元=50纵横币</li>"
						+ "</ul></font>"));

	}

	/**
	 * Created with this activity during construction, so one handler instance serves every order
	 * request from this screen.
	 */
	private com.loopj.android.http.TextHttpResponseHandler orderCallback = new OrderCallback(
			this);

	/** 充值金额的gridview的adapter */
	private BaseAdapter amountAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return amountLabels.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; code that needs the amount indexes amounts with it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_recharge_amount_grid_view, null);
				holder = new ViewHolder();
				holder.amountView = (TextView) convertView
						.findViewById(R.id.amount_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The highlight is chosen by value, so every cell whose amount equals selectedAmount
			// is drawn white on the focused background; with the starting value 0 no cell matches.
			holder.amountView.setTextColor(amounts[position] == selectedAmount ? Color.WHITE
					: getResources().getColor(R.color.bookshelf_tab_selected));
			holder.amountView
					.setBackgroundResource(amounts[position] == selectedAmount ? R.drawable.shape_read_corners_bg_focused
							: R.drawable.shape_read_corners_bg_white);
			holder.amountView.setText(amountLabels.get(position));

			return convertView;
		}

		class ViewHolder {
			TextView amountView;
		}
	};
	private AdapterView.OnItemClickListener amountClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selectedAmount = amounts[position];
			// Rebinds the visible cells so the old selection loses its highlight and the new one
			// gains it.
			amountAdapter.notifyDataSetChanged();

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_area:
			this.finish();
			break;
		case R.id.btn_recharge:
			// 确认充值
			if (isRequestBlocked()) {
				return;
			}
			Downloader.createOrder(this, selectedAmount, "", orderCallback);
			com.umeng.analytics.MobclickAgent.onEvent(this, "rechargeCenter_rechargeButton_click");
			break;
		}
	}

	/** 下单回调中用订单发起支付 */
	static void startPayment(RechargeActivity activity, OrderBean order) {
		activity.startBaiduPay(order);
	}

	private void startBaiduPay(OrderBean order) {
		// PayParamsHelper builds the pay parameters from the order, and a new RechargeListener
		// wraps this activity for the result.
		BaiduLBSPay.getInstance().doPolymerPay(this,
				new RechargeListener(this),
				com.telsavo.reader.ui.baiduwallet.PayParamsHelper.buildParams(order));
	}
}
