/*
 * A logged-in user opens the message settings, whose notice kinds and switches load from the
 * server. Turning one switch off must update the row on screen and send a request. A second, newly
 * built settings page must then show the switch still off, which proves the server stored the
 * change.
 */
package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-MSG-06: the notice kinds come from the server with the user's switches; turning one off is kept there. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageSettingTest {

    private static CompoundButton switchOf(View root, String name) {
        // This finds the row's label, goes up to its parent row and takes the switch inside that
        // row; a missing label throws a NullPointerException.
        return ((View) find(root, name).getParent()).findViewById(R.id.switch_right);
    }

    @Test
    public void listsNoticeSwitchesAndKeepsOneTurnedOff() throws Exception {
        consented();
        logIn("13800000001", "reader123");

        ActivityMessageSetting settings = Robolectric.buildActivity(ActivityMessageSetting.class).setup().get();
        View root = settings.getWindow().getDecorView();
        // The rows appear only after the server's list arrives.
        await(() -> find(root, "新粉丝") != null);
        assertNotNull(find(root, "评论回复"));
        assertNotNull(find(root, "私信"));
        assertTrue(switchOf(root, "点赞").isChecked());

        switchOf(root, "点赞").performClick();
        // Both must hold: the switch turns off on screen and some request carries switchStatus=1,
        // the value sent when this switch is turned off.
        await(() -> !switchOf(root, "点赞").isChecked()
                && ReaderServer.requests().stream().anyMatch(r -> r.contains("switchStatus=1")));
        assertFalse(switchOf(root, "点赞").isChecked());
        // Only the tapped switch changes; its neighbours keep their state.
        assertTrue(switchOf(root, "评论回复").isChecked());

        // A new activity fetches the switches again, so what it shows comes from the server, not
        // from the first page.
        ActivityMessageSetting again = Robolectric.buildActivity(ActivityMessageSetting.class).setup().get();
        View root2 = again.getWindow().getDecorView();
        await(() -> find(root2, "点赞") != null);
        assertFalse("the server keeps the switch off", switchOf(root2, "点赞").isChecked());
    }
}
