/*
 * Carries the values of one second-recharge offer, and its getters return the fields unchanged.
 */
package app.reader.page

/**
 * remainingCount is the only field that can change after construction; all the others are fixed.
 */
class SecondChargeInfo(
    @JvmField val secondChargeCoupon: String,
    @JvmField val amount: String,
    @JvmField var remainingCount: Int,
    @JvmField val giftCount: Int,
    @JvmField val giftType: Int,
    @JvmField val ruleText: String?,
    @JvmField val rebateRate: Int,
    @JvmField val rebateLimit: Int
) {
    fun getAmount(): String {
        return amount
    }

    fun getGiftCount(): Int {
        return giftCount
    }

    fun getRebateLimit(): Int {
        return rebateLimit
    }

    fun getRuleText(): String? {
        return ruleText
    }

    fun getRebateRate(): Int {
        return rebateRate
    }

    fun getSecondChargeCoupon(): String {
        return secondChargeCoupon
    }

    fun getRemainingCount(): Int {
        return remainingCount
    }

    fun getGiftType(): Int {
        return giftType
    }
}
