package core.modules.reader.feature.init;

import android.content.Context;

import com.telsavo.reader.system.TelsaVoApp;

import common.base.app.sdk.ConfigProvider;
import common.base.app.sdk.SdkInitializer;
import common.config.service.client.core.ConfigManager;
import common.config.service.client.core.ConfigService;

/**
 * Runs the privacy-gated SDK set-up of TelsaVoApp once the user has agreed in this process
 * (TelsaVoApp runs it at process start when consent was given before).
 */
public class AppInitializer {

    public static synchronized void init(Context context) {
        if (SdkInitializer.isEnabled() || TelsaVoApp.mTelsaVoApp == null) {
            return;
        }
        SdkInitializer.preInit(TelsaVoApp.mTelsaVoApp);
        SdkInitializer.initBase();
        SdkInitializer.setEnabled(true);
        ConfigService.setProvider(new ConfigProvider());
        SdkInitializer.init(TelsaVoApp.mTelsaVoApp);
        ConfigManager.init(TelsaVoApp.mTelsaVoApp.getApplication());
    }
}
