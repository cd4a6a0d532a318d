/*
 * Carries user and book membership status, with two methods turning the status codes into
 * booleans.
 */
package com.telsavo.reader.net.bean

/*
* 免费时长会员使用情况
* */
data class TimeMemberCheckBean(
    // 用户女频vip是否生效,1:是
    val userStatus: Int?,

    // 书籍是否属于女频vip的范围,1:是
    val bookStatus: Int?,

    // 书籍类型
    val bookType: Int?,

    // 免费会员结束时间时间戳
    val freeDayEndTimeStamp: Long?,

    //会员类型
    val memberType: String?
) {
    companion object {
        private const val USER_FEMALE_VIP_IN_EFFECT = 1
        private const val BOOK_FEMALE_VIP_IN_EFFECT = 1
    }

    fun isUserFemaleVip():Boolean{
        // Null, or any code other than 1 such as 0, gives false; isBookFemaleVip works the same
        // way.
        return userStatus != null && userStatus == USER_FEMALE_VIP_IN_EFFECT
    }

    fun isBookFemaleVip():Boolean{
        return bookStatus != null && bookStatus == BOOK_FEMALE_VIP_IN_EFFECT
    }
}
