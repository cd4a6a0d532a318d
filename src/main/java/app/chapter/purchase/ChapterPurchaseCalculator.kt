/*
 * Pure pricing math for chapter purchases. Each chapter's price is paid first from work coupons,
 * then reading coins, then balance. Coupons and coins are used only when the chapter's coin list
 * allows that type. settlePurchase runs this over a batch with running totals, so earlier chapters
 * use up limits before later ones. isFullyPaid checks one chapter against the current account
 * alone.
 */
package app.chapter.purchase

import account.Account
import account.AccountManager
import app.chapter.purchase.model.BatchPurchaseResult
import app.chapter.purchase.model.ExpandChapter
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.CoinBean
import kotlin.math.min

/**
 * 章节购买计算器
 *
 * 负责章节批量购买的纯计算逻辑，根据付款顺序（作品券 -> 阅币 -> 余额）依次扣除。
 * 与 UI 逻辑完全解耦，只进行购买相关的计算操作。
 */
object ChapterPurchaseCalculator {

    /**
     * 章节批量购买的结算函数
     * 根据付款顺序扣除资金并返回购买结果
     */
    fun settlePurchase(
        expandChapters: List<ExpandChapter>,
        account: Account
    ): BatchPurchaseResult {
        var couponCost = 0.0
        var coinCost = 0.0
        var balanceCost = 0.0
        var totalChapterPrice = 0.0

        val couponLimit = account.coupon
        val coinLimit = account.leaveReadUnit
        val balanceLimit = account.balance

        val purchasedList = ArrayList<ExpandChapter>()
        var totalRequiredCost = 0.0

        for (chapter in expandChapters) {
            var remainingCost = chapter.price
            val chapterCoins = chapter.coins
            val createTime = chapter.chapter?.createTime ?: 0L

            if (chapter.price > 0) {
                totalRequiredCost += chapter.price
            }

            // Only VIP chapters with status 0 go into the purchase list. VIP chapters with status
            // 1 and a positive price are taken back out of the required total. Every chapter's
            // price, whatever its status, still goes through the deduction steps below.
            if (chapter.chapter!!.vip.toInt() == 1) {
                if (chapter.chapter!!.status.toInt() == 0) {
                    purchasedList.add(chapter)
                } else if (chapter.chapter!!.status.toInt() == 1 && chapter.price > 0) {
                    totalRequiredCost -= chapter.price
                }
            }

            // 优先使用作品券（coinType=3）
            if (hasCoinTypeThree(chapterCoins, createTime)) {
                // available is what remains of the coupon limit after earlier chapters. Example:
                // coupon 10 and two chapters priced 6 that allow coupons. The first chapter takes
                // 6; the second takes 4 and carries 2 on to coins.
                val available = couponLimit - couponCost
                val deduction = min(remainingCost, available)
                couponCost += deduction
                remainingCost -= deduction
            }

            // 其次使用阅币（coinType=2）
            if (remainingCost > 0 && hasCoinTypeTwo(chapterCoins, createTime)) {
                val available = coinLimit - coinCost
                val deduction = min(remainingCost, available)
                coinCost += deduction
                remainingCost -= deduction
            }

            // 最后使用余额
            if (remainingCost > 0) {
                if (remainingCost <= balanceLimit.toDouble()) {
                    val available = balanceLimit.toDouble() - balanceCost
                    balanceCost += min(remainingCost, available)
                } else {
                    // Reached when the remaining price exceeds the whole balance. All unused
                    // balance is taken and the rest is owed. Example: balance 5 unused and
                    // remaining 8 gives 5 from balance and adds 3 to needPay.
                    val available = balanceLimit.toDouble() - balanceCost
                    balanceCost += available
                    totalChapterPrice += (remainingCost - available)
                }
            }
        }

        return BatchPurchaseResult(
            deductedBookCoupons = couponCost,
            deductedReadingCoins = coinCost,
            deductedBalance = balanceCost,
            totalPrice = totalRequiredCost,
            needPay = totalChapterPrice,
            needBuyChapterList = purchasedList
        )
    }

    /**
     * 判断章节的该类型 coin 是否可使用（未设限制时长，或已超过限制时长）
     *
     * @param coins 章节的 coin 列表
     * @param createTime 章节创建时间
     * @param coinType 阅币类型
     * @return 是否可使用该类型阅币
     */
    fun hasExpiredCoin(coins: List<CoinBean>?, createTime: Long, coinType: Int): Boolean {
        // A null or empty list means no coin type is usable.
        if (coins == null || coins.isEmpty()) return false
        val currentTime = System.currentTimeMillis()
        for (bean in coins) {
            if (bean.coinType == coinType) {
                // notAllowTime 0 means there is no waiting period. Otherwise it is taken as
                // seconds and added to createTime in milliseconds. Example: notAllowTime 3600
                // makes the type usable only after createTime plus 3,600,000 ms. A matching entry
                // still inside its period does not stop the loop, so a later entry of the same
                // type can still return true.
                if (bean.notAllowTime == 0L) return true
                if (currentTime > bean.notAllowTime * 1000 + createTime) return true
            }
        }
        return false
    }

    /**
     * 判断是否可使用作品券（coinType=3）
     */
    fun hasCoinTypeThree(coins: List<CoinBean>?, createTime: Long): Boolean {
        return hasExpiredCoin(coins, createTime, 3)
    }

    /**
     * 判断是否可使用阅币（coinType=2）
     */
    fun hasCoinTypeTwo(coins: List<CoinBean>?, createTime: Long): Boolean {
        return hasExpiredCoin(coins, createTime, 2)
    }

    /**
     * 计算当前账户能否完全抵扣单个章节的价格
     */
    fun isFullyPaid(chapter: Chapter?): Boolean {
        // Each source is compared at its full account amount with no running totals, so the answer
        // holds for this chapter on its own.
        val account = AccountManager.getInstance().account
        if (account == null || chapter == null) return false

        val coins = chapter.coin
        val createTime = chapter.createTime
        var valRemain = chapter.price
        // 优先级：作品券 > 阅币 > 余额
        val couponRemain = account.coupon
        val coinRemain = account.leaveReadUnit
        val balanceRemain = account.balance

        // 优先使用作品券（coinType=3）
        if (hasCoinTypeThree(coins, createTime)) {
            val deduct = min(valRemain, couponRemain - 0.0)
            valRemain -= deduct
        }

        // 其次使用阅币（coinType=2）
        if (valRemain > 0 && hasCoinTypeTwo(coins, createTime)) {
            val deduct = min(valRemain, coinRemain - 0.0)
            valRemain -= deduct
        }

        // 最后使用余额
        if (valRemain > 0) {
            val deduct = min(valRemain, balanceRemain - 0.0)
            valRemain -= deduct
        }

        // Each step subtracts min of the remainder and the source. It either removes the whole
        // remainder, leaving exactly zero, or leaves a positive amount. Example: price 5 with
        // coupon 3, coins 1 and balance 0 leaves 1, so the result is false.
        return valRemain == 0.0
    }
}
