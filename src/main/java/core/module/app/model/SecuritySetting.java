package core.module.app.model;

/**
 * The account's sign-in security options as the account screens read them.
 */
public class SecuritySetting {

    private boolean biometricEnabled;

    public boolean isBiometricEnabled() {
        return biometricEnabled;
    }
}
