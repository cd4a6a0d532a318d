/*
 * Broadcast receiver that, for any broadcast it gets, first reports the receipt to the Sensors
 * Analytics push helper and then creates a WeChat API object and registers the app ID with it.
 */
package com.telsavo.reader.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将应用的appId注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
