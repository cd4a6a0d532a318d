package com.telsavo.reader.permission;

import app.util.callback.Worker2;

/**
 * Permission result with readable names: the request methods call abort() once everything asked
 * for is granted and reset() when it is refused.
 */
public class PermissionCallback extends Worker2 {

    protected void onGranted() {
    }

    protected void onDenied() {
    }

    @Override
    public final void abort() {
        onGranted();
    }

    @Override
    public final void reset() {
        onDenied();
    }
}
