package com.telsavo.reader.ui.zonghengvip.pay;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-VIP-01 ("zh://?id=39"): the VIP page shows the reader's membership as the server holds it (a
 * non-member is offered membership) and the member rights.
 */
@RunWith(RobolectricTestRunner.class)
public class ZHVipPayActivityTest {

    @Test
    public void showsTheReadersMembershipAndTheRights() throws Exception {
        consented();
        loggedIn("13800000001");

        ZHVipPayActivity vip = Robolectric.buildActivity(ZHVipPayActivity.class).setup().get();
        TextView name = vip.findViewById(R.id.name);
        await(() -> "青山读者".contentEquals(name.getText()));
        assertEquals("青山读者", name.getText().toString());
        assertEquals("开通会员，VIP章节畅读", ((TextView) vip.findViewById(R.id.tag)).getText().toString());
        assertEquals(2, ((ViewGroup) vip.findViewById(R.id.layout_content_tab)).getChildCount());
    }
}
