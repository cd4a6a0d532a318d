/*
 * Ends tracking of an alarm usage record once it is matched by request code or by the same
 * PendingIntent object. It uses the active and finished queues and the start-time spans inherited
 * from UsageTimeTracker. A record must first be added with addRecord, or no match is found and
 * null is returned.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

import java.util.Iterator;

public final class AlarmUsageTracker extends UsageTimeTracker {
    public AlarmUsageTracker(long minDuration, long maxCount, long maxTotalTime) {
        super(minDuration, maxCount, maxTotalTime);
    }

    public final UsageRecord finishByIntent(int requestCode, PendingIntent pendingIntent) {
        AlarmUsageRecord alarmUsageRecord = null;
        Iterator<UsageRecord> it = this.activeRecords.iterator();
        while (true) {
            if (it.hasNext()) {
                UsageRecord next = it.next();
                if (next instanceof AlarmUsageRecord) {
                    AlarmUsageRecord alarmUsageRecord2 = (AlarmUsageRecord) next;
                    // A request code of 0 never matches, so a caller passing 0 relies on the
                    // PendingIntent test; the first matching active record in queue order wins.
                    if (alarmUsageRecord2.requestCode != 0 && alarmUsageRecord2.requestCode == requestCode) {
                        alarmUsageRecord = alarmUsageRecord2;
                        break;
                    }
                    if (alarmUsageRecord2.pendingIntent != null && alarmUsageRecord2.pendingIntent == pendingIntent) {
                        alarmUsageRecord = alarmUsageRecord2;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        if (alarmUsageRecord == null) {
            return null;
        }
        alarmUsageRecord.endTime = System.currentTimeMillis();
        Iterator<TimeSpan> it2 = this.intervals.iterator();
        while (it2.hasNext()) {
            TimeSpan next2 = it2.next();
            // Spans are keyed by start time alone, so every span sharing this record's start is
            // closed at this end time.
            next2.endTime = next2.startTime == alarmUsageRecord.startTime ? alarmUsageRecord.endTime : next2.endTime;
        }
        this.activeRecords.remove(alarmUsageRecord);
        this.finishedRecords.add(alarmUsageRecord);
        return alarmUsageRecord;
    }
}
