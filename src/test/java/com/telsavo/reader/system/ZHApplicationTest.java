package com.telsavo.reader.system;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.pass;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J-APP-01: the manifest's Application hands the process to its delegate, whose activity tracker reports the
 * aggregate to the server when the app's last screen leaves the foreground, and not before.
 */
@RunWith(RobolectricTestRunner.class)
public class ZHApplicationTest {

    @Test
    public void goingToTheBackgroundReportsTheAggregate() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZHApplication);
        consented();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        pass(15);
        assertFalse(ReaderServer.requests().stream().anyMatch(r -> r.contains("aggr/rp")));

        main.pause().stop();
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.contains("aggr/rp")));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.contains("aggr/rp")));
    }
}
