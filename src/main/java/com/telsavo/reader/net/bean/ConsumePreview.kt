package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 *   预置消费信息
 */
class ConsumePreview: Serializable{
    /***
     * 需要消费的总价格
     */
    var totalPrice: Long = 0

    /***
     * 剩余的非读点 单位是 币/书币
     */
    var leaveUnit: Long = 0

    /***
     * 剩余的依托于读点价格的 单位是 币/书币
     */
    var leaveReadUnit: Long = 0

    /***
     * 需要使用书币购买的书币部分
     */
    var needPayUnit: Long = 0

    /***
     * 需要使用读点购买的读点的部分（但是价值为多少币）
     */
    var needPayReadUnit: Long = 0

    /***
     * 是否支持自动购买方式
     */
    var autoBuy = false

    /***
     * 用于购买 -1 未登录， 0为为未购买 ，1则为已购买 ，2因为币称为读点， 余额不足 5因为免费或限免
     */
    var previewStatus = 0

    /***
     * 用于显示购买的状态 是登录未购买 仅仅只符合界面显示，不代表免登，逻辑以相应字段为准
     */
    var previewStatusDesc: String? = null

    /***
     * 是否免登
     */
    var login = false

    /***
     * 是否免费
     */
    var free = false

    /***
     * 需要购买的章节数量
     */
    var totalNeedBuyCount: Long = 0
}
