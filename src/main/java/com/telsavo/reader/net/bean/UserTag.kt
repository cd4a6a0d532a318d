/*
 * Holds one user tag's display data, with every property defaulted so an instance can be built
 * empty; it is Serializable, so any added property must also be serializable.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/** 用户标签数据类 */
data class UserTag(
    // 标签类型
    var tagType: Int = 0,
    // 标签链接
    var imgUrl: String? = null,

    // 标签编号
    var no: String? = null,

    // 标签图片宽
    var width: Int = 0,

    // 标签图片高
    var height: Int = 0,

    // 标签名字
    var tagName: String? = null,

    // 标签描述
    var tagDesc: String? = null,

    // 标签跳转Url
    var tagJmpUrl: String? = null,

    // 是否支持老夜间模式
    var enableNight: Boolean = false

) : Serializable {

    companion object {
        const val ZONG_MENG = 4
    }
}
