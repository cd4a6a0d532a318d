package com.telsavo.reader.utils.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-TASK-04: adding a book to the shelf from its cover reports the "add to shelf" task to the server; the
 * task's completion tip comes back and the cover shows it in the custom toast.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomToastDialogTest {

    static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(c, s).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CustomToastDialog toast(BookCoverActivity cover) {
        for (Fragment f : cover.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomToastDialog && f.getView() != null) return (CustomToastDialog) f;
        }
        return null;
    }

    @Test
    public void addingToTheShelfReportsTheTaskAndShowsItsTip() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("read", 0).edit().putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        AccountManager.getInstance().setAccount(account);

        BookCoverActivity.startActivity(app, 10002);
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> cover.book != null && cover.addShelfButton.isEnabled());
        Thread.sleep(600);
        cover.addShelfButton.performClick();
        await(() -> toast(cover) != null);

        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/welfare/task/finish")
                && r.contains("taskActionScene=SCENE_ADD_BOOK_SHELF")));
        CustomToastDialog shown = toast(cover);
        assertNotNull(shown);
        assertEquals("「加入书架」任务完成，去福利中心领取10积分",
                ((TextView) shown.getView().findViewById(R.id.tv_custom_toast_dialog)).getText().toString());
    }
}
