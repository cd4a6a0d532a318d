package com.telsavo.reader.ui.redpacket;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-RP-01: the red-packet centre ("zh://?id=28") lists the packets sent on books, newest first, each in its
 * state for the reader (open, run out, expired) and with its kind readable on its tag; "my red packets" opens the reader's own list.
 */
@RunWith(RobolectricTestRunner.class)
public class RPCenterActivityTest {

    /** The title and button of the list's i-th packet, as its row shows them. */
    private static String shown(ListView list, int i) {
        View row = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_9)).getText();
    }

    @Test
    public void listsThePacketsInTheirStatesAndOpensMyPackets() throws Exception {
        consented();
        loggedIn("13800000001");

        RPCenterActivity centre = Robolectric.buildActivity(RPCenterActivity.class).setup().get();
        await(() -> centre.findViewById(R.id.tv_9) != null);
        ListView list = (ListView) centre.findViewById(R.id.tv_9).getParent().getParent();
        await(() -> list.getChildCount() >= list.getHeaderViewsCount() + 2);
        assertEquals("星河旅人 抢", shown(list, 0));
        // An open packet's kind (普通) reads on its tag.
        TextView kind = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.tv_1);
        int tag = ((GradientDrawable) kind.getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(kind.getCurrentTextColor(), tag) > 3);
        assertEquals("雾港来信 已抢完", shown(list, 1));
        list.setSelection(list.getHeaderViewsCount() + 2); // scrolled down to the third
        await(() -> find(list, "长安花信") != null);
        assertEquals("长安花信 已过期", shown(list, 2));

        list.setSelection(0);
        await(() -> centre.findViewById(R.id.history_btn) != null && centre.findViewById(R.id.history_btn).isShown());
        centre.findViewById(R.id.history_btn).performClick();
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyRedPacketActivity.class.getName(), mine.getComponent().getClassName());
    }
}
