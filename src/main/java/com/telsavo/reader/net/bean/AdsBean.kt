/*
 * Mutable ad-slot settings: log and slot ids, the provider in st, and display and close rules.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * Has no constructor parameters, so each field starts at null or 0 until it is set.
 */
class AdsBean : Serializable {
    /**
     * 日志id
     */
    var aid: String? = null
    
    /**
     * 腾讯广告位id
     */
    var akid: String? = null

    /**
     * 广告位id
     */
    var aks: String? = null

    /**
     * 阿里广告展示逻辑，1：展现，2:打开，3:拒绝可展示
     */
    var aliDCT = 0

    /**
     * 阿里广告关闭逻辑，1：点击关闭关闭，0：立即不可关闭，大于1：防误触保护时长(单位:ms)，-1无需处理
     */
    var aliDKT = 0

    /**
     * 1代表阿里、2 表示腾讯
     */
    var st = 0

    /**
     * 0: 展示; 1: 关闭
     */
    var std = 0

    /**
     * 接口层错误码
     */
    var ton = 0
}
