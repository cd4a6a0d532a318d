/*
 * Two-outcome callback: onSuccess or onFailure, with no data passed to either.
 */
package app.floatwindow.permission;

public interface PermissionCallback {
    void onSuccess();

    void onFailure();
}
