package com.telsavo.reader.ui.shelf.track;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ReaderSteps;
import com.telsavo.reader.ui.user.FragmentPersonal;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J-SHELF-08 (reading record): a book read and left off the shelf is recorded at the server; 我的 → 阅读足迹
 * lists it with the other books read (with its button to add it to the shelf), and deleting it there deletes it at the server and keeps the rest; with all
 * deleted the page says it has none (暂无阅读记录) under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityReadTrackTest {

    @Test
    public void aBookReadOffTheShelfIsListedAndDeleted() throws Exception {
        consented();
        // The reader logs in while reading (the reader then asks the server for the book's record).
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, ReaderSteps.startReading(cover(10005))).setup().get();
        awaitServed(() -> read.getReadChapterManager() != null);
        logIn("13800000001", "reader123");
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        awaitServed(() -> sent("/api/userRecord/getFootPrint") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));    // a while reading
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit));          // not to the shelf
        await(() -> user.readRecords.containsKey(10005));
        assertTrue(user.readRecords.containsKey(10005));
        assertFalse(user.shelfEntries.containsKey(10005));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> me.getView() != null && me.getView().findViewById(R.id.tv_read_history).isShown());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(me.getView().findViewById(R.id.tv_read_history));
        ActivityReadTrack track = open(ActivityReadTrack.class);
        View list = track.findViewById(R.id.recycler);
        await(() -> row(list, "剑起云州") != null && row(list, "星河旅人") != null);
        assertNotNull(row(list, "剑起云州"));
        assertNotNull(find(row(list, "剑起云州"), "加入书架"));                // off the shelf: its button to add it

        // shelved from its cover meanwhile: the button still shown says it is there, and the list shows again
        tap(row(list, "剑起云州"));
        BookCoverActivity cover = open(BookCoverActivity.class);
        awaitServed(() -> cover.book != null && cover.addShelfButton.isEnabled());
        tap(cover.addShelfButton);
        awaitServed(() -> user.shelfEntries.containsKey(10005));
        cover.finish();
        tap(find(row(list, "剑起云州"), "加入书架"));
        await(() -> "该本书已存于本地，赶快去瞅瞅".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list.isShown());

        tap(track.multiSelectButton);                               // 管理
        tap(row(list, "剑起云州"));
        tap(track.deleteButton);
        await(() -> ShadowDialog.getLatestDialog() != null
                && tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除") != null);
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        await(() -> !user.readRecords.containsKey(10005) && find(list, "剑起云州") == null && find(list, "星河旅人") != null);
        assertFalse(user.readRecords.containsKey(10005));
        assertNull(find(list, "剑起云州"));
        assertNotNull(find(list, "星河旅人"));
        assertTrue(user.readRecords.containsKey(10001));

        // downloading a selected book ends the batch mode as deleting does, on the same page
        tap(track.multiSelectButton);                               // 管理
        tap(row(list, "星河旅人"));
        tap(track.downloadButton);
        assertFalse(track.isFinishing());
        assertEquals("阅读记录", track.titleView.getText().toString());
        assertEquals(View.GONE, track.bottomBar.getVisibility());

        // all of them deleted: the page says it has none, under its title
        tap(track.multiSelectButton);                               // 管理
        tap(track.multiSelectButton);                               // 全选
        tap(track.deleteButton);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除") != null);
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        await(() -> user.readRecords.isEmpty() && find(track.getWindow().getDecorView(), "暂无阅读记录") != null);
        assertNotNull(find(track.getWindow().getDecorView(), "阅读记录"));
    }
}
