/*
 * Matches a value when it equals any of the names given at construction, checked in order with
 * StringUtil.equals; the superclass is built with 2.
 */
package com.tencent.bugly.proguard;

public final class ExactNameMatcher extends g.q.a.b.x {
   private final String[] names;

   public ExactNameMatcher(String... names) {
      super(2);
      this.names = names;
   }

   @Override
   public final boolean match(String value) {
      String[] strings = this.names;
      int len = strings.length;

      // An empty names array never matches.
      for(int i = 0; i < len; ++i) {
         String n = strings[i];
         if (StringUtil.equals(n, value)) {
            return true;
         }
      }

      return false;
   }
}
