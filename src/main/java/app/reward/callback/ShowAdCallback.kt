/*
 * RewardVideoShower calls close on every video event and checks isRewardShown before it shows a
 * video.
 */
package app.reward.callback

interface ShowAdCallback {
    fun onComplete()
    fun onSkippedVideo()

    fun close()
    fun onError(code:Int)
    fun onTransId(transId:String?)

    /**
     * 激励是否已经展现了
     */
    fun isRewardShown():Boolean
}
