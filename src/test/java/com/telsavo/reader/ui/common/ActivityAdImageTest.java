package com.telsavo.reader.ui.common;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import app.startup.StartupHelper;
import app.util4.AppSettings;

import backend.ReaderServer;


import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-APP-05: the start-up reply's splash ad is fetched behind the splash's signature check (the start step
 * runs the splash's own steps that follow it), its image is cached while the main screen starts, and the next start shows
 * it; tapping it follows its link. The first start, with no image cached yet, shows no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdImageTest {

    @Test
    public void theCachedSplashAdShowsOnTheNextStart() throws Exception {
        consented();
        await(() -> !StartupHelper.getCachedSplashImageUrl().isEmpty());
        mainScreen();
        await(() -> new File(AppSettings.getSplashImagePath()).exists());
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/ad/splash-1.png")));
        for (Intent started; (started = next()) != null; ) {
            assertNotEquals(ActivityAdImage.class.getName(), started.getComponent().getClassName());
        }

        Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityAdImage ad = open(ActivityAdImage.class);
        assertTrue(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(shown(ad).contains("雾港来信 限时免费读"));
        tap(ad.findViewById(R.id.ad_image));
        Intent cover = next();
        assertEquals("10002", String.valueOf(cover.getExtras().get("bookId")));
        await(ad::isFinishing);
        assertTrue(ad.isFinishing());
    }
}
