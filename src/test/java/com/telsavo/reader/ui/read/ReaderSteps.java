package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.account;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.services;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.AppSteps.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the reader's tests share: the app's clock and started services run, taps as a finger gives them. */
public final class ReaderSteps {

    /** The reader last opened, for the system's part in its life (pausing a finishing activity). */
    static ActivityController<ActivityRead> reader;

    private ReaderSteps() {
    }

    static void settle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            services();
        }
    }

    /** A touch down and up on the view's middle (the menu's buttons answer touches, not performClick). */
    public static void tap(Activity activity, View v) throws Exception {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        touch(activity.getWindow().getDecorView(), xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
        settle(1500);
    }

    /** Draws the window once, as the screen would: items drawn into the page record where they are. */
    static void draw(Activity activity) {
        View v = activity.getWindow().getDecorView();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The pixels of the window, as the screen draws it, in this colour. */
    static int pixels(Activity activity, int colour) {
        return pixels(activity.getWindow().getDecorView(), colour);
    }

    /** The pixels of the view as it draws itself, without the views over it, in this colour. */
    static int pixels(View v, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        int[] all = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(all, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) java.util.Arrays.stream(all).filter(p -> p == colour).count();
    }

    /** Logged in as a log-in leaves it: the account the server answered, with its token. */
    static Data.User login(String mobile) {
        ReaderServer.pointJvm();
        Data.User user = ReaderServer.data().userByMobile(mobile);
        Account account = account(user);
        account.setBalance(user.balance);
        AccountManager.getInstance().setAccount(account);
        return user;
    }

    /** Consent given, then book 10001's cover and its 开始阅读, as a reader opens a book. */
    static ActivityRead openReader() throws Exception {
        return openReader(10001);
    }

    /** Consent given, then the book's cover and its 开始阅读. */
    public static ActivityRead openReader(int bookId) throws Exception {
        consented();
        reader = Robolectric.buildActivity(ActivityRead.class, startReading(cover(bookId))).setup();
        awaitServed(() -> reader.get().readView != null && reader.get().readView.getCurrentChapter() != null);
        settle(4000);
        return reader.get();
    }

    /**
     * 开始阅读 tapped once the cover shows its book: the activity the app then starts (the reader opens through
     * the directory service the app starts), or null if none started.
     */
    public static Intent startReading(BookCoverActivity cover) throws InterruptedException {
        View root = cover.getWindow().getDecorView();
        awaitServed(() -> cover.book != null && tappable(root, "开始阅读") != null);
        tappable(root, "开始阅读").performClick();
        Intent[] started = new Intent[1];
        awaitServed(() -> (started[0] = next()) != null);
        return started[0];
    }

    /** A tap on the page's right edge turns it; the turn runs as the screen draws its frames. */
    static void turnPage(ActivityRead read, View page) throws Exception {
        turnPage(read, page, page.getWidth() - 10);
    }

    /** A tap at x on the page's middle height (the left edge turns back). */
    static void turnPage(ActivityRead read, View page, float x) throws Exception {
        touch(read.getWindow().getDecorView(), x, page.getHeight() / 2f);
        for (int frame = 0; frame < 20; frame++) {
            draw(read);
            settle(50);
        }
    }

    /** Taps mid-page until the menu shows (a tap on the open menu's page would close it). */
    public static void openMenu(ActivityRead read, View page) throws Exception {
        tap(read, page);
        if (!read.pageController.isContentShown()) {
            tap(read, page);
        }
    }
}
