/*
 * Checks the settings page with a 4096-byte file placed in the app's cache path. Every non-empty
 * label except the push row must be tappable. Confirming the clear-cache dialog must delete the
 * file and show the cleared label. The other-settings page must list its three switches and store
 * the first one's change in AppSettings. The settle helper drains the main looper repeatedly so
 * that background work can post back before the page is inspected.
 */
package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.util4.AppSettings;
import app.util4.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-SET-02: every row of the settings page does something when tapped; it shows the cache's size, and clearing it
 * after the confirmation empties it; 其他设置's switches say what they set and change when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    /**
     * Idles the main looper twenty times with a real 50 ms sleep between runs, about one second in
     * all, so work on other threads has time to post its results to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void clearingTheCacheAfterConfirmingEmptiesIt() throws Exception {
        consented();
        // Written before the settings page is built, so the file already exists when the page
        // reads the cache.
        File cached = new File(FileUtils.getCachePath(), "page.cache");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settle();
        View root = settings.getWindow().getDecorView();
        // Before clearing, the cleared label must not appear anywhere on the page.
        assertNull(tappable(root, "已清空"));
        for (String text : texts(root)) {
            // 推送通知's row changes by its switch.
            if (!text.isEmpty() && !text.equals("推送通知")) assertTrue(text, tappable(root, text).hasOnClickListeners());
        }

        tappable(root, "清除缓存").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tappable(dialog, "确定").performClick();
        // Clearing runs asynchronously, so the file's removal and the label's appearance are
        // awaited together.
        await(() -> !cached.exists() && tappable(root, "已清空") != null);
        assertFalse(cached.exists());
        assertNotNull(tappable(root, "已清空"));

        tappable(root, "其他设置").performClick();
        ActivitySettingOther other = open(ActivitySettingOther.class);
        List<String> shown = texts(other.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("启用选项", "启用附加选项", "允许使用移动网络下载")));
        other.binding.firstSwitch.performClick();
        assertTrue(other.binding.firstSwitch.isChecked());
        // A single tap both checks the switch and turns on AppSettings' option.
        assertTrue(AppSettings.isOptionEnabled());
    }
}
