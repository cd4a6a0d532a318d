/*
 * Receives a reward video's outcome: an error code, completion, a skip, or a transaction id.
 */
package app.reward.callback

interface RewardResultCallback {
    fun onError(errorCode:Int)
    fun onComplete()
    fun onSkippedVideo()
    fun onTransId(transId:String?)
}
