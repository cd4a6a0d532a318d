package com.telsavo.reader.ui.cover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDao;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-SHELF-02: the cover's add-to-shelf button puts the book in the local store and on the user's cloud shelf. */
@RunWith(RobolectricTestRunner.class)
public class AddShelfFromCoverTest {

    /** Lets the app work until done, running the services it starts (the chapter list loads in one). */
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

    @Test
    public void addingFromTheCoverShelvesTheBookHereAndInTheCloud() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("read", 0).edit().putBoolean("hasAgreePrivateService", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        login.findViewById(R.id.user_login_submit).performClick();
        await(login::isFinishing);

        BookCoverActivity.startActivity(app, 10002);
        Intent open = shadowOf(app).getNextStartedActivity();
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class, open).setup().get();
        await(() -> cover.book != null && cover.addShelfButton.isEnabled());
        assertFalse(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));

        Thread.sleep(600);
        cover.addShelfButton.performClick();
        await(() -> !cover.addShelfButton.isEnabled()
                && ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        assertNotNull(BookDao.getInstance(app).findBook(10002));
        assertFalse(cover.addShelfButton.isEnabled());
    }
}
