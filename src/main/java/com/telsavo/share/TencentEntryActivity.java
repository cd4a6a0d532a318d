/*
 * Runs one QQ or Qzone share through the Tencent SDK and reports the outcome on EventBus as a
 * ShareResultEvent. The static launchers put the share data into extras and start this activity
 * through CrashReporter.startActivity. onCreate reads those extras, builds the SDK parameter
 * bundle for a local image or a web page, and calls the SDK with a ShareListener. The SDK result
 * arrives in onActivityResult, which forwards it to that listener and finishes. The listener posts
 * codes 1001, 1002 or 1003 tagged with its type.
 */
package com.telsavo.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.modules.share.CrashReporter;
import app.modules.share.event.ShareResultEvent;
import app.share.qq.QqShareUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class TencentEntryActivity extends Activity {

	/**
	 * Assigned in onCreate just before the SDK call, and read by onActivityResult and by the catch
	 * block. It stays null if no branch got that far, and then onActivityResult forwards nothing.
	 */
	public ShareListener shareListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent == null) {
				finish();
				return;
			}
			// The presence of bitmap_local_path alone selects the image branch. Here isQQ defaults
			// to true, while the web-page branch below defaults it to false.
			if (intent.hasExtra("bitmap_local_path")) {
				if (intent.getBooleanExtra("isQQ", true)) {
					Bundle params = new Bundle();
		            // Bundle keys and req_type values go to the SDK unchanged. The QQ image share
		            // sends the path as imageLocalUrl, while the other image branch sends it as a
		            // one-element imageUrl list.
		            params.putInt("req_type", 5);
		            params.putString("imageLocalUrl", intent.getStringExtra("bitmap_local_path"));
		            shareListener = new ShareListener(3);
		            Tencent mTencent = QqShareUtils.tencent;
		            // When QqShareUtils.tencent is null, no share starts and nothing is posted
		            // from onCreate, and the activity stays open.
		            if (mTencent != null) {
						mTencent.shareToQQ(TencentEntryActivity.this, params, shareListener);
					}
				} else {
					Bundle params = new Bundle();
		            params.putInt("req_type", 3);
		            ArrayList<String> list = new ArrayList<>();
					list.add(intent.getStringExtra("bitmap_local_path"));
					params.putStringArrayList("imageUrl", list);
		            shareListener = new ShareListener(4);
		            Tencent mTencent = QqShareUtils.tencent;
		            if (mTencent != null) {
		            	mTencent.publishToQzone(TencentEntryActivity.this, params, shareListener);
					}
				}
			} else {
				final String title = intent.getStringExtra("title");
				final String summary = intent.getStringExtra("description");
				final String imageUrl = intent.getStringExtra("imageUrl");
				final String targetUrl = intent.getStringExtra("webpageUrl");
				boolean isQQ = intent.getBooleanExtra("isQQ", false);
				if (isQQ) {
					final Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", title);
					// The summary is cut to its first 100 characters. A missing description extra
					// throws here, and the catch below reports it as failure.
					params.putString("summary", summary.length() > 100 ? summary.substring(0, 100) : summary);
					params.putString("targetUrl", targetUrl);
					// An empty or missing image URL falls back to
					// CrashReporter.defaultShareImageUrl.
					params.putString("imageUrl",TextUtils.isEmpty(imageUrl) ? CrashReporter.defaultShareImageUrl : imageUrl);
					shareListener = new ShareListener(3);
					Tencent mTencent = QqShareUtils.tencent;
					if (mTencent != null) {
						mTencent.shareToQQ(TencentEntryActivity.this, params, shareListener);
					}
				} else {
					final Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", title);
					params.putString("summary", summary.length() > 100 ? summary.substring(0, 100) : summary);
					params.putString("targetUrl", targetUrl);
					params.putString("imageUrl",TextUtils.isEmpty(imageUrl) ? CrashReporter.defaultShareImageUrl : imageUrl);
					// Differs from the QQ branch only by the cflag 1 entry and listener type 4.
					params.putInt("cflag", 1);
					shareListener = new ShareListener(4);
					Tencent mTencent = QqShareUtils.tencent;
					if (mTencent != null) {
						mTencent.shareToQQ(this, params, shareListener);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Intent source = getIntent();
			// With no listener yet, the type comes from the isQQ extra, whose default repeats
			// onCreate's branch defaults. A web-page launch without isQQ therefore reports type 4,
			// and an image launch without it reports 3.
			boolean qq = source.getBooleanExtra("isQQ", source.hasExtra("bitmap_local_path"));
			EventBus.getDefault().post(new ShareResultEvent(shareListener != null ? shareListener.type : (qq ? 3 : 4), 1003));
			finish();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
	
	/**
	 * Maps SDK callbacks to a ShareResultEvent with the fixed type: onComplete posts 1001,
	 * onCancel 1002 and onError 1003. onWarning posts nothing.
	 */
	public static class ShareListener implements IUiListener {
		public final int type;
		
		public ShareListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onWarning(int arg0) {
		}
		
		@Override
		public void onError(UiError arg0) {
			EventBus.getDefault().post(new ShareResultEvent(type, 1003));
		}
		
		@Override
		public void onComplete(Object objs) {
			EventBus.getDefault().post(new ShareResultEvent(type, 1001));
		}
		
		@Override
		public void onCancel() {
			EventBus.getDefault().post(new ShareResultEvent(type, 1002));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (shareListener != null) {
				// The SDK routes the returned data to the listener callbacks. Throwables are
				// caught so that finish below still runs.
				Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	finish();
    }
	
	public static void launchQzoneShare(Context context, String title, String description, String imgUrl, String webpageUrl) {
		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("imageUrl", imgUrl);
		intent.putExtra("webpageUrl", webpageUrl);
		// isQQ false sends onCreate to the cflag branch with listener type 4, whereas
		// launchQQShare below takes the type 3 branch.
		intent.putExtra("isQQ", false);
		CrashReporter.startActivity(context, intent);
	}
	
	public static void launchQQShare(Context context, String title, String description, String imgUrl, String webpageUrl) {
		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("imageUrl", imgUrl);
		intent.putExtra("webpageUrl", webpageUrl);
		intent.putExtra("isQQ", true);
		CrashReporter.startActivity(context, intent);
	}
	
	/**
	 * The image path extra routes onCreate to the image branch, where isQQ chooses shareToQQ or
	 * publishToQzone.
	 */
	public static void launchLocalImageShare(Context context, String localPath, boolean isQQ) {
		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("bitmap_local_path", localPath);
		intent.putExtra("isQQ", isQQ);
		CrashReporter.startActivity(context, intent);
	}
}
