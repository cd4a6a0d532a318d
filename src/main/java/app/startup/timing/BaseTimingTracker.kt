/*
 * Keeps a tracker's target names and makes start and stop no-ops.
 */
package app.startup.timing

abstract class BaseTimingTracker(val targets: Array<String>?) : TimingSource {
    override fun onStart() {}
    override fun onStop() {}
}
