/*
 * Contract for reading finished timings and subscribing to live ones.
 */
package app.startup.timing

interface TimingSource {
    fun loadStockInfo(targets: Array<String>? = null): Set<Triple<String, Long, Long>>
    fun onStart()
    fun onStop()
}
