package com.telsavo.reader.ui.home;

import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telsavo.reader.ui.user.FragmentPersonal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-APP-04, begun behind the splash (whose signature check ends an unsigned process): consent given as its
 * dialog records it, then the main screen it hands on to.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private ActivityMain main;

    @Before
    public void openMain() {
        consented();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One test a class: the app's singletons outlive a test, and surefire gives each class a fresh JVM. */
    @Test
    public void fourTabsTheMeTabAndBackSteppingThroughThem() {
        assertEquals(4, main.tabLayout.getTabCount());
        main.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(main.pagerAdapter.getFragment(3) instanceof FragmentPersonal);

        main.onBackPressed();
        assertEquals(2, main.viewPager.getCurrentItem());
        main.viewPager.setCurrentItem(0);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
