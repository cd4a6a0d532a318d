/*
 * Handles push-service broadcasts with action com.telsavo.reader.pushservice.PUSH_PD and branches
 * on the action_push_type extra. Registration stores and reports the push id, a click opens the
 * splash screen and records the click, a receipt is only tracked, and a pass-through message
 * becomes a custom book-update notification built on the main thread. showNotification keeps
 * pushCount and bookIds so repeated books are skipped and several books are summarised in one
 * notification.
 */
package com.telsavo.reader.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.bugly.library.BuglyCustomLog;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.ActivitySplash;

import app.reader.core.net.api.AccountApi;
import com.telsavo.reader.utils.AsyncTaskRunner;
import app.reader.core.util.stats.AnalyticsTracker;
import analytics.events.PushClickTracker;
import app.util4.AppSettings;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import base.common.app.prefs.Pref;
import app.common.log.ProgressLogger;
import lib.common.reader.ui.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ZhPushReceiver extends BroadcastReceiver {
    /**
     * Static, so shared by every instance; each new bookId adds one, and handlePassThrough sets it
     * back to 0 outside the foreground. Values above 1 switch the notification to a multi-book
     * summary.
     */
    public static int pushCount = 0;

    /**
     * Per instance; a bookId already listed makes showNotification return without notifying, and
     * it is cleared together with pushCount.
     */
    public final List<Integer> bookIds = new ArrayList<Integer>(); //存储bookId避免重复

    public final static String TAG = ZhPushReceiver.class.getSimpleName();

    /**
     * 保存推送服务通道配置过来的id到本地
     */
    public final void registerPushId(Context context, String jiguangid) {
        try {
            if (TextUtils.isEmpty(jiguangid)) return;
            Pref.savePushRegId(context.getApplicationContext(), jiguangid);
            // Empty ids are skipped earlier. A logged-in user binds the id with the server,
            // otherwise it only goes to analytics; exceptions are printed and swallowed, so
            // onReceive never sees a failure.
            if (AppSettings.isLoggedIn()) {
                //如果已登录，服务器绑上jiguangId
                AccountApi.bindPushId(jiguangid);
            } else {
                //未登录，上报jiguangid
                AnalyticsTracker.setPushId(jiguangid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报 jiguangId。
     */
    public final void reportJiguangId(final Context context, final String jiguangid) {
        // Runs on AsyncTaskRunner, so this returns before the report is made; the report is a
        // one-entry map under the key jiguangid.
        AsyncTaskRunner.execute(() -> {
            try {
                if (TextUtils.isEmpty(jiguangid)) return;
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("jiguangid", jiguangid);
                AnalyticsTracker.reportUserProperties(context, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 从推送进入启动页
     */
    public final void openSplashFromPush(final Context context, String pushContent) {
        // When the network is restricted, a clicked push opens nothing.
        if (NetworkUtil.isRestricted()) return;

        try {
            Intent intent = new Intent(context, ActivitySplash.class);
            // 添加splash_from ，点击来自推送则为 splash_from_push
            intent.putExtra("splash_from", "splash_from_push");
            // Content that is not valid JSON throws before startActivity, so the splash screen is
            // not opened at all; JSON without a ZHPush key opens it with only splash_from.
            if (!TextUtils.isEmpty(pushContent)) {
                JSONObject json = new JSONObject(pushContent);
                if (json.has("ZHPush")) {
                    intent.putExtra("zh_protocol", json.getString("ZHPush"));
                }
            }
            ActivityNavigator.instance.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理透传消息，通过主线程Handler弹出更新通知
     */
    public final void handlePassThrough(Context context, String pushContent) {
        if (NetworkUtil.isRestricted()) return;
        if (AppSettings.isLoggedIn()) {
            // No notification is shown in that case, and the reset means the next foreground burst
            // is counted from one again.
            if (!ActivityUtils.isForeground(context)) {
                //不在前台时重置计数
                pushCount = 0;
                bookIds.clear();
                return;
            }
            // A new main-looper Handler is made per message; handleMessage reads only msg.obj, the
            // raw content.
            MessageHandler handler = new MessageHandler(context, Looper.getMainLooper(), this);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = pushContent;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Weak references keep a queued message from holding the context and receiver alive; if either
     * has been collected when the message runs, it is skipped silently.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<ZhPushReceiver> receiverRef;

        public MessageHandler(Context c, Looper l, ZhPushReceiver r) {
            super(l);
            contextRef = new WeakReference<>(c);
            receiverRef = new WeakReference<ZhPushReceiver>(r);
        }

        @Override
        public void handleMessage(Message msg) {
            Context c = contextRef.get();
            ZhPushReceiver r = receiverRef.get();

            if (c != null && r != null) {
                try {
                    String message = (String) msg.obj;
                    // Parse or notification errors are printed here and the message is dropped.
                    processMessage(r, c, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }

    public static void processMessage(ZhPushReceiver r, Context context, String message)
            throws Exception {
        r.showNotification(context, message);
    }

    /**
     * title and description must be present, since getString throws otherwise. custom_content is a
     * JSON string parsed again, and a non-numeric bookId throws NumberFormatException. A payload
     * without bookId still notifies but leaves pushCount and bookIds unchanged.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public final void showNotification(Context context, String pushContent) throws Exception {
        JSONObject o = new JSONObject(pushContent);
        if (!o.isNull("custom_content")) {
            JSONObject obj = new JSONObject(o.getString("custom_content"));
            if (!obj.isNull("bookId")) {
                int bookId = Integer.parseInt(obj.getString("bookId"));
                //如果存在相同bookId，则不做处理
                if (bookIds.contains(bookId)) return;
                // The id is added and counted together under this instance's lock.
                synchronized (this) {
                    bookIds.add(bookId);
                    pushCount++;
                }
            }
        }
        // 获取状态栏系统服务
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 定义通知栏展现的内容信息
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(2131232080);
        Notification notification = builder.build();
        //设置下拉显示自定义布局内容
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                2131493657);
        // With title A, pushCount 1 gives 《A》有更新 and pushCount 3 gives 3本书有更新; a count of 0, from
        // a payload without bookId, also uses the single-title form.
        contentView.setTextViewText(R.id.tv_book_title,
                (pushCount < 2 ? "《" + o.getString("title") + "》" : (pushCount + "本书")) + "有更新");
        // Above 1 the description is prefixed with 《A》有更新：, keeping the newest title visible in
        // the summary.
        contentView.setTextViewText(R.id.tv_book_desc,
                (pushCount > 1 ? "《" + o.getString("title") + "》有更新：" : "")
                        + o.getString("description"));
        notification.contentView = contentView;
        // 添加铃声·振动、消失等处理
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;
        //标志使用默认效果,默认使用灯光,仅振动-->Notification.DEFAULT_VIBRATE,仅铃声-->Notification.DEFAULT_SOUND
        //点击清除按钮或点击通知后会自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();

        // 点击动作
        Intent msgIntent = new Intent(context,
                NotificationMessageReceiver.class);
        msgIntent.putExtra("jsonContent", pushContent);
        msgIntent.setAction("action_clicked");

        //作为唯一id
        int requestCode = (int) (System.currentTimeMillis() / 1000);

        // The hooks before and after getBroadcast take that call's exact arguments, so any change
        // to request code or flags must be made in all three.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, msgIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode,
                msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, requestCode,
                msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;

        // 清除事件
        Intent clearIntent = new Intent(context,
                NotificationMessageReceiver.class);
        clearIntent.setAction("action_clear");
        // Request code 0 and no flags make every notification share one delete PendingIntent that
        // carries no push content.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, clearIntent, 0);
        PendingIntent clearPendingIntent = PendingIntent.getBroadcast(
                context, 0, clearIntent, 0);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(clearPendingIntent, context, 0, clearIntent, 0);
        notification.deleteIntent = clearPendingIntent;

        // 首条更新仅使用铃声
        if (pushCount == 1) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }

        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        manager.notify(1, notification);
        PushAutoTrackHelper.onNotify(manager, 1, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (!"com.telsavo.reader.pushservice.PUSH_PD".equals(intent.getAction())) {
            BuglyCustomLog.w("onReceive1", intent.getAction());
            return;
        }
        // The -1 default falls to the default branch; if reading extras throws, values read so far
        // are kept, and absent string extras come back as null.
        int type = -1;
        String pushRegId = "", pushContent = "";
        String title = "", alert = "";

        try {
            type = intent.getIntExtra("action_push_type", -1);
            pushRegId = intent.getStringExtra("push_reg_id");
            pushContent = intent.getStringExtra("action_push_content");
            title = intent.getStringExtra("action_push_title");
            alert = intent.getStringExtra("action_push_alert");
        }catch (Throwable e){
            BuglyCustomLog.w("onReceive2", intent.toString());
        }

        switch (type) {
            case 0:
                ProgressLogger.e(TAG, "绑定push信息--->pushRegId = " + pushRegId);
                //保存推送服务通道配置过来的id到本地
                registerPushId(context, pushRegId);
                //传递jiguangId到服务器
                reportJiguangId(context, pushRegId);
                break;
            case 2:
                ProgressLogger.e(TAG, "收到消息-->push的字符串=" + pushContent);
                //收到推送消息
                AnalyticsTracker.trackPushReceived(context);

                break;
            case 1:
                ProgressLogger.e(TAG, "点击消息-->push的字符串=" + pushContent);
                //点击推送
                openSplashFromPush(context, pushContent);
                //统计推送点击
                AnalyticsTracker.trackPushClicked(context);
                PushClickTracker.trackPushClick(pushContent,title,alert);
                break;
            case 3:
                ProgressLogger.e(TAG, "透传消息-->push的字符串=" + pushContent);
                //透传消息
                handlePassThrough(context, pushContent);
                break;
            default:
                break;
        }
    }
}
