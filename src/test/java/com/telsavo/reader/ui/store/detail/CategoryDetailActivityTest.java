package com.telsavo.reader.ui.store.detail;

import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.store.category.ActivityCategory;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J-STORE-03: a category tapped on the category screen opens its book list (each book with its word count); the 完结 filter narrows it, to none. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    /** Runs the app's clock 100 ms a turn, and half a second more once done holds or 30 s pass (as AppSteps.await waits). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Whether a page's empty view (BaseLayout's header_empty) shows under v. */
    private static boolean shownEmptyView(View v) {
        if (v.getId() == R.id.header_empty_text && ((View) v.getParent()).isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shownEmptyView(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void categoryOpensItsBooksAndAFilterNarrowsThem() throws Exception {
        consented();
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class).setup().get();
        await(() -> shown(category).contains("玄幻"));
        tap(tappable(category.getWindow().getDecorView(), "玄幻"));
        // The page's categories come before its window is up (a quick reply): its books show all the same.
        ActivityController<CategoryDetailActivity> opening =
                Robolectric.buildActivity(CategoryDetailActivity.class, next()).create().start();
        TabLayout tabs = opening.get().findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() > 0);
        CategoryDetailActivity detail = opening.postCreate(null).resume().visible().windowFocusChanged(true).get();
        await(() -> shown(detail).contains("星河旅人"));
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("剑起云州"));
        assertFalse(shown.toString(), shown.contains("雾港来信"));
        // A book under 10,000 words gives its count in whole 字.
        int words = ReaderServer.data().books.stream().filter(b -> b.name.equals("星河旅人")).findFirst().get().totalWord();
        assertTrue(shown.toString(), shown.contains("林远 · 连载 · 玄幻 · " + words + "字"));
        // Its back and filter buttons show, and the first book lies below its page's top strip.
        assertNotNull(((ImageView) detail.findViewById(R.id.left_image)).getDrawable());
        assertNotNull(((ImageView) detail.findViewById(R.id.right_image_rtl)).getDrawable());
        View pager = detail.findViewById(R.id.view_pager);
        View strip = pager.findViewById(R.id.header_title_view);
        int[] stripAt = new int[2];
        int[] bookAt = new int[2];
        strip.getLocationInWindow(stripAt);
        tappable(pager, "星河旅人").getLocationInWindow(bookAt);
        assertTrue(bookAt[1] >= stripAt[1] + strip.getHeight());

        // Both 玄幻 books are still being written: the 完结 filter leaves none.
        tap(tappable(detail.getWindow().getDecorView(), "完结"));
        await(() -> !shown(detail).contains("星河旅人") && !shown(detail).contains("剑起云州") && ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/catefine/search ") && r.contains("serialStatus=1")));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/catefine/search ")
                && r.contains("cateFineId=11") && r.contains("serialStatus=1")));
        assertFalse(shown(detail).toString(), shown(detail).contains("星河旅人") || shown(detail).contains("剑起云州"));
        // No book matches: the list shows its empty view, not a network error.
        await(() -> shownEmptyView(detail.getWindow().getDecorView()));
        assertTrue(shownEmptyView(detail.getWindow().getDecorView()));
        assertFalse(shown(detail).contains("网络异常，请稍后重试"));
    }
}
