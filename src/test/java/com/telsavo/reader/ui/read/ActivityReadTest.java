package com.telsavo.reader.ui.read;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.reader.layout.ChapterRoles;
import app.reader.page.ChapterCacheManager;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J-READ-01: 开始阅读 on a cover opens the reader, which fetches the first chapter's text from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityReadTest {

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theReaderFetchesTheFirstChaptersText() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("read", 0).edit().putBoolean("hasAgreePrivateService", true).commit();
        BookCoverActivity.startActivity(app, 10001);
        Intent open = shadowOf(app).getNextStartedActivity();
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class, open).setup().get();
        View root = cover.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10000;
        while (find(root, "星河旅人") == null && System.currentTimeMillis() < end) {
            settle(100);
        }
        View read = find(root, "开始阅读");
        while (!read.isClickable()) {
            read = (View) read.getParent();
        }
        read.performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle(100);
            // The reader opens through the directory service the app starts.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(c, s).create().startCommand(0, 1);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        Robolectric.buildActivity(ActivityRead.class, next).setup();
        ChapterRoles text = null;
        for (int i = 0; i < 100 && (text == null || !text.getContentPrams().contains("星港废弃已有十年")); i++) {
            settle(100);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(c, s).create().startCommand(0, 1);
            }
            text = ChapterCacheManager.getInstance().loadContent(10001, 1000101);
        }
        assertNotNull(text);
        assertTrue(text.getContentPrams().contains("星港废弃已有十年"));
    }
}
