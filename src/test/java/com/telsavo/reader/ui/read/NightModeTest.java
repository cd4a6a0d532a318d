package com.telsavo.reader.ui.read;

import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-SET-05: the reader menu's day/night switch stores night mode, and the app's other screens then lay their dark
 * mask over the window; grey mode (the start-up reply's globalBlack, which the splash's start-up stores) draws
 * the store in grey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightModeTest {

    @Test
    public void theReadersNightSwitchDarkensTheOtherScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderServer.pointJvm();
        ReaderServer.data().globalBlack = true; // the server turns grey mode on in the start-up reply
        ActivityRead read = ReaderSteps.openReader();
        assertFalse(app.getSharedPreferences("APP_PREFER", 0).getBoolean("appDayNightMode", false));
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));

        tap(read, read.findViewById(R.id.font_filter_layout));
        assertTrue(app.getSharedPreferences("APP_PREFER", 0).getBoolean("appDayNightMode", false));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ReaderSteps.settle(500);
        assertTrue(main.overlayShown);
        assertEquals(View.LAYER_TYPE_HARDWARE, main.pagerAdapter.getFragment(1).getView().getLayerType());
    }
}
