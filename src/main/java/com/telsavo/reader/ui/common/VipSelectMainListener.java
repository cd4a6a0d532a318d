/*
 * Click handler that calls showSecondPanel on the ActivityVip it was built with; it keeps no state
 * of its own.
 */
package com.telsavo.reader.ui.common;

import android.view.View;

/**
 * 点击已选时长，展开时长选择列表
 */
class VipSelectMainListener implements View.OnClickListener {
	private final ActivityVip activity;

	VipSelectMainListener(ActivityVip activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSecondPanel();
	}
}
