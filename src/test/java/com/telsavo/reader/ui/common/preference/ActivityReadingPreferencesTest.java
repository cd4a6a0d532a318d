/*
 * Walks from the Me tab's settings to the reading-preference pages, picks the boys' side and one
 * category, and checks what the server and the local preferences hold afterwards. Each page is
 * built by hand from the next queued intent, so the pages are visited strictly in order. Taps go
 * through a helper that waits out the app's repeated-tap guard and climbs from the matched text to
 * the nearest clickable view.
 */
package com.telsavo.reader.ui.common.preference;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.setting.ActivitySetting;

import account.AccountManager;
import app.home.task.ReadingPreferenceUtil;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** J-STORE-09: settings' 阅读设置 (its back button shown): the boys' side, then its categories; none picked saves nothing, 玄幻 is kept. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReadingPreferencesTest {

    /** Taps the view showing the text, past the app's 500 ms guard against repeated taps. */
    private static void tap(Activity a, String text) throws InterruptedException {
        // 600 ms clears the 500 ms guard with 100 ms to spare.
        Thread.sleep(600);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void boysCategoryIsSavedOnlyOnceOneIsPicked() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(3).view.performClick();
        // The settings button is only used once an account id above 0 exists.
        await(() -> AccountManager.getInstance().getAccountId() > 0);
        main.findViewById(R.id.btn_setting).performClick();
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class, next()).setup().get();
        tap(setting, "阅读设置");
        ActivityReadingPreferences gender = Robolectric.buildActivity(ActivityReadingPreferences.class, next()).setup().get();
        await(() -> find(gender.getWindow().getDecorView(), "我是男生") != null);
        // Its back button shows its art.
        ImageView back = gender.findViewById(R.id.iv_back);
        assertTrue(back.isShown() && back.getDrawable() != null);
        tap(gender, "我是男生");
        ActivityReadingPreferencesCategory pick =
                Robolectric.buildActivity(ActivityReadingPreferencesCategory.class, next()).setup().get();
        // The boys' categories include 玄幻 and 都市 and leave out 古言.
        assertTrue(find(pick.getWindow().getDecorView(), "玄幻") != null && find(pick.getWindow().getDecorView(), "都市") != null);
        assertTrue(find(pick.getWindow().getDecorView(), "古言") == null);

        // Nothing picked: the confirm button takes no tap and nothing is sent.
        pick.confirmButton.performClick();
        // The prefix, trailing space included, must match no recorded request yet.
        assertTrue(ReaderServer.requests().stream().noneMatch(r -> r.startsWith("/api/profile/save ")));

        tap(pick, "玄幻");
        // After one pick the confirm button's label carries the count, here （1/2）.
        tap(pick, "确定（1/2）");
        // The reply takes the page on to the main screen.
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/profile/save "))
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The server's user is looked up by the current account id, widened to long for the map
        // key.
        Data.User user = ReaderServer.data().users.get((long) AccountManager.getInstance().getAccountId());
        assertEquals(0, user.readingGender);
        // The server keeps gender value 0 and exactly one category id, 11.
        assertEquals(Set.of(11), user.readingCategories);
        // The same gender value is kept locally too; -1 is the default passed in case none were
        // stored.
        assertEquals(0, ReadingPreferenceUtil.getReadingIntPref(pick, -1));
        assertEquals(ActivityMain.class.getName(), next().getComponent().getClassName());
    }
}
