/*
 * Bundles a database handle with a closeable resource and a map of fd sets keyed by name.
 * Analyzers store what they collect through putFds, and close releases the resource when one was
 * given.
 */
package com.tencent.bugly.proguard;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CursorDump implements Closeable {
    private final Map<String, Set<Long>> fdsByName = new HashMap();
    public final l.c database;
    private l.f_2 resource;

    public CursorDump(l.f_2 resource, l.c database) {
        this.resource = resource;
        this.database = database;
    }

    /**
     * Replaces any set already stored under the same name.
     */
    public final void putFds(String name, Set<Long> fds) {
        this.fdsByName.put(name, fds);
    }

    @Override
    public final void close() {
        l.f_2 res = this.resource;
        if (res != null) {
            res.close();
        }

    }
}
