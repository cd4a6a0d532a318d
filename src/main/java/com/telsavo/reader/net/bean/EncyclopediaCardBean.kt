/*
 * Mutable Serializable card whose title and contents start null and whose type starts at 0.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class EncyclopediaCardBean : Serializable {
    /**
     * 标题
     */
    var title: String? = null

    /**
     * 类型
     */
    var type = 0

    /**
     * 内容
     */
    var contents: String? = null
}
