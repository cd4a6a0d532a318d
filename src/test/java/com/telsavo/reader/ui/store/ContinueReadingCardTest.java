package com.telsavo.reader.ui.store;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainTab;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.AppSteps.touch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.start.AppStartRun;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.catalog.ActivityCatalogue;

import account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-STORE-01: a shelved book read in the reader and left there (the app goes to the background from the reader, as the
 * home key leaves it; backing out of the reader clears the book, ActivityRead.reportReadStatus) is offered at the app's
 * next start: the store's 继续阅读 card shows above the main screen's tab bar with the book's name and 读到：its chapter,
 * and its 继续阅读 opens the reader at that chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueReadingCardTest {

    /** The next screen of this type the app asks the system for (the catalogue and the reader open through a service it starts). */
    private static Intent asked(Class<? extends Activity> type) throws InterruptedException {
        Intent[] asked = new Intent[1];
        awaitServed(() -> (asked[0] = next()) != null && type.getName().equals(asked[0].getComponent().getClassName()));
        return asked[0];
    }

    /** The window of the activity once drawn, as the screen draws a frame. */
    private static View drawn(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return window;
    }

    /** Whether the view shows within its window's width. */
    private static boolean onScreen(View v) {
        int[] at = new int[2];
        if (v == null || !v.isShown()) return false;
        v.getLocationInWindow(at);
        return at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth();
    }

    /** A finger's tap on the middle of the view, delivered to its window. */
    private static void touchOn(View v) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Thread.sleep(600);
        touch(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    @Test
    public void theStoreOffersTheBookLeftInTheReaderAtTheNextStart() throws Exception {
        // The first start: the store's 雾港来信 opens its cover, once the guest account the main screen registers is kept.
        TextView book = mainTab(1, "雾港来信");
        await(() -> AccountManager.getInstance().hasValidAccount());
        tap(tappable(book, "雾港来信"));
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class, asked(BookCoverActivity.class)).setup().get();
        awaitServed(() -> cover.book != null && cover.addShelfButton.isEnabled());
        tap(cover.addShelfButton);
        awaitServed(() -> !cover.addShelfButton.isEnabled());
        tap(tappable(cover.getWindow().getDecorView(), "目录"));
        View catalogue = Robolectric.buildActivity(ActivityCatalogue.class, asked(ActivityCatalogue.class)).setup().get().getWindow().getDecorView();
        await(() -> find(catalogue, "第二章 老楼") != null);
        touchOn(find(catalogue, "第二章 老楼"));
        ActivityController<ActivityRead> reader = Robolectric.buildActivity(ActivityRead.class, asked(ActivityRead.class)).setup();
        ActivityRead read = reader.get();
        awaitServed(() -> read.readView != null && read.readView.getPageChapterId() == 1000202 && read.readView.isChapterReady(1000202));
        reader.pause().stop();

        // The next start from the app's icon, behind the splash's check as at the first, with the app's data kept.
        while (next() != null) {
            // what the screens asked to start before: the app is gone
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
                AppStartRun.handedOn(AppStartRun.behindSplash(launch).get())).setup().get();
        await(() -> main.tabLayout != null); // laid out behind the cached splash ad
        main.tabLayout.getTabAt(1).view.performClick();
        // the screen draws its frames, in which the pager scrolls to the store
        await(() -> onScreen(drawn(main).findViewById(R.id.tv_last_read)) && find(main.findViewById(R.id.tv_last_read), "读到：第二章 老楼") != null);
        View card = main.findViewById(R.id.tv_last_read);
        assertEquals("雾港来信", ((TextView) card.findViewById(R.id.tv_last_read_book_name)).getText().toString());
        int[] cardAt = new int[2], tabsAt = new int[2];
        card.getLocationInWindow(cardAt);
        main.tabLayout.getLocationInWindow(tabsAt);
        assertEquals(tabsAt[1], cardAt[1] + card.getHeight());

        touchOn(find(card, "继续阅读"));
        Intent opened = asked(ActivityRead.class);
        assertEquals(10002, opened.getIntExtra("bookId", -1));
        assertEquals(1000202, opened.getIntExtra("chapterID", -1));
    }
}
