/*
 * Matches a name when it starts with any configured prefix, passing the type on to the superclass.
 */
package com.tencent.bugly.proguard;

public final class PrefixNameMatcher extends g.q.a.b.x {
    private final String[] prefixes;

    public PrefixNameMatcher(int type, String... prefixes) {
        super(type);
        this.prefixes = prefixes;
    }

    @Override
    public final boolean match(String name) {
        String[] all = this.prefixes;
        String[] list = all;
        int len = all.length;

        for(int i = 0; i < len; ++i) {
            String prefix = list[i];
            // name must be non-null whenever prefixes is non-empty; an empty-string prefix matches
            // any name.
            if (name.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }
}
