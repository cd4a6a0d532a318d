/*
 * Handles a tap on a notification delivered through the Huawei channel. On creation it reads the
 * push payload from the launching intent and takes the "n_extras" field out of it as JSON. It
 * passes that field to PushHelper.onNotificationOpened and then finishes, so the activity shows
 * nothing of its own.
 */
package com.telsavo.reader.pushservice.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.common.reader.push.PushHelper;

import org.json.JSONObject;

/**
 * 华为通道通知被点击后打开的页面，解析推送附加数据后交给推送处理
 */
public class HwOpenClickActivity extends Activity {

    public static final String TAG = HwOpenClickActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationClick();
    }

    public final void handleNotificationClick() {
        Log.d(TAG, "用户点击打开了通知");
        String extra = null;
        // The intent's data URI, as a string, is tried first; the "JMessageExtra" extra is read
        // only when that string is null or empty.
        if (getIntent().getData() != null) {
            extra = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(extra)) {
            if (getIntent().getExtras() != null) {
                extra = getIntent().getExtras().getString("JMessageExtra");
            }
        }

        Log.w(TAG, "msg content is " + extra);
        if (TextUtils.isEmpty(extra)) {
            this.finish();
            return;
        }

        // A payload that is not a JSON object or has no "n_extras" field is only logged. The
        // finally block closes the activity whether or not PushHelper was reached.
        try {
            JSONObject json = new JSONObject(extra);
            extra = json.getString("n_extras");
            PushHelper.onNotificationOpened(this, "", "", extra);
        } catch (Exception ignored) {
            Log.w(TAG, "parse notification error");
        } finally {
            this.finish();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
