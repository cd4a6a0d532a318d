package app.cert;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.util4.AppPrefs;

/**
 * J-SEC-02: the splash's start fetches the identifier SDKs' switches (api2 /api/7cat/conf) into torlebex_config;
 * with the trusted-id SDK off and OAID on, the main screen's start tasks ask api2 for the OAID certificate's
 * version, fetch the certificate, check its md5 and keep it with its version.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidCertTest {

    @Test
    public void theMainScreensStartKeepsTheServersOaidCertificate() throws Exception {
        Application app = consented();
        SharedPreferences conf = app.getSharedPreferences("torlebex_config", 0);
        await(() -> sent("/api/7cat/conf") > 0 && conf.getLong("update_time", 0) > 0);
        assertEquals("", conf.getString("upload_domain", null));

        Robolectric.buildActivity(ActivityMain.class).setup();
        await(() -> sent("/api/oaid/version") > 0 && AppPrefs.getMiitPemVersion() == 5);

        assertEquals(5, AppPrefs.getMiitPemVersion());
        File pem = new File(PemCertManager.INSTANCE.getValidPemPath());
        assertTrue(new String(Files.readAllBytes(pem.toPath()), "UTF-8").contains("stand-in OAID certificate, version 5"));
    }
}
