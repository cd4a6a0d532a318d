/*
 * Drives the category screen through its two gender tabs. It first checks that the boys' page
 * lists 玄幻 with a 2 部 count and no 古言, that the back icon has an image, and that the pages sit
 * below the tabs. It then switches to the second tab and checks that it requests
 * /api/catefine/page with bookType=1 and shows 古言 and 现言, with no network error text while it
 * waits. The top helper gives each view its y in window coordinates, so views under different
 * parents can be compared.
 */
package com.telsavo.reader.ui.store.category;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J-STORE-03: the category screen lists the boys' categories with book counts, the girls' tab its own. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryTest {

    /**
     * Reads the y of the view's top within its window, not within its parent, so the layout checks
     * compare views on one axis.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void categoriesOfEachGenderTab() throws Exception {
        consented();
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class).setup().get();
        // The categories arrive from the server after setup, so the checks wait until 玄幻 is on
        // screen.
        await(() -> texts(category.getWindow().getDecorView()).contains("玄幻"));
        List<String> shown = texts(category.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("男生分类") && shown.contains("玄幻") && shown.contains("2 部"));
        // 古言 belongs to the second tab, so its absence shows that the first page holds only its
        // own categories.
        assertFalse(shown.toString(), shown.contains("古言"));
        // The back button shows, the gender tabs lie above the pages, and a page's side tabs below its top strip.
        assertNotNull(((ImageView) category.findViewById(R.id.image_view)).getDrawable());
        View tabs = category.findViewById(R.id.tabLayout);
        View pager = category.findViewById(R.id.view_pager);
        // If the tabs start at y 50 and are 40 high, the pager must start at y 90 or lower on
        // screen, so the two never overlap.
        assertTrue(top(pager) >= top(tabs) + tabs.getHeight());
        View strip = pager.findViewById(R.id.header_title_view);
        assertTrue(top(find(pager, "男生分类")) >= top(strip) + strip.getHeight());

        ((TabLayout) category.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        // While the girls' categories load, the page waits without the network error bar.
        assertFalse(texts(category.getWindow().getDecorView()).contains("网络设置"));
        // The no-network-bar check above runs before this wait, so it sees the page while the
        // girls' request is still pending.
        await(() -> texts(category.getWindow().getDecorView()).contains("古言"));
        // bookType=1 ties the shown girls' categories to the second tab's own request, not to the
        // first tab's data.
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/catefine/page") && r.contains("bookType=1")));
        shown = texts(category.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("女生分类") && shown.contains("古言") && shown.contains("现言"));
    }
}
