/*
 * Follows a deep link through the main screen to the membership management page for a member whose
 * auto-renewal the server holds. Cancelling through the confirmation dialog must clear the server
 * record's renewal method, show a toast and set a refresh flag in the page's result. The same
 * intent then opens the page again, which must show the server's no-renewal toast and the
 * cancelled state. The intent is kept in a one-element array because the await lambda cannot
 * assign to a local variable, only change an element of one.
 */
package com.telsavo.reader.ui.zonghengvip.manager;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-VIP-01 (manage/cancel): a link or push to "zh://?id=38", handed by the splash to the main screen, opens the
 * membership management page with the auto-renewal as the server holds it; cancelling it (after confirming) ends the
 * renewal at the server, and the page, opened again, shows the server's refusal: there is nothing left to manage.
 */
@RunWith(RobolectricTestRunner.class)
public class VipManagerActivityTest {

    @Test
    public void cancellingTheAutoRenewalEndsItAtTheServer() throws Exception {
        Application app = consented();
        // The returned server-side user record is read later to see its renewal method cleared.
        Data.User user = loggedIn("13800000005");

        Robolectric.buildActivity(ActivityMain.class, new Intent(app, ActivityMain.class).putExtra("zh_protocol", "zh://?id=38")).setup();
        Intent[] opened = new Intent[1];
        // Each poll takes one started intent and keeps only one aimed at the management page, so
        // other screens the main screen starts are skipped.
        await(() -> {
            Intent i = next();
            if (i != null && VipManagerActivity.class.getName().equals(i.getComponent().getClassName())) opened[0] = i;
            return opened[0] != null;
        });
        assertNotNull(opened[0]);
        VipManagerActivity manager = Robolectric.buildActivity(VipManagerActivity.class, opened[0]).setup().get();
        // The price text appearing shows that the server's renewal data has loaded into the page.
        await(() -> find(manager.getWindow().getDecorView(), "15元/月") != null);
        assertTrue(shown(manager).contains("微信支付"));

        tap(manager.findViewById(R.id.vip_manager_renew));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定取消"));
        // The cancel call and the page update both finish asynchronously, so the server record and
        // the page's label are awaited together.
        await(() -> user.memberRenewBy == null && find(manager.getWindow().getDecorView(), "已取消") != null);
        assertEquals("已取消自动续费", ShadowToast.getTextOfLatestToast());
        manager.finish();
        // After finish(), the result intent must carry needRefresh set to true; the default false
        // makes a missing extra fail the check.
        assertTrue(shadowOf(manager).getResultIntent().getBooleanExtra("needRefresh", false));

        // Reusing the captured intent opens the page exactly as the deep link did, now with
        // nothing left to manage.
        VipManagerActivity again = Robolectric.buildActivity(VipManagerActivity.class, opened[0]).setup().get();
        await(() -> "您当前没有自动续费的会员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您当前没有自动续费的会员", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(again).contains("已取消"));
    }
}
