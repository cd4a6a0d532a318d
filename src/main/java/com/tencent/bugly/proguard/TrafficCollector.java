/*
 * Aggregates a batch of traffic messages into byte totals and per-host entries, kept separately
 * for the "auto" and "custom" collection types. Subclasses pick the foreground and network codes a
 * message must carry to be counted. collect clears all state before accumulating, so results
 * describe only the latest batch, and the getters hand out the live maps.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.traffic.TrafficMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class TrafficCollector {
    public long autoTotalBytes;
    public long customTotalBytes;
    /**
     * Keyed by host; an entry is created from the first matching message for that host, and later
     * matches add their rx and tx into it.
     */
    public HashMap<String, TrafficMsg> autoTrafficByHost = new HashMap();
    public HashMap<String, TrafficMsg> customTrafficByHost = new HashMap();

    /**
     * Without this reset, a second collect call would add onto the previous batch's totals.
     */
    private void clear() {
        this.autoTrafficByHost.clear();
        this.customTrafficByHost.clear();
        this.autoTotalBytes = 0;
        this.customTotalBytes = 0;
    }

    // Sums the bytes of messages matching this collector's foreground and network type, per host and in total.
    private void accumulate(ArrayList<TrafficMsg> trafficMsgs) {
        for (TrafficMsg msg : trafficMsgs) {
            // Type names match case-insensitively; messages of any other type or with other codes
            // are skipped.
            if (msg.mCollectType.equalsIgnoreCase("auto") && msg.mFore == getForegroundType() && msg.mNet == getNetworkType()) {
                this.autoTotalBytes = this.autoTotalBytes + (long) msg.mRx + msg.mTx;
                if (!this.autoTrafficByHost.containsKey(msg.mHost)) {
                    TrafficMsg hostMsg = new TrafficMsg(msg);
                    this.autoTrafficByHost.put(msg.mHost, hostMsg);
                    continue;
                }
                // Two matching messages to one host, with rx/tx of 100/20 and then 50/5, leave the
                // entry at 150/25 and raise the total by 175.
                TrafficMsg hostMsg = this.autoTrafficByHost.get(msg.mHost);
                if (hostMsg != null) {
                    hostMsg.mRx += msg.mRx;
                    hostMsg.mTx += msg.mTx;
                    this.autoTrafficByHost.put(msg.mHost, hostMsg);
                }
                continue;
            }
            if (msg.mCollectType.equalsIgnoreCase("custom") && msg.mFore == getForegroundType() && msg.mNet == getNetworkType()) {
                this.customTotalBytes = this.customTotalBytes + (long) msg.mRx + msg.mTx;
                if (!this.customTrafficByHost.containsKey(msg.mHost)) {
                    TrafficMsg hostMsg = new TrafficMsg(msg);
                    this.customTrafficByHost.put(msg.mHost, hostMsg);
                    continue;
                }
                TrafficMsg hostMsg = this.customTrafficByHost.get(msg.mHost);
                if (hostMsg != null) {
                    hostMsg.mRx += msg.mRx;
                    hostMsg.mTx += msg.mTx;
                    this.customTrafficByHost.put(msg.mHost, hostMsg);
                }
            }
        }
    }

    /**
     * The base default of -1 only matches messages carrying -1.
     */
    public int getForegroundType() {
        return -1;
    }

    public int getNetworkType() {
        return -1;
    }

    public final long getAutoTotalBytes() {
        return this.autoTotalBytes;
    }

    public final long getCustomTotalBytes() {
        return this.customTotalBytes;
    }

    /**
     * Returns the field itself, so its contents change on the next collect.
     */
    public final Map<String, TrafficMsg> getAutoTrafficByHost() {
        return this.autoTrafficByHost;
    }

    public final Map<String, TrafficMsg> getCustomTrafficByHost() {
        return this.customTrafficByHost;
    }

    public final void collect(ArrayList<TrafficMsg> trafficMsgs) {
        clear();
        accumulate(trafficMsgs);
    }
}
