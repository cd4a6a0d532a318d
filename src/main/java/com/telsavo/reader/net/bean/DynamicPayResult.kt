/*
 * Describes a finished purchase: book, chapter, free-period end timestamp and an optional
 * fan-level notice.
 */
package com.telsavo.reader.net.bean

data class DynamicPayResult(
    val payResult: Int,
    val bookId:Int,
    val chapterId:Int,//当前完成购买的章节Id
    val bookType:Int, //当前完成购买的书籍类型
    val freeDayEndTimeStamp:Long, //截至时间戳
    val bookFansLevelUpNotice: BookFansLevelUpNotice?//下一粉丝等级
){
    /**
     * Compare payResult with CODE_PAY_RESULT_SUCCESS to test for success.
     */
    companion object{
        const val CODE_PAY_RESULT_SUCCESS=1 //支付结果成功

    }
}
