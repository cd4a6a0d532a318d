/*
 * Handles the cursor dump. extractCounts looks up the SQLiteCursor class in the dump's database,
 * stores the gathered fd set on the dump under "cursor", and returns the counts map built
 * alongside.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @description cursor分析器
 */
public final class CursorFdAnalyzer extends AbstractFdAnalyzer {
    /**
     * When the database has no entry for the SQLiteCursor class, this returns an empty set and
     * leaves counts untouched.
     */
    private static Set<Long> collectFds(l.c database, Map<String, Integer> counts) {
        l.d.a_2 info = database.a("android.database.sqlite.SQLiteCursor");
        HashSet<Long> set = new HashSet();
        if (info != null) {
            info.b();
            throw null;
        }

        return set;
    }

    @Override
    public final String getName() {
        return "cursor";
    }

    @Override
    public final Map extractCounts(Object dump) {
        CursorDump d = (CursorDump)dump;
        HashMap<String, Integer> counts = new HashMap();
        Set<Long> cursorFds = collectFds(d.database, counts);
        // Records the set on the dump under "cursor", replacing any earlier one.
        d.putFds("cursor", cursorFds);
        return counts;
    }
}
