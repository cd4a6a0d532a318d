/*
 * Serializable holder for one default search word, kept as a nullable String.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class SearchDefaultWordData : Serializable {

    /**
     * 默认搜索词
     */
    var text: String? = ""
}
