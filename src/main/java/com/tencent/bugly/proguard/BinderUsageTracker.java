/*
 * Ends tracking of a binder usage record whose token is the very IBinder object passed in, using
 * UsageTimeTracker's queues and start-time spans; the record must first be added with addRecord.
 */
package com.tencent.bugly.proguard;

import android.os.IBinder;

import java.util.Iterator;

public final class BinderUsageTracker extends UsageTimeTracker {
    public BinderUsageTracker(long minDuration, long maxCount, long maxTotalTime) {
        super(minDuration, maxCount, maxTotalTime);
    }

    public final UsageRecord finishByToken(IBinder iBinder) {
        UsageRecord usageRecord;
        BinderUsageRecord binderUsageRecord = null;
        Iterator<UsageRecord> it = this.activeRecords.iterator();
        while (true) {
            if (it.hasNext()) {
                usageRecord = it.next();
                // Tokens are compared by reference, not equals; the first match ends the scan, and
                // usageRecord is null when nothing matched.
                if ((usageRecord instanceof BinderUsageRecord) && ((BinderUsageRecord) usageRecord).token == iBinder) {
                    break;
                }
            } else {
                usageRecord = null;
                break;
            }
        }
        BinderUsageRecord usageRecord2 = usageRecord instanceof BinderUsageRecord ? (BinderUsageRecord) usageRecord : null;
        if (usageRecord2 != null) {
            binderUsageRecord = usageRecord2;
        }
        if (binderUsageRecord == null) {
            return null;
        }
        binderUsageRecord.endTime = System.currentTimeMillis();
        Iterator<TimeSpan> it2 = this.intervals.iterator();
        while (it2.hasNext()) {
            TimeSpan next = it2.next();
            // Spans are keyed by start time alone, so every span with this record's start is
            // closed; the record then moves from active to finished.
            next.endTime = next.startTime == binderUsageRecord.startTime ? binderUsageRecord.endTime : next.endTime;
        }
        this.activeRecords.remove(binderUsageRecord);
        this.finishedRecords.add(binderUsageRecord);
        return binderUsageRecord;
    }
}
