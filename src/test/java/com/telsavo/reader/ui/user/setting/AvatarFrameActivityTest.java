package com.telsavo.reader.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;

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
import org.robolectric.annotation.Config;

/**
 * J-AVATAR-01 ("zh://?id=68"): the reader's avatar frames; an expired one cannot be worn, a valid one is
 * worn on the server and its address kept in USER_PREFER.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")   // all frames on one screen
public class AvatarFrameActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_item_name);
            if (name != null && title.contentEquals(name.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anExpiredFrameCannotBeWornAValidOneIs() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        AccountManager.getInstance().setAccount(account);

        AvatarFrameActivity page = Robolectric.buildActivity(AvatarFrameActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.avatarFrame_content);
        await(() -> row(list, "书香墨韵") != null);
        Button apply = page.findViewById(R.id.avatarFrame_apply);

        row(list, "春节限定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apply.isEnabled());
        assertEquals("重新获取", apply.getText().toString());

        row(list, "书香墨韵").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apply.isEnabled());
        int before = ReaderServer.requests().size();
        apply.performClick();
        await(() -> !apply.isEnabled() && ReaderServer.requests().stream().skip(before)
                .anyMatch(r -> r.startsWith("/api/userAvatarFrame/set")));

        assertEquals("当前佩戴", apply.getText().toString());
        assertTrue(ReaderServer.requests().stream().skip(before).anyMatch(r -> r.startsWith("/api/userAvatarFrame/set")));
        assertEquals(View.VISIBLE, row(list, "书香墨韵").findViewById(R.id.tv_item_wearing_tag).getVisibility());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFER", 0)
                .getString("avatarFrameUrl", "").endsWith("/cover/frame802.png"));
    }
}
