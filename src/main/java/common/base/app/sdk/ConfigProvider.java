package common.base.app.sdk;

/**
 * The application's source for the config service.
 */
public class ConfigProvider {
}
