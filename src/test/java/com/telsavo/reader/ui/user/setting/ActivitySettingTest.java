package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import app.util4.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J-SET-02: the settings page shows the cache's size, and clearing it after the confirmation empties it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void clearingTheCacheAfterConfirmingEmptiesIt() throws Exception {
        consented();
        File cached = new File(FileUtils.getCachePath(), "page.cache");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settle();
        View root = settings.getWindow().getDecorView();
        assertNull(tappable(root, "已清空"));

        tappable(root, "清除缓存").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tappable(dialog, "确定").performClick();
        await(() -> !cached.exists() && tappable(root, "已清空") != null);
        assertFalse(cached.exists());
        assertNotNull(tappable(root, "已清空"));
    }
}
