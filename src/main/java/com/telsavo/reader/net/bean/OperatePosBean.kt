package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 书籍介绍页面，对百科和里程碑样式、展示进行的运营
 */
class OperatePosBean: Serializable {

    /**
     * 是否展示里程碑，0：不展示，1：红点，2：封面样式
     */
    var showMilestone: Int = 0

    /**
     * 是否展示百科
     */
    var hasBaiKe: Int = 0

}
