/*
 * Collapses the bucket under key 1 of the type-keyed dump map into a single "socket" entry that
 * holds the sum of all its per-name counts.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SocketFdAnalyzer extends BaseFdAnalyzer {
   @Override
   public final String getName() {
      return "socket";
   }

   @Override
   public final Map extractCounts(Object dump) {
      Map<Integer, FdStatisticItem> dump2 = (Map)dump;
      FdStatisticItem item = (FdStatisticItem)dump2.get(1);
      if (item != null) {
         Map<String, Integer> counts = item.counts;
         // An absent or empty bucket returns null rather than a zero entry.
         if (counts.size() > 0) {
            int sum = 0;

            Integer value;
            // For example, counts {a=1, b=4} give {socket=5}.
            for(Iterator it = counts.values().iterator(); it.hasNext(); sum += value) {
               value = (Integer)it.next();
            }

            Map<String, Integer> result = new HashMap();
            result.put("socket", sum);
            return result;
         }
      }

      return null;
   }
}
