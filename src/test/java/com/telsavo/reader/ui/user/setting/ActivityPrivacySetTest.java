/*
 * Logs in and opens the privacy page through the settings row. It checks that the title fits
 * inside its bar and that the recommendation switch shows the server's state. It then turns the
 * switch off and waits until the server's user record keeps that change.
 */
package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J-SET-03: settings -> privacy, its title shown whole in its bar; the recommendation switch shows the server's state and turning it off is kept there. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrivacySetTest {

    @Test
    public void turningPersonalisedRecommendationsOffIsKeptOnTheServer() throws Exception {
        consented();
        logIn("13800000002", "night456");

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Clearing the started activities lets open() pick up the privacy page that the row's
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settings.findViewById(R.id.rlayout_privacy_set).performClick();
        ActivityPrivacySet privacy = open(ActivityPrivacySet.class);
        // The coloured title bar shows its title whole, within the bar's room for its contents.
        View bar = privacy.findTitleBar();
        View title = bar.findViewById(R.id.header_title_text);
        // The title's top and bottom must both lie inside the bar's top and bottom padding.
        assertTrue(title.getTop() >= bar.getPaddingTop() && title.getBottom() <= bar.getHeight() - bar.getPaddingBottom());
        CompoundButton recommend = privacy.binding.secondSwitch;
        // The checked state arrives from the server after the page opens, so it is awaited before
        // being asserted.
        await(recommend::isChecked);
        assertTrue(recommend.isShown());
        assertTrue(recommend.isChecked());

        Thread.sleep(1100);
        recommend.performClick();
        assertFalse(recommend.isChecked());
        // Advancing the main looper by 600 ms of simulated time lets anything the click posted
        // with a delay run before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> ReaderServer.data().users.get(10086002L).recommendOff);
        assertTrue(ReaderServer.data().users.get(10086002L).recommendOff);
        // The switch must still be off after the server has kept the change.
        assertFalse(recommend.isChecked());
    }
}
