package analytics.events;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsavo.reader.ui.home.ActivityMain;

import java.util.Map;

import device.info.DeviceInfo;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J-APP-09: the app's first-start event, tracked when the analytics SDK starts, reaches the analytics host
 * (analytics.example/sa) once the reader leaves the home screen, under the device's install id and with the
 * app's super properties.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsUploadTest {

    @Test
    public void theFirstStartEventIsUploaded() throws Exception {
        consented();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        await(() -> sent("/api/giftBag/popup") > 0);
        main.pause().stop();
        await(() -> firstStart() != null);
        Map<String, Object> event = firstStart();
        assertTrue(String.valueOf(event), event != null);
        assertEquals(DeviceInfo.getInstallId(RuntimeEnvironment.getApplication()), event.get("distinct_id"));
        Map<?, ?> properties = (Map<?, ?>) event.get("properties");
        assertEquals("2", properties.get("platform"));
        assertEquals("0", properties.get("login_user_id"));
    }

    private static Map<String, Object> firstStart() {
        return ReaderServer.data().events.stream().filter(e -> "appFirstStart".equals(e.get("event"))).findFirst().orElse(null);
    }
}
