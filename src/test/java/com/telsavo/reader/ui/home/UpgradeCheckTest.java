package com.telsavo.reader.ui.home;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.dialog.UpgradeDialogFragment;

import app.util4.AppSettings;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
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
    }
}
