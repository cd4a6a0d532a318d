/*
 * Reads the statistic bucket stored under key 3 of a type-keyed dump map and reports its per-name
 * counts under the label "ashmem"; an absent bucket gives null.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public final class AshmemFdAnalyzer extends BaseFdAnalyzer {
   @Override
   public final String getName() {
      return "ashmem";
   }

   @Override
   public final Map extractCounts(Object dump) {
      Map<Integer, FdStatisticItem> dump2 = (Map)dump;
      FdStatisticItem type = (FdStatisticItem)dump2.get(3);
      return type != null?type.counts:null;
   }
}
