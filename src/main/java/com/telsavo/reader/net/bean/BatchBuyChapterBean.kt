/*
 * Pairs nullable ascending readable chapter ids with a nullable fans-level notice.
 */
package com.telsavo.reader.net.bean

class BatchBuyChapterBean(
    /**
     * 可读章节列表，按章节序号从小到大排列
     * */
    val orderedChapterIds: LongArray?,
    /**
     * 粉丝等级说明弹窗
     */
    val bookFansLevelUpNotice: BookFansLevelUpNotice?,
)
