package core.module.app.manager;

import core.module.app.model.SecuritySetting;

/**
 * Holds the sign-in security options. The app offers no biometric sign-in, so the options stay at
 * their defaults (off).
 */
public class SecuritySettingManager {

    private static final SecuritySettingManager INSTANCE = new SecuritySettingManager();

    private final SecuritySetting settings = new SecuritySetting();

    public static SecuritySettingManager getInstance() {
        return INSTANCE;
    }

    public SecuritySetting getSettings() {
        return settings;
    }
}
