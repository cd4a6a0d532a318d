package com.telsavo.reader.ui.scancode;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.FragmentPersonal;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J-ACC-06: scanning a web page's QR code from the "Me" tab and confirming signs that page in; a stale code is refused. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    /** Taps the scan entry and answers as the scanner activity does (SCAN_RESULT). */
    private static void scan(ActivityMain main, FragmentPersonal me, String text) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(600); // past the page's double-tap guard, which reads the wall clock
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities();
        me.getView().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult scanner = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityScancode.class.getName(), scanner.intent.getComponent().getClassName());
        shadow.receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void confirmingAScannedCodeSignsTheWebPageIn() throws Exception {
        consented();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("13800000001", "reader123");

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        shadowOf(Looper.getMainLooper()).idle();

        ReaderServer.data().qrCodes.put("web-7f3a", 0L);   // the code the web login page shows
        scan(main, me, "https://login.reader-main.example/qrCodeLogin/scan.do?code=web-7f3a&loginType=r");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityScancodeLoginConfirm confirm = open(ActivityScancodeLoginConfirm.class);
        assertEquals(1, confirm.loginType);
        confirm.findViewById(R.id.bt_scancode_confirm).performClick();
        await(confirm::isFinishing);
        assertTrue(confirm.isFinishing());
        assertEquals(Long.valueOf(10086001L), ReaderServer.data().qrSignedIn.get("web-7f3a"));

        // The code is used up: scanned again, the server's refusal shows and nothing is confirmed.
        scan(main, me, "https://login.reader-main.example/qrCodeLogin/scan.do?code=web-7f3a&loginType=r");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "二维码已失效，请刷新网页后重新扫描") != null);
        assertNull(next());

        // A login link without a query is still sent as it is: the server's refusal shows, nothing is confirmed.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了"));
        scan(main, me, "https://login.reader-main.example/qrCodeLogin/scan.do");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "二维码已失效，请刷新网页后重新扫描") != null);
        assertNull(next());
    }
}
