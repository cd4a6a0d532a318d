package app.upgrade;

/**
 * The version of an offered upgrade and its gray-scale flag, as the upgrade dialog reports them.
 */
public interface UpgradeInfo {

    String getVersion();

    String getGrayScale();
}
