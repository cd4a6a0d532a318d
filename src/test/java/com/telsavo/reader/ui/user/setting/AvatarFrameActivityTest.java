/*
 * Opens the avatar frame page for a logged-in reader. An expired frame, once selected, must leave
 * the apply button disabled with its re-obtain label. A valid frame, once selected and applied,
 * must send a set request to the server, show its row's wearing tag and store the frame address in
 * USER_PREFER. The screen qualifier makes the window tall enough for every frame row to be laid
 * out, so row() can find each one.
 */
package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J-AVATAR-01 ("zh://?id=68"): the reader's avatar frames; an expired one cannot be worn, a valid one is
 * worn on the server and its address kept in USER_PREFER.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")   // all frames on one screen
public class AvatarFrameActivityTest {

    @Test
    public void anExpiredFrameCannotBeWornAValidOneIs() throws Exception {
        consented();
        loggedIn("13800000001");

        AvatarFrameActivity page = Robolectric.buildActivity(AvatarFrameActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.avatarFrame_content);
        await(() -> row(list, "书香墨韵") != null);
        Button apply = page.findViewById(R.id.avatarFrame_apply);

        row(list, "春节限定").performClick();
        // Idling the main looper runs the selection's pending updates to the apply button before
        // its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apply.isEnabled());
        assertEquals("重新获取", apply.getText().toString());

        row(list, "书香墨韵").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apply.isEnabled());
        // The request log's size is recorded so that only requests sent after this click are
        // searched.
        int before = ReaderServer.requests().size();
        apply.performClick();
        // Waiting for both the disabled button and a new set request ensures the server was asked
        // before the label, tag and preference are checked.
        await(() -> !apply.isEnabled() && ReaderServer.requests().stream().skip(before)
                .anyMatch(r -> r.startsWith("/api/userAvatarFrame/set")));

        assertEquals("当前佩戴", apply.getText().toString());
        assertTrue(ReaderServer.requests().stream().skip(before).anyMatch(r -> r.startsWith("/api/userAvatarFrame/set")));
        assertEquals(View.VISIBLE, row(list, "书香墨韵").findViewById(R.id.tv_item_wearing_tag).getVisibility());
        // Only the address's ending is compared, so the host part of the stored URL does not
        // matter.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFER", 0)
                .getString("avatarFrameUrl", "").endsWith("/cover/frame802.png"));
    }
}
