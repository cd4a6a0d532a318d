/*
 * Runs the common post-recharge sequence. An empty rewardId first posts the reset events; a
 * non-empty one schedules OrderEvent at the end.
 */
package app.pay.check

/**
 * 标准充值或者打赏后的完成执行器。
 */
open class RewardPayCheck(val rewardId: String = "") :
        PayCheckBase() {

    override fun execute() {
        if (rewardId.isEmpty()) {
            postResetEvents()
        }
        refreshAccountState()
        postRefreshEvent()
        postPayEvent()
        checkBindPrompt()
        postRewardAsync(rewardId)
    }

}
