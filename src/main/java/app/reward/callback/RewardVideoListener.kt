/*
 * A generic listener for each stage of a reward video, from show and click through reward, skip
 * and error to close. T is the ad object passed back with each stage.
 */
package app.reward.callback

import android.os.Bundle

interface RewardVideoListener<T> {
    fun onAdClick(adObj:T)
    fun onAdShow(adObj:T)
    fun onAdShowFail(adObj:T)
    fun onRewardArrived(adObj:T,isRewardValid:Boolean,rewardType:Int,extra:Bundle?)
    fun onVideoError(adObj:T)
    fun onAdClose(adObj:T)
    fun onSkippedVideo(adObj:T)
    fun onVideoComplete(adObj:T)
}
