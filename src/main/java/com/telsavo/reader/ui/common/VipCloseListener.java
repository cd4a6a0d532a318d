/*
 * Click handler that finishes the ActivityVip it was built with; it holds no other state.
 */
package com.telsavo.reader.ui.common;

import android.view.View;

/**
 * 关闭vip充值页面
 */
class VipCloseListener implements View.OnClickListener {
	private final ActivityVip activity;

	VipCloseListener(ActivityVip activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
