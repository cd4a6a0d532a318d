/*
 * Opens the user terms from the about screen, checks the common web view's loaded address and
 * script setting, then drives its file-chooser path through a refused storage permission. The
 * chooser callback is a lambda that records whether it was answered with null, so the last
 * assertion proves the file input still gets an answer when permission is denied.
 */
package com.telsavo.reader.ui.common.webview;

import static com.telsavo.reader.AppSteps.webViewOf;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;

import analytics.events.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J-WEB-01: "user terms" on the about page opens the common web view, which loads the terms page with scripts on. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommonWebViewTest {

    @Test
    public void termsOpenInTheCommonWebView() {
        consented();
        ActivityTelsaVoAbout about = Robolectric.buildActivity(ActivityTelsaVoAbout.class).setup().get();
        find(about.getWindow().getDecorView(), "用户协议").performClick();
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webViewOf(page.getWindow().getDecorView());
        // startsWith lets any suffix follow the terms address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(UrlConfig.TERMS_URL));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A file input, storage refused and the settings offered taken: the input gets its (empty) answer.
        boolean[] answered = {false};
        // The chooser is invoked directly on the shadow's chrome client, with null as its
        // parameters argument.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answered[0] = uris == null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // An explanation dialog comes first; dismissing it leads to the permission request
        // answered below.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        // Request code 10000 and the requested permissions are fed back with both results denied.
        page.onRequestPermissionsResult(10000, shadowOf(page).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the follow-up dialog's positive button taken and the looper run, the callback must
        // have received null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
    }
}
