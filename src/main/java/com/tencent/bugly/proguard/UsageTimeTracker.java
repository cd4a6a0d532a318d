/*
 * Tracks usage records from start to end and checks them against three limits: how many recent
 * records exist, how much time their merged spans cover, and how long each ran. addRecord queues a
 * record as active and opens a span at its start time; subclasses move it to the finished queue
 * and close that span. Each collect method flags the records it returns so a record is reported at
 * most once per check, and removeExpired prunes old finished records.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class UsageTimeTracker {
    /**
     * Holds one span per distinct record start time; an end time of 0 marks a span that is still
     * open.
     */
    public ConcurrentLinkedQueue<TimeSpan> intervals;

    /**
     * Union duration from the latest collectBusyRecords call.
     */
    public long mergedTime;

    /**
     * collectBusyRecords returns records only when the union exceeds this many milliseconds.
     */
    public long maxTotalTime;

    /**
     * collectFrequentRecords returns records only when strictly more than this many qualify.
     */
    public long maxCount;

    /**
     * Run time at or above which collectLongRunning reports a record.
     */
    public long minDuration;

    public ConcurrentLinkedQueue<UsageRecord> activeRecords = new ConcurrentLinkedQueue<>();

    public ConcurrentLinkedQueue<UsageRecord> finishedRecords = new ConcurrentLinkedQueue<>();


    public final class TimeSpan implements Comparable {
        public long startTime;

        public long endTime;

        public TimeSpan(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public final int compareTo(Object obj) {
            // Ordering by start time lets Collections.sort keep the merged list in start order.
            return Long.compare(this.startTime, ((TimeSpan) obj).startTime);
        }
    }

    public UsageTimeTracker(long minDuration, long maxCount, long maxTotalTime) {
        this.minDuration = minDuration;
        this.maxCount = maxCount;
        this.maxTotalTime = maxTotalTime;
        this.intervals = new ConcurrentLinkedQueue<>();
    }

    // Merges overlapping spans and returns the total length of their union.
    private static long totalUnionDuration(ArrayList<TimeSpan> arrayList) {
        long total = 0;
        int size = arrayList.size();
        ArrayList arrayList2 = new ArrayList();
        // Each span is merged into a disjoint list kept sorted by start: its overlaps are removed
        // and it widens from the first overlap's start to the last one's end. So [0,10], [5,15]
        // and [20,30] end as [0,15] and [20,30], summing to 25. The input spans are changed in
        // place.
        for (int i = 0; i < size; i++) {
            TimeSpan timeSpan = (TimeSpan) arrayList.get(i);
            ArrayList findOverlaps = findOverlaps(timeSpan, arrayList2);
            arrayList2.removeAll(findOverlaps);
            if (findOverlaps.size() != 0) {
                timeSpan.startTime = Math.min(timeSpan.startTime, ((TimeSpan) findOverlaps.get(0)).startTime);
                timeSpan.endTime = Math.max(timeSpan.endTime, ((TimeSpan) findOverlaps.get(findOverlaps.size() - 1)).endTime);
            }
            arrayList2.add(timeSpan);
            Collections.sort(arrayList2);
        }
        Iterator it = arrayList2.iterator();
        while (true) {
            long sum = total;
            if (!it.hasNext()) {
                return sum;
            }
            TimeSpan timeSpan2 = (TimeSpan) it.next();
            total = (timeSpan2.endTime - timeSpan2.startTime) + sum;
        }
    }

    public final void addRecord(UsageRecord usageRecord) {
        boolean found;
        // Membership uses equals; a span is opened only if none already starts at the same time,
        // so records sharing a start time share one span.
        if (!this.activeRecords.contains(usageRecord)) {
            this.activeRecords.add(usageRecord);
        }
        Iterator<TimeSpan> it = this.intervals.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = false;
                break;
            } else if (it.next().startTime == usageRecord.startTime) {
                found = true;
                break;
            }
        }
        if (!found) {
            this.intervals.add(new TimeSpan(usageRecord.startTime, 0));
        }
    }

    // Drops finished records that started at least ten minutes ago.
    public final void removeExpired(long now) {
        // Matches are gathered first and removed afterwards; active records and intervals are not
        // pruned here.
        ArrayList arrayList = new ArrayList();
        Iterator<UsageRecord> it = this.finishedRecords.iterator();
        while (it.hasNext()) {
            UsageRecord next = it.next();
            if (now - next.startTime >= 600000) {
                arrayList.add(next);
            }
        }
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            this.finishedRecords.remove((UsageRecord) it2.next());
        }
    }

    public final ArrayList<UsageRecord> collectFrequentRecords(long now) {
        ArrayList<UsageRecord> result = new ArrayList<>();
        for (UsageRecord active : activeRecords) {
            if (!active.frequentReported && now - active.startTime < 600000) {
                result.add(active);
            }
        }
        for (UsageRecord finished : finishedRecords) {
            if (!finished.frequentReported && now - finished.startTime < 600000) {
                result.add(finished);
            }
        }
        // With maxCount 3, four unreported recent records are all flagged and returned, while
        // three give an empty list and stay unflagged to be counted again later.
        if (result.size() > maxCount) {
            for (UsageRecord record : result) {
                record.frequentReported = true;
            }
            return result;
        }
        return new ArrayList<>();
    }

    public final ArrayList<UsageRecord> collectBusyRecords(long currentTime) {
        boolean isTrigger;
        ArrayList<UsageRecord> riskList = new ArrayList<>();
        ArrayList<TimeSpan> timeSpans = new ArrayList<>();
        for (UsageRecord active : this.activeRecords) {
            if (!active.busyReported) {
                isTrigger = currentTime - active.startTime < 600000;
            } else {
                isTrigger = false;
            }
            if (isTrigger) {
                riskList.add(active);
            }
            // Every record adds a span whatever its flag or age: active ones run to currentTime,
            // finished ones to their end time.
            timeSpans.add(new TimeSpan(active.startTime, currentTime));
        }
        for (UsageRecord finished : this.finishedRecords) {
            if (finished.busyReported) {
                isTrigger = false;
            } else {
                isTrigger = currentTime - finished.startTime < 600000;
            }
            if (isTrigger) {
                riskList.add(finished);
            }
            timeSpans.add(new TimeSpan(finished.startTime, finished.endTime));
        }
        mergedTime = totalUnionDuration(timeSpans);
        // Only unreported records from the last ten minutes are flagged and returned, though older
        // or already reported ones still count toward the total.
        if (mergedTime > maxTotalTime) {
            for (UsageRecord record : riskList) {
                record.busyReported = true;
            }
            return riskList;
        }
        return new ArrayList<>();
    }

    public final long computeUnionDuration(long currentTime) {
        ArrayList<TimeSpan> timeSpans = new ArrayList<>();
        // Copies are built because totalUnionDuration rewrites the spans it is given, which would
        // otherwise alter the stored intervals.
        for (TimeSpan timeSpan : this.intervals) {
            // An end time of 0 means the span is still open.
            TimeSpan span = new TimeSpan(timeSpan.startTime, currentTime);
            if (timeSpan.endTime != 0) {
                span.endTime = timeSpan.endTime;
            }
            timeSpans.add(span);
        }
        return totalUnionDuration(timeSpans);
    }

    public final ArrayList<UsageRecord> collectLongRunning(long currentTime) {
        ArrayList<UsageRecord> riskList = new ArrayList<>();
        for (UsageRecord active : activeRecords) {
            // Active records are measured up to currentTime and finished ones up to their end
            // time; a record flagged while active is not reported again once finished.
            if (!active.longRunningReported && currentTime - active.startTime >= minDuration) {
                riskList.add(active);
                active.longRunningReported = true;
            }
        }
        for (UsageRecord record : finishedRecords) {
            if (!record.longRunningReported && record.endTime - record.startTime >= minDuration) {
                riskList.add(record);
                record.longRunningReported = true;
            }
        }
        return riskList;
    }

    // Returns the spans in the list that overlap the given span.
    private static ArrayList<TimeSpan> findOverlaps(TimeSpan timeSpan, ArrayList<TimeSpan> arrayList) {
        ArrayList<TimeSpan> arrayList2 = new ArrayList<>();
        Iterator<TimeSpan> it = arrayList.iterator();
        while (true) {
            ArrayList<TimeSpan> arrayList3 = arrayList2;
            if (!it.hasNext()) {
                return arrayList3;
            }
            TimeSpan next = it.next();
            // Overlap is strict, so spans that only touch, such as [0,10] and [10,20], are not
            // merged; their lengths still add up the same.
            if (timeSpan.endTime <= next.startTime || timeSpan.startTime >= next.endTime) {
                arrayList2 = arrayList3;
            } else {
                arrayList3.add(next);
                arrayList2 = arrayList3;
            }
        }
    }
}
