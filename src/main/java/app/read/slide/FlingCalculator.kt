/*
 * Estimates how long a fling lasts from its start velocity, using the screen density, the system
 * scroll friction and a fixed deceleration rate, all captured at construction. splineDeceleration
 * takes the log of the scaled speed, and getFlingDuration raises e to that log divided by
 * DECELERATION_RATE minus one to give milliseconds. maxVelocity exposes the scaled system maximum
 * fling velocity.
 */
package app.read.slide

import android.content.Context
import android.hardware.SensorManager
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.exp

class FlingCalculator(context: Context) {
    private val mFlingFriction: Float

    //单位: 像素/秒
    private val mMaximumVelocity: Int
    private val mPhysicalCoeff: Float

    //物理因素
    private fun splineDeceleration(velocity: Int): Double {
        // The sign of the velocity is dropped by abs. A zero velocity gives log(0), which is
        // negative infinity, so getFlingDuration returns 0 ms.
        return Math.log((INFLEXION * abs(velocity) / (mFlingFriction * mPhysicalCoeff)).toDouble())
    }

    fun getFlingDuration(velocity: Int): Int {
        val l = splineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        return (1000.0 * exp(l / decelMinusOne)).toInt()
    }

    val maxVelocity: Int
        get() = mMaximumVelocity

    companion object {
        //固定变量 惯性因素
        private val DECELERATION_RATE = (Math.log(0.78) / Math.log(0.9)).toFloat()

        //估算因素
        private const val INFLEXION = 0.35f // Tension lines cross at (INFLEXION, 1)
    }

    init {
        val ppi =
            context.resources.displayMetrics.density * 160.0f
        mPhysicalCoeff = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f
        mFlingFriction = ViewConfiguration.getScrollFriction()
        val configuration = ViewConfiguration.get(context)
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
    }
}
