/*
 * Edits a circle's description. The intent supplies circleId and the current text, and the field
 * is capped at 50 characters as the user types. The submit view sends the trimmed text to the
 * server. Empty, unchanged or offline submissions stop with a toast. On success the field's text
 * is posted on EventBus and the screen closes; on failure a toast shows and the screen stays open.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.response.ZHResponse;

import app.event.SubtitleEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子简介
 */
public class CircleDescEditActivity extends BaseCircleActivity implements View.OnClickListener {

	public long circleId;      // 圈子id
	public String circleDesc;  // 圈子简介
	public EditText descEditText;

	@Override
	public void initTitleBar() {
		createContentView(2131492931, 9);
		setRightButton("修改圈子简介", 2131232135, "");
	}

	@Override
	public void initViews() {
		descEditText = (EditText) findViewById(2131297000);
		findViewById(2131298491).setOnClickListener(this);
	}

	@Override
	public void initData() {
		circleId = getIntent().getLongExtra("circleId", 0);
		circleDesc = getIntent().getStringExtra("circleDesc");
		// A null or empty extra becomes "", so setSelection and the equals check in submitDesc
		// never see null.
		if (TextUtils.isEmpty(circleDesc)) {
			circleDesc = "";
		}

		descEditText.setText(circleDesc);
		// The cursor starts at the end of the existing text.
		descEditText.setSelection(circleDesc.length());
		descEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text over 50 chars is cut to its first 50 and the cursor is kept, clamped to the
				// new end. E.g. pasting up to 55 chars with the cursor at 55 leaves 50 chars and
				// the cursor at 50. setText fires this watcher again, but the 50-char text passes
				// the length check.
				int max = 50;
				Editable editable = descEditText.getText();
				if (descEditText.getText().length() > max) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, max);
					descEditText.setText(newStr);
					editable = descEditText.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					showToast2("简介不能超过50个字");
				}
			}
		});
	}

	@Override
	@SuppressLint("NonConstantResourceId")
	@SensorsDataInstrumented
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case 2131297044: // 返回键
				finish();
				break;
			case 2131298491:
				submitDesc();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * 提交简介修改
	 */
	public final void submitDesc() {
		// The trimmed text is compared, so adding only spaces counts as no change.
		String newDesc = descEditText.getText().toString().trim();
		if (TextUtils.isEmpty(newDesc)) {
			showToast2("圈子简介不能为空");
			return;
		} else if (circleDesc.equals(newDesc)) {
			showToast2("您没有做任何修改");
			return;
		}
		if (checkNoNetwork()) {
			showToast2("请检查网络状态");
			return;
		}
		// Called before the request; both callbacks then call dismissDialog, which calls
		// hideContent.
		showErrorLayout();
		ReaderApi.postForumContent(circleId, newDesc, new LegacyApiCallback<ZHResponse<String>>() {

			@Override
			public void onSuccess(ZHResponse<String> response) {
				dismissDialog(CircleDescEditActivity.this);
				if (isSuccess(response)) {
					CircleDescEditActivity.this.showToast2("修改成功");
					// Posts the field's current, untrimmed text rather than newDesc.
					EventBus.getDefault().post(new SubtitleEvent(getDescEditText(CircleDescEditActivity.this).getText().toString()));
					CircleDescEditActivity.this.finish();
				} else if (response != null) {
					CircleDescEditActivity.this.showToast2(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				dismissDialog(CircleDescEditActivity.this);
				CircleDescEditActivity.this.showToast2("请检查网络状态");
			}
		});
	}


	public static  EditText getDescEditText(CircleDescEditActivity activity) {
		return activity.descEditText;
	}

	public static void dismissDialog(CircleDescEditActivity activity) {
		activity.hideContent();
	}
}
