package common.kit.app.feature.teenager;

import app.teenager.TeenagerManager;

/**
 * Teenager-mode state as the main screen reads it.
 */
public class TeenagerModeRegistry {

    public static boolean isTeenagerModeEnabled() {
        return TeenagerManager.isTeenagerMode();
    }

    /**
     * The teenager-mode reminder is due (see TeenagerManager.needsPasswordCheck).
     */
    public static boolean shouldShowTeenagerDialog() {
        return TeenagerManager.needsPasswordCheck();
    }
}
