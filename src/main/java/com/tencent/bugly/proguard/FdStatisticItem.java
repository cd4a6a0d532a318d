/*
 * Tallies fds of one type. addCount raises both a running total and a per-name count. compareTo
 * orders items by descending total, and getItems converts the per-name counts once and caches the
 * list.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FdStatisticItem implements Comparable {
   public final int type;
   public int count;
   public final Map<String, Integer> counts = new HashMap<>();
   private List<FdCountItem> cachedItems;

   public FdStatisticItem(int type) {
      this.count = 0;
      this.type = type;
   }

   /**
    * For example, adding "a" twice and "b" once gives count 3 and counts {a=2, b=1}.
    */
   public final void addCount(String name) {
      ++this.count;
      Integer t = (Integer)this.counts.get(name);
      if (t == null) {
         t = 0;
         this.counts.put(name, t);
      }

      this.counts.put(name, t + 1);
   }

   @Override
   public final int compareTo(Object o) {
      FdStatisticItem t = (FdStatisticItem)o;
      // This is reverse order: another item with count 5 against this count 2 gives 3, so larger
      // totals sort first.
      return t.count - this.count;
   }

   @Override
   public final String toString() {
      return "FdStatisticItem{type=" + this.type + ", count=" + this.count + '}';
   }

   public final List<FdCountItem> getItems() {
      // The cache is built on the first call and never refreshed, so counts added afterwards are
      // not reflected.
      if (this.cachedItems == null) {
         this.cachedItems = FdMapUtil.toItems(this.counts);
      }

      return this.cachedItems;
   }
}
