/*
 * Reads the statistic bucket under key 7 of a type-keyed dump map and reports its per-name counts
 * as "gpu"; an absent bucket gives null.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public final class GpuFdAnalyzer extends BaseFdAnalyzer {
   @Override
   public final String getName() {
      return "gpu";
   }

   @Override
   public final Map extractCounts(Object dump) {
      Map<Integer, FdStatisticItem> dump2 = (Map)dump;
      FdStatisticItem type = (FdStatisticItem)dump2.get(7);
      return type != null?type.counts:null;
   }
}
