package app.common.reader.resource;

/**
 * Shared resources that reading screens hand back when they close. No class in this build
 * registers any, so release has nothing to free.
 */
public final class ResourceManager {

    private ResourceManager() {
    }

    public static void release() {
    }
}
