package com.telsavo.reader.ui.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.view.tablayout.TabLayout;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * J-CIRCLE-01: the circle tab's discover page shows the recommended circles and threads; following a
 * recommended circle there puts it on the follow page once the tab is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCircleTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long sent(String path) {
        return ReaderServer.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    /** The texts shown inside v, one a line. */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static View page(Fragment circle, Class<?> kind) {
        return circle.getChildFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get().getView();
    }

    @Test
    public void recommendedFeedAndFollowingACircle() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        main.tabLayout.getTabAt(2).select();
        await(() -> sent("/api/forum/v2/feeds") >= 2);
        Fragment circle = main.pagerAdapter.getFragment(2);
        ((TabLayout) circle.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View discover = page(circle, FragmentDiscover.class);
        String shown = texts(discover);
        assertTrue(shown, shown.contains("星河旅人书友圈\n") && shown.contains("求推荐同类型的书\n"));
        assertFalse(texts(page(circle, FragmentFollow.class)).contains("星河旅人书友圈"));

        discover.findViewById(R.id.tv_follow).performClick();
        await(() -> sent("/api/forum/c") == 1);
        long me = AccountManager.getInstance().getAccountId();
        assertTrue(ReaderServer.data().users.get(me).forums.contains(20001L));

        ((TabLayout) circle.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
        long before = sent("/api/forum/v2/feeds");
        controller.pause().resume();
        await(() -> sent("/api/forum/v2/feeds") > before);
        shown = texts(page(circle, FragmentFollow.class));
        assertTrue(shown, shown.contains("星河旅人书友圈\n") && !shown.contains("长安花信书友圈"));
    }
}
