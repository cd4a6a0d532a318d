/*
 * Feedback form whose report button sends the typed text through a SuggestTask. Empty text only
 * shows a toast. A new submission cancels an unfinished earlier task before starting its own, and
 * the back image closes the page.
 */
package com.telsavo.reader.ui.common;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telsavo.reader.R;
import com.telsavo.reader.util.PageStatistics;
import app.toast.ToastUtils;

/**
 * 意见反馈
 */
public class ActivitySuggest extends FragmentActivity implements View.OnClickListener {

	private Button reportButton ;
	private ImageView backButton ;
	
	/**
	 * The latest submission task, kept so that a repeated tap can cancel it.
	 */
	private SuggestTask submitTask ;
	
	EditText suggestInput ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		
		backButton = (ImageView) findViewById(R.id.suggest_header_image);
		backButton.setOnClickListener(this);
		reportButton = (Button) findViewById(R.id.suggest_header_report);
		reportButton.setOnClickListener(this);
		
		suggestInput = (EditText) findViewById(R.id.suggest);
	}

	private void submitSuggestion(String suggestion) {
		// Only a task that has not finished is cancelled; a finished one is simply replaced.
		if ( submitTask != null && false == submitTask.isTaskDone() ) 
			submitTask.cancelTask( true );
		submitTask = new SuggestTask( this ) ;
		submitTask.start( suggestion );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggest_header_image :
			finish();
			break;
		case R.id.suggest_header_report :
			String suggestion = suggestInput.getText().toString();
			// Only empty text is rejected; text made only of spaces is still submitted.
			if ( TextUtils.isEmpty(suggestion) ) {
				ToastUtils.show(this, "意见反馈内容不能为空！");
			}
			else 
				submitSuggestion(suggestion);
			break;
		default :
			break;
		}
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
