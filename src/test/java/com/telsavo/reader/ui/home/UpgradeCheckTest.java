package com.telsavo.reader.ui.home;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.ActivityAdImage;
import com.telsavo.reader.ui.base.dialog.UpgradeDialogFragment;

import app.launch.LaunchRouter;
import app.util4.AppSettings;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * J-APP-07: with a newer release published, the main screen's start-up check (UpgradeService against
 * /api/push/upgrade) offers it; "update now" downloads the package, which is refused since it is not signed
 * as this app is.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    private static UpgradeDialogFragment dialog(ActivityMain main) {
        return (UpgradeDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpgradeDialogFragment).findFirst().orElse(null);
    }

    @Test
    public void aNewerReleaseIsOfferedAndItsUnsignedPackageRefused() throws Exception {
        consented();
        Data.Release release = new Data.Release();
        release.version = "1.1.0";
        release.desc = "新增听书\n修复已知问题";
        ReaderServer.data().releases.add(release);

        ActivityController<ActivityMain> launch = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = launch.get();
        awaitServed(() -> dialog(main) != null && dialog(main).getView() != null);
        UpgradeDialogFragment dialog = dialog(main);
        TextView title = dialog.getView().findViewById(R.id.tv_bottom_text);
        TextView detail = dialog.getView().findViewById(R.id.tv_detail);
        assertEquals("发现新版本V1.1.0", title.getText().toString());
        assertEquals("新增听书\n修复已知问题", detail.getText().toString());
        assertTrue(AppSettings.getApkUrl().endsWith("/app/download?version=1.1.0"));

        dialog.getView().findViewById(R.id.mTvOk).performClick();
        awaitServed(() -> "更新失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/app/download")));
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        // The package arrived (no external storage here: the app's files) and the signature check refused it.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_update.apk").length() > 0);
        assertFalse(main.isFinishing());
        // The offer gone, the start-up goes on with the tasks queued behind it.
        await(() -> LaunchRouter.getInstance().taskQueue.isEmpty());

        // A forced release next: after backing out of the app, the next launch's dialog stays through the back key.
        Data.Release forced = new Data.Release();
        forced.version = "1.2.0";
        forced.desc = "必须更新";
        forced.force = true;
        ReaderServer.data().releases.add(forced);
        main.onBackPressed();
        main.onBackPressed();
        launch.pause().stop().destroy();
        // The next launch shows the cached splash ad over the main screen, whose start-up tasks run once it ends.
        ActivityController<ActivityMain> relaunch = Robolectric.buildActivity(ActivityMain.class).setup().pause().stop();
        ActivityAdImage ad = open(ActivityAdImage.class);
        await(ad::isFinishing);
        ActivityMain next = relaunch.restart().resume().get();
        awaitServed(() -> dialog(next) != null && dialog(next).getView() != null);
        Dialog shown = dialog(next).getDialog();
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pass(1);
        assertTrue(shown.isShowing());
    }
}
