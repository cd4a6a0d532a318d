/*
 * Filters the shared TimingMonitor records and live timing events down to a set of target names.
 * Construction reads a JSON name list from an asset into splashActivities. onStart subscribes the
 * tracker to TimingMonitor and onStop unsubscribes it, so callbacks reach the listener only
 * between those two calls. loadStockInfo takes a snapshot of finished timings, while onFunCost and
 * onColdCost forward each new timing whose name passes the target check.
 */
package app.startup.timing

import android.content.Context
import app.startup.timing.monitor.TimingMonitor
import app.startup.timing.monitor.TimingMonitor.MonitorListener
import app.util.unicode.AssetReader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SplashTimingTracker(
    context: Context,
    targets: Array<String>?,
    private val listener: SplashTimingCallback?
) : BaseTimingTracker(targets), MonitorListener {
    class SplashActivityListType : TypeToken<List<String>>()

    private val fileName: String = "splash_activities.json"
    private var splashActivities: MutableSet<String>? = mutableSetOf()

    init {
        val json = AssetReader.readAssetText(context, "splash_activities.json")
        try {
            // A parse failure is printed and leaves the set empty.
            val list: List<String> = Gson().fromJson(json, SplashActivityListType().type)
            splashActivities!!.addAll(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Null falls back to the constructor targets; an empty array is passed on as it is and matches
     * every entry.
     */
    override fun loadStockInfo(targets: Array<String>?): Set<Triple<String, Long, Long>> {
        return if (targets != null)
            collect(targets)
        else
            collect(this.targets)
    }


    override fun onFunCost(curFunCostInfo: Triple<String, Long, Long>) {
        if(this.matchesTargets(curFunCostInfo.first)) {
            listener?.onFunCost(curFunCostInfo)
        }
    }

    override fun onColdCost(coldCostInfo: Triple<String, Long, Long>) {
        if(matchesTargets(coldCostInfo.first)) {
            listener?.onColdCost(coldCostInfo)
        }
    }

    override fun onStart() {
        super.onStart()
        TimingMonitor.addListener(this)
    }


    override fun onStop() {
        super.onStop()
        TimingMonitor.removeListener(this)
    }

    private fun matchesTargets(name: String): Boolean {
        // Null or empty targets match every name.
        return targets == null || targets.isEmpty() || targets.contains(name)
    }


    // A finished entry is stored under its own name and has a positive start and duration
    private fun isValidEntry(entry: MutableMap.MutableEntry<String, Triple<String, Long, Long>>): Boolean {
        // Running entries keep end -1 and are dropped, while start 1000 with end 1250 passes.
        val (name, start, end) = entry.value
        return name == entry.key && start > 0L && end > 0L && end - start > 0L
    }

    fun collect(targets: Array<String>?) = mutableSetOf<Triple<String, Long, Long>>().apply {
        for (entry in TimingMonitor.timings) {
            val name = entry.key
            // For example, targets ["A"] keeps only the entry stored under key A.
            if (targets != null && targets.isNotEmpty() && !targets.contains(name)) continue
            if (isValidEntry(entry)) add(entry.value)
        }
    }

    interface SplashTimingCallback {
        fun onFunCost(curFunCostInfo: Triple<String, Long, Long>)
        fun onColdCost(coldCostInfo: Triple<String, Long, Long>)
    }

}
