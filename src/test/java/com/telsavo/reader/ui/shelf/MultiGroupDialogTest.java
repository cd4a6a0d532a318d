package com.telsavo.reader.ui.shelf;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.ActivityAdImage;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;

import app.util4.AppSettings;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * J-APP-06: a signed-in reader with an empty shelf gets the home operation pop-up at start; tapping it claims
 * the gift book (onto the shelf at the server) and opens it; once claimed, it is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiGroupDialogTest {

    private static MultiGroupDialog popup(ActivityMain main) {
        return (MultiGroupDialog) main.getSupportFragmentManager().findFragmentByTag(MultiGroupDialog.TAG);
    }

    @Test
    public void giftPopupClaimsItsBookOnce() throws Exception {
        consented();
        logIn("13800000002", "night456");

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        await(() -> popup(main) != null && popup(main).getView() != null);
        MultiGroupDialog dialog = popup(main);
        assertNotNull(dialog);
        assertEquals(501, dialog.operationWindows.getPopId());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        dialog.popupImage.performClick();
        // The claim reaches the server (the book is on the user's shelf there) and the pop-up closes.
        await(() -> ReaderServer.data().users.get(10086002L).shelfEntries.containsKey(10003));
        await(() -> popup(main) == null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCoverActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(10003, open.getIntExtra("bookId", 0));

        // Claimed: the next start asks again and is offered nothing. The start-up reply's splash ad, cached by now,
        // covers the new main screen, which resumes once the ad is skipped.
        main.finish();
        await(() -> new File(AppSettings.getSplashImagePath()).exists());
        ActivityController<ActivityMain> next = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain again = next.get();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityAdImage.class.getName(), ad.getComponent().getClassName());
        next.pause();
        ActivityAdImage adPage = Robolectric.buildActivity(ActivityAdImage.class, ad).setup().get();
        await(() -> again.isInitialized);
        adPage.findViewById(R.id.ad_loading_img_layout).performClick();
        assertTrue(adPage.isFinishing());
        next.resume();
        await(() -> ReaderServer.requests().stream().filter(r -> r.startsWith("/api/giftBag/popup")).count() == 2);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(popup(again));
    }
}
