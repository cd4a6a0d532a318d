package com.telsavo.reader.pushservice.jiguang;

import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telsavo.reader.ui.common.ActivitySplash;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-MSG-05: JPush hands an opened notification to the app's receiver, which opens the splash with the push's zh
 * link; behind the splash (whose signature check ends an unsigned process) the main screen opens the link's book.
 */
@RunWith(RobolectricTestRunner.class)
public class JiguangPushReceiverTest {

    @Test
    public void anOpenedNotificationLeadsThroughTheSplashToItsBook() throws Exception {
        Application app = consented();

        // What the JPush host broadcasts when the user taps its notification.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "《星河旅人》更新了")
                .putExtra("cn.jpush.android.ALERT", "第六章已发布")
                .putExtra("cn.jpush.android.EXTRA", "{\"ZHPush\":\"zh://?id=2&bookId=10001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
        assertEquals("splash_from_push", splash.getStringExtra("splash_from"));
        assertEquals("zh://?id=2&bookId=10001", splash.getStringExtra("zh_protocol"));

        // ActivitySplash.gotoMain hands both extras on to the main screen.
        Intent main = new Intent(app, ActivityMain.class)
                .putExtra("zh_protocol", splash.getStringExtra("zh_protocol"))
                .putExtra("splash_from", splash.getStringExtra("splash_from"));
        Robolectric.buildActivity(ActivityMain.class, main).setup();
        Intent opened = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            if (opened != null && opened.getComponent() != null
                    && BookCoverActivity.class.getName().equals(opened.getComponent().getClassName())) break;
            Thread.sleep(50);
        }
        assertEquals(BookCoverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10001, opened.getIntExtra("bookId", 0));
    }
}
