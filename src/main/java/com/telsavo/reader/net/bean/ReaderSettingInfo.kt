/*
 * Holds reader settings for monthly-ticket texts and the double-ticket flag.
 */
package com.telsavo.reader.net.bean

data class ReaderSettingInfo (
    val isDoubleMonthTicket: Int,//1双倍捧场，0单倍捧场
    var monthTicketTopMsg: String,//月票顶部 悬浮胶囊文案
    var monthTicketMsg: MonthTicketMsg?//月票胶囊文案
)
{
    /**
     * Any flag value other than 1 counts as single.
     */
    fun isDoubleTicket() = isDoubleMonthTicket == DOUBLE_DONATE
   companion object{
       const val DOUBLE_DONATE = 1
   }
}
