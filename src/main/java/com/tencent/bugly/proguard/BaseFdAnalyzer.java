/*
 * Provides the shared analysis step for fd analyzers. analyze rejects a null, failed or data-less
 * dump with a log line and a null result. Otherwise it hands the payload to the subclass's
 * extractCounts to get name-to-count pairs, converts them with FdMapUtil.toItems, and wraps them
 * in a result tagged with getName.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public abstract class BaseFdAnalyzer<T> implements FdAnalyzer {
   public abstract Map<String, Integer> extractCounts(T dump);

   @Override
   public final FdAnalysisResult analyze(FdDumpData d) {
      boolean valid;
      if (d != null && d.isSuccess() && d.data != null) {
         valid = true;
      } else {
         BuglyLog.i("RMonitor_FdLeak_BaseFdAnalyzer", "analyze failed due to invalid dump data");
         valid = false;
      }

      if (!valid) {
         return null;
      }

      FdAnalysisResult result = new FdAnalysisResult(this.getName());
      // The cast to T is unchecked, so a payload of the wrong type fails inside the subclass's
      // extractCounts, not here.
      result.items = FdMapUtil.toItems(this.extractCounts((T) d.data));
      return result;
   }

   /**
    * Treats an absent key as zero; the first put stores 0 and is at once overwritten, so a new key
    * ends at 1, and two calls on it give 2.
    */
   public static void increment(Map<String, Integer> counts, String key) {
      Integer val = (Integer)counts.get(key);
      if (val == null) {
         val = 0;
         counts.put(key, val);
      }

      counts.put(key, val + 1);
   }
}
