/*
 * A fixed title paired with a reassignable list of ReadEndPageBean entries.
 */
package com.telsavo.reader.net.bean

data class GuidePageBean(val title: String, var list: List<ReadEndPageBean>)
