/*
 * VIP purchase page with five plan options, a balance note and success and failure panels.
 * initViews builds the balance note with the amount in a highlight color, tags the options 1, 2,
 * 3, 6 and 12, and selects the first. onClick moves the selection and shows the selection panel.
 * showSuccess, showFailure and showSecondPanel are not private, so same-package listeners can
 * switch panels. showFailure also switches purchaseMode from BUY_VIP to RECHARGE_MONEY.
 */
package com.telsavo.reader.ui.common;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.util.PageStatistics;
import com.telsavo.reader.model.RunTimeAccount;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * vip充值页面
 * 
 */
public class ActivityVip extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout selectMainLayout ;
	private RelativeLayout contentLayout1 ;
	private RelativeLayout contentLayout2 ;
	private RelativeLayout successLayout ;
	
	private RelativeLayout selectMainClickLayout ;
	private RelativeLayout select1Layout ;
	private RelativeLayout select2Layout ;
	private RelativeLayout select3Layout ;
	private RelativeLayout select4Layout ;
	private RelativeLayout select5Layout ;

	private LayoutSelectComponent select1Component ;
	private LayoutSelectComponent select2Component ;
	private LayoutSelectComponent select3Component ;
	private LayoutSelectComponent select4Component ;
	private LayoutSelectComponent select5Component ;
	/**
	 * The currently selected option; onClick clears the old one before setting the new, so only
	 * one is marked.
	 */
	LayoutSelectComponent selectedComponent ;
	
	private Button closeButton ;
	private Button confirmButton ;
	private TextView topNoteView ;
	private TextView successNoteView ;
	private TextView titleView ;
	
	private TextView amountView ;
	
	private TextView bottomNoteView ;
	
	/**
	 * Starts as BUY_VIP; showFailure switches it to RECHARGE_MONEY after a failed purchase.
	 */
	VipPurchaseMode purchaseMode = VipPurchaseMode.BUY_VIP ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		PageStatistics.onPageCreate(this);
		initViews();
		
	}
	
	private void initViews() {
		selectMainLayout = (RelativeLayout) findViewById(R.id.select_main);
		contentLayout1 = (RelativeLayout)findViewById(R.id.list_content1);
		contentLayout2 = (RelativeLayout)findViewById(R.id.list_content2);
		successLayout = (RelativeLayout)findViewById(R.id.vip_success);
		
		bottomNoteView = (TextView) findViewById(R.id.note_bottom);
		String bottomPrefix = getString(R.string.vip_note_bottom_prefix);
		// The balance is truncated to a whole number; for example, 12.9 becomes "12".
		String bottomAmount = String.valueOf((int)RunTimeAccount.getInstance(this).getAccount().getBalance());
		String bottomSuffix = getString(R.string.vip_note_bottom_suffix);
		String bottomString = new StringBuilder(bottomPrefix).append(bottomAmount).append(bottomSuffix).toString();
		SpannableString bottomSpannableString = new SpannableString(bottomString);
		// The span covers exactly the amount: with a 5-character prefix and "12", characters 5 to
		// 7 (end exclusive) are colored.
		bottomSpannableString.setSpan(new ForegroundColorSpan( getResources().getColor(R.color.vip_tips)), bottomPrefix.length(), bottomPrefix.length() + bottomAmount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		bottomNoteView.setText(bottomSpannableString);
		
		select1Layout = (RelativeLayout) findViewById(R.id.select_1);
		select1Component = (LayoutSelectComponent)select1Layout.findViewById(R.id.select_1_main);
		// Each option carries a number tag; the five options use 1, 2, 3, 6 and 12.
		select1Component.setTag( 1 );
		select1Layout.setOnClickListener( this );
		
		select2Layout = (RelativeLayout) findViewById(R.id.select_2);
		select2Component = (LayoutSelectComponent)select2Layout.findViewById(R.id.select_2_main);
		select2Component.setTag(2);
		select2Layout.setOnClickListener( this );
		
		select3Layout = (RelativeLayout) findViewById(R.id.select_3);
		select3Component = (LayoutSelectComponent)select3Layout.findViewById(R.id.select_3_main);
		select3Component.setTag(3);
		select3Layout.setOnClickListener( this );
		
		select4Layout = (RelativeLayout) findViewById(R.id.select_4);
		select4Component = (LayoutSelectComponent)select4Layout.findViewById(R.id.select_4_main);
		// The fourth option is tagged 6, not 4.
		select4Component.setTag(6);
		select4Layout.setOnClickListener( this );
		
		select5Layout = (RelativeLayout) findViewById(R.id.select_5);
		select5Component = (LayoutSelectComponent)select5Layout.findViewById(R.id.select_5_main);
		select5Component.setTag(12);
		select5Layout.setOnClickListener( this );
		
		// The first option starts selected, so selectedComponent is never null when onClick runs.
		selectedComponent = select1Component;
		selectedComponent.setSelectState(true);
		
		closeButton = (Button) findViewById(R.id.setting_login_close);
		closeButton.setOnClickListener(new VipCloseListener(this));
		
		titleView = (TextView) findViewById(R.id.setting_login_title);
		titleView.setText(R.string.vip_title);
		
		successNoteView = (TextView) findViewById(R.id.success_vip_note);
		
		topNoteView = (TextView)findViewById(R.id.note_top);
		amountView = (TextView) findViewById(R.id.edit_text);
		
		// Uses the same id as selectMainLayout, so this is the same view; its click goes to
		// VipSelectMainListener.
		selectMainClickLayout = (RelativeLayout) findViewById(R.id.select_main);
		selectMainClickLayout.setOnClickListener( new VipSelectMainListener(this) );
		
		confirmButton = (Button) findViewById(R.id.vip_comfirm);
		confirmButton.setText(R.string.vip_confirm_charge);
		confirmButton.setOnClickListener( new VipConfirmListener(this) );
	}
	
	private void showSelectPanel() {
		// Copies the chosen option's text into the amount field before the panel shows.
		amountView.setText(selectedComponent.getText());
		selectMainLayout.setVisibility(View.VISIBLE);
		contentLayout1.setVisibility(View.VISIBLE);
		contentLayout2.setVisibility(View.INVISIBLE);
	}
	
	final void showSuccess() {
		// The account expiry, in milliseconds, is shown as year.month.day.
		Date date = new Date( RunTimeAccount.getInstance(this).getAccount().getExpired() );
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// getString already inserts the date; the outer String.format gets no extra arguments.
		successNoteView.setText( String.format(getResources().getString(R.string.vip_success_time, sdf.format(date) ) ) );
		successLayout.setVisibility(View.VISIBLE);
		selectMainLayout.setVisibility(View.INVISIBLE);
		contentLayout1.setVisibility(View.INVISIBLE);
		contentLayout2.setVisibility(View.INVISIBLE);
	}
	
	final void showFailure() {
		successLayout.setVisibility(View.INVISIBLE);
		selectMainLayout.setVisibility(View.INVISIBLE);
		contentLayout1.setVisibility(View.VISIBLE);
		contentLayout2.setVisibility(View.INVISIBLE);
		// Unlike initViews, the balance is passed to the format without truncation.
		bottomNoteView.setText( String.format( getResources().getString(R.string.vip_fail), RunTimeAccount.getInstance(this).getAccount().getBalance() ) );
		confirmButton.setText(R.string.vip_recharge);
		topNoteView.setVisibility(View.INVISIBLE);
		// Later handlers in this activity will now see the recharge mode.
		purchaseMode =VipPurchaseMode.RECHARGE_MONEY;
	}
	
	final void showSecondPanel() {
		contentLayout1.setVisibility(View.GONE);
		contentLayout2.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// The old choice is cleared first. An id with no case leaves the same component, which the
		// next step marks again.
		selectedComponent.setSelectState( false );
		switch (v.getId()) {
		case R.id.select_1 :
			selectedComponent = select1Component;
			break;
		case R.id.select_2 :
			selectedComponent = select2Component;
			break;
		case R.id.select_3 :
			selectedComponent = select3Component;
			break;
		case R.id.select_4 :
			selectedComponent = select4Component;
			break;
		case R.id.select_5 :
			selectedComponent = select5Component;
			break;
		default :
			break;
		}
		selectedComponent.setSelectState(true);
		// Every option click also opens the selection panel, showing the new choice in the amount
		// field.
		showSelectPanel();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageStatistics.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onPageResume(this);
	}
}
