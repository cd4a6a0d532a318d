/*
 * Tracker whose start only schedules the base class's delayed save.
 */
package app.exposure

class SimpleExposureTracker(interval:Long) : ExposureTracker(interval){
   override fun start() {
       this.scheduleDelayedCheck()
    }
}
