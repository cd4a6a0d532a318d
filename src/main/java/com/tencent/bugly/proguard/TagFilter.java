/*
 * Holds a filter switch that starts off and two initially empty string sets for included and
 * excluded tags. Level holds the int constants 1 to 3, and VALUES lists them in ascending order.
 */
package com.tencent.bugly.proguard;

import java.util.HashSet;
import java.util.Set;

public final class TagFilter {
    /** Int-backed enum constants. */
    public static final class Level {
        public static final int ONE = 1;
        public static final int THREE = 3;
        public static final int TWO = 2;
        private static final int[] VALUES = {1, 2, 3};

        protected Level() {
        }
    }

    public boolean enabled = false;
    public final Set<String> excludeTags = new HashSet();
    public final Set<String> includeTags = new HashSet();
}
