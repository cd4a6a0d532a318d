/*
 * Interface exposing a string key and a RelatedMark lookup by position.
 */
package app.model2

import com.telsavo.reader.net.bean.RelatedMark

interface RelatedMarkSource {
    val key: String
    fun getRelatedMark(position: Int): RelatedMark
}
