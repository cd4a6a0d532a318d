package com.telsavo.reader.ui.redpacket;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-RP-01: the red-packet centre ("zh://?id=28") lists the packets sent on books, newest first, each in its
 * state for the reader (open, run out, expired); "my red packets" opens the reader's own list.
 */
@RunWith(RobolectricTestRunner.class)
public class RPCenterActivityTest {

    @Test
    public void listsThePacketsInTheirStatesAndOpensMyPackets() throws Exception {
        consented();
        loggedIn("13800000001");

        RPCenterActivity centre = Robolectric.buildActivity(RPCenterActivity.class).setup().get();
        await(() -> centre.findViewById(R.id.tv_9) != null);
        ListView list = (ListView) centre.findViewById(R.id.tv_9).getParent().getParent();
        String[] titles = new String[3];
        String[] buttons = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            titles[i] = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            buttons[i] = ((TextView) row.findViewById(R.id.tv_9)).getText().toString();
        }
        assertEquals("星河旅人|雾港来信|长安花信", String.join("|", titles));
        assertEquals("抢|已抢完|已过期", String.join("|", buttons));

        centre.findViewById(R.id.history_btn).performClick();
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyRedPacketActivity.class.getName(), mine.getComponent().getClassName());
    }
}
