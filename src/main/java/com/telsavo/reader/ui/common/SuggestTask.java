/*
 * Posts the feedback with empty second and third arguments. On success it toasts thanks and
 * finishes the activity, and otherwise it shows the server's message or a generic failure. done
 * records that a callback arrived, and cancelled makes later callbacks return without any toast or
 * finish.
 */
package com.telsavo.reader.ui.common;

import android.app.Activity;

import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.toast.ToastUtils;

/**
 * 提交意见反馈：成功后提示并关闭页面，失败时提示；取消后结果不再处理
 */
class SuggestTask {
	private final Activity activity;
	private boolean done;
	private boolean cancelled;

	SuggestTask(Activity activity) {
		this.activity = activity;
	}

	void start(String suggestion) {
		ReaderApi.postFeedback(suggestion, "", "", new LegacyApiCallback<ZHResponse<String>>() {
			@Override
			public void onSuccess(ZHResponse<String> data) {
				done = true;
				if (cancelled) {
					return;
				}
				if (isSuccess(data)) {
					ToastUtils.show(activity, "感谢您的反馈！");
					activity.finish();
				} else {
					ToastUtils.show(activity, data != null && data.getMessage() != null ? data.getMessage() : "提交失败，请稍后重试");
				}
			}

			@Override
			public void onError(Throwable e) {
				done = true;
				if (!cancelled) {
					ToastUtils.show(activity, "提交失败，请稍后重试");
				}
			}
		});
	}

	boolean isTaskDone() {
		return done;
	}

	/**
	 * This only sets the flag, so a callback that arrives afterwards returns without showing a
	 * toast or closing the page.
	 */
	void cancelTask(boolean mayInterrupt) {
		cancelled = true;
	}
}
