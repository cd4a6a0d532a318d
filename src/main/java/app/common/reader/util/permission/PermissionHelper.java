package app.common.reader.util.permission;

/**
 * Permission requests: the answer comes back through a {@link Callback}.
 */
public class PermissionHelper {

    public interface Callback {
        void onGranted();

        void onDenied();
    }
}
