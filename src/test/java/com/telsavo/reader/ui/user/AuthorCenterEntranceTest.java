package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.home.ActivityMain;

import app.util4.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J-AUTH-02: the me tab's author entry (成为作家 for a reader) is kept in prefs and opens the writers' site. */
@RunWith(RobolectricTestRunner.class)
public class AuthorCenterEntranceTest {

    @Test
    public void meTabsAuthorEntryOpensTheWritersSite() throws Exception {
        Application app = consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(3).view.performClick();
        for (int i = 0; i < 150 && find(main.getWindow().getDecorView(), "成为作家") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("成为作家", AppPrefs.getAuthorCenterInfo().getRecommendData().getTitle());
        View entry = find(main.getWindow().getDecorView(), "成为作家");
        while (!entry.isClickable()) entry = (View) entry.getParent();
        Thread.sleep(600);
        entry.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCommonWebView.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString(), next.getExtras().keySet().stream().anyMatch(k ->
                String.valueOf(next.getExtras().get(k)).startsWith("https://zuozhe.novelapp.example/app/view/author/apply")));
    }
}
