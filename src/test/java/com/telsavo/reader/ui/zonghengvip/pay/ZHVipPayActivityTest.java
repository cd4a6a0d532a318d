package com.telsavo.reader.ui.zonghengvip.pay;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import vip.expire.dialog.RenewDialog;

/**
 * J-VIP-01: a VIP member whose membership ends within the week (and does not renew itself) is reminded of it by
 * the main screen's pop-up and the shelf's count-down; the reminder opens the VIP page ("zh://?id=39"), which shows
 * the membership's end as the server holds it and the member rights, under a back button with its art.
 */
@RunWith(RobolectricTestRunner.class)
public class ZHVipPayActivityTest {

    @Test
    public void theRenewalReminderOpensTheVipPageWithTheMembershipsEnd() throws Exception {
        consented();
        loggedIn("13800000004");

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TextView days = main.findViewById(R.id.shelf_vip_count_down_time_tv); // shown, empty, until the shelf's icon comes
        await(() -> ShadowDialog.getLatestDialog() instanceof RenewDialog && ShadowDialog.getLatestDialog().isShowing()
                && days.isShown() && days.length() > 0);
        // the shelf counts the days down: the last one (three days on) and today
        assertEquals("4", days.getText().toString());
        while (next() != null) { }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_jump));

        ZHVipPayActivity vip = open(ZHVipPayActivity.class);
        TextView name = vip.findViewById(R.id.name);
        await(() -> "书海会员".contentEquals(name.getText()));
        assertEquals("会员有效期至" + LocalDate.now().plusDays(3),
                ((TextView) vip.findViewById(R.id.tag)).getText().toString());
        assertEquals(2, ((ViewGroup) vip.findViewById(R.id.layout_content_tab)).getChildCount());
        assertNotNull(((ImageView) vip.findViewById(R.id.activity_zh_vip_back_invalid)).getDrawable());  // its back button's art
    }
}
