/*
 * Counts thread snapshots by a "/class/name" key, so threads of one class that share a name add to
 * a single count.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ThreadFdAnalyzer extends BaseFdAnalyzer {
   @Override
   public final String getName() {
      return "thread";
   }

   @Override
   public final Map extractCounts(Object dump) {
      List<ThreadSnapshot> threads = (List)dump;
      HashMap<String, Integer> counts = new HashMap();
      Iterator it = threads.iterator();

      while(it.hasNext()) {
         ThreadSnapshot thread = (ThreadSnapshot)it.next();
         // For example, two threads named worker of class java.lang.Thread give
         // {/java.lang.Thread/worker=2}.
         BaseFdAnalyzer.increment(counts, String.format("/%s/%s", thread.threadClass, thread.threadName));
      }

      return counts;
   }
}
