/*
 * Collapses the bucket under key 6 of the type-keyed dump map into a single "pipe" entry that
 * holds the sum of all its per-name counts.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PipeFdAnalyzer extends BaseFdAnalyzer {
   @Override
   public final String getName() {
      return "pipe";
   }

   @Override
   public final Map extractCounts(Object dump) {
      Map<Integer, FdStatisticItem> dump2 = (Map)dump;
      FdStatisticItem item = (FdStatisticItem)dump2.get(6);
      if (item != null) {
         Map<String, Integer> counts = item.counts;
         // An absent or empty bucket returns null rather than a zero entry.
         if (counts.size() > 0) {
            int sum = 0;

            Integer value;
            // For example, counts {a=2, b=3} give {pipe=5}.
            for(Iterator it = counts.values().iterator(); it.hasNext(); sum += value) {
               value = (Integer)it.next();
            }

            Map<String, Integer> result = new HashMap();
            result.put("pipe", sum);
            return result;
         }
      }

      return null;
   }
}
