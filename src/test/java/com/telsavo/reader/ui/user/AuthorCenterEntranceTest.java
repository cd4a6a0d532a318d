/*
 * Finds the me tab's 成为作家 entry, checks that the same title is kept in AppPrefs' author-center
 * data, and clicks it. It then checks that the started intent targets the common web view and
 * carries some extra starting with the writers' apply address; every extra key is scanned, so the
 * key's name does not matter.
 */
package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.mainTab;
import static com.telsavo.reader.AppSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.util4.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-AUTH-02: the me tab's author entry (成为作家 for a reader) is kept in prefs and opens the writers' site. */
@RunWith(RobolectricTestRunner.class)
public class AuthorCenterEntranceTest {

    @Test
    public void meTabsAuthorEntryOpensTheWritersSite() throws Exception {
        View entry = mainTab(3, "成为作家");   // the me tab
        assertEquals("成为作家", AppPrefs.getAuthorCenterInfo().getRecommendData().getTitle());
        while (!entry.isClickable()) entry = (View) entry.getParent();
        // Waits past the app's 500 ms guard against quick repeated taps.
        Thread.sleep(600);
        entry.performClick();
        Intent next = next();
        assertEquals(ActivityCommonWebView.class.getName(), next.getComponent().getClassName());
        // The failure message prints all extras, and values are turned into strings so that
        // non-string extras can be compared.
        assertTrue(next.getExtras().toString(), next.getExtras().keySet().stream().anyMatch(k ->
                String.valueOf(next.getExtras().get(k)).startsWith("https://zuozhe.novelapp.example/app/view/author/apply")));
    }
}
