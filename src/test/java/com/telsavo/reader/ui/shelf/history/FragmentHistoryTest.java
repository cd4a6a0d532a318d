package com.telsavo.reader.ui.shelf.history;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.pass;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.shelfOf;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.utils.toast.CustomToastDialog;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J-SHELF-08: the reading-history tab lists the books the user read (from the stand-in server), marks the
 * ones on the shelf, and adds one that is not to the shelf, locally and in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentHistoryTest {

    /** The history row (a child of the list under root) that shows the book name. */
    static String tip(ActivityMain main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomToastDialog && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.tv_custom_toast_dialog)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void historyListsReadBooksAndAddsOneToTheShelf() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = main.getWindow().getDecorView();
        pass(15);
        // The log-in's shelf is on the device (the history page, in the same window, shows the book before that).
        View shelf = shelfOf(main, "13800000001", "reader123", "星河旅人");

        tap(tappable(root, "浏览历史"));
        View history = root.findViewById(R.id.pull_refresh_recycler_view);
        await(() -> row(history, "雾港来信") != null && row(history, "星河旅人") != null
                && tappable(row(history, "星河旅人"), "去阅读") != null);
        View read = row(history, "雾港来信");
        assertNotNull(read);
        assertNotNull(tappable(row(history, "星河旅人"), "去阅读"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        tap(tappable(read, "加入书架"));
        await(() -> ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        // The add is confirmed by a toast, or by the welfare task's tip when the add finished that task first.
        await(() -> tip(main) != null || "已成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(tip(main)), "「加入书架」任务完成，去福利中心领取10积分".equals(tip(main))
                || "已成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));

        tap(tappable(root, "书架"));
        await(() -> tappable(shelf, "雾港来信") != null);
        assertNotNull(tappable(shelf, "雾港来信"));
    }
}
