package app.chapter.purchase.model

/**
 * 章节批量购买结果模型
 *
 * 包含批量购买计算后的所有结算信息
 */
data class BatchPurchaseResult(
    /** 使用的 作品券 */
    val deductedBookCoupons: Double,
    /** 使用的 阅币 */
    val deductedReadingCoins: Double,
    /** 使用的 余额 */
    val deductedBalance: Double,
    /** 需要购买的 总价 */
    val totalPrice: Double,
    /** 不够支付的钱 */
    val needPay: Double,
    /** 需要购买的章节列表 */
    val needBuyChapterList: ArrayList<ExpandChapter>
)
