package app.hotfix;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telsavo.reader.ui.common.ActivitySplash;

import app.util4.FileUtils;

import backend.ReaderServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * J-APP-08: the start-up reply names a hot-fix patch (address and md5); behind the splash's signature check (the
 * start step runs the splash's own steps that follow it; a second splash's start-up is the next start) the patch is downloaded and, five seconds later, handed to
 * Tinker's installer. On the next start the patch already on disk (same md5) is handed on without a new download.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixLoaderTest {

    @Test
    public void thePatchIsDownloadedOnceAndHandedToTinker() throws Exception {
        ReaderServer.pointJvm();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        consented();
        await(() -> logged("Tinker.TinkerHelper", "downFile url = https://cdn.example/hotfix/patch?version=2") > 0);
        assertEquals(1, handedOn(1));
        long fetches = patchRequests();

        splash.initSdks();
        await(() -> logged("Tinker.TinkerHelper", "补丁文件已存在，直接补丁") > 0);
        assertEquals(2, handedOn(2));
        assertEquals(fetches, patchRequests());
    }

    /**
     * Moves the clock a second at a time (the hand-on waits five) until n patches reached Tinker's installer, while
     * the download runs on its own thread (fifteen seconds at most).
     */
    private static long handedOn(int n) throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return logged("Tinker.TinkerInstaller", FileUtils.getHotfixDir()) >= n;
        });
        return logged("Tinker.TinkerInstaller", FileUtils.getHotfixDir());
    }

    private static long patchRequests() {
        return ReaderServer.requests().stream().filter(r -> r.startsWith("/hotfix/patch")).count();
    }

    private static long logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part)).count();
    }
}
