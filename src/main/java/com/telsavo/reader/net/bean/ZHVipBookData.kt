/*
 * BookBean subtype that adds a nullable, mutable list of label strings.
 */
package com.telsavo.reader.net.bean

class ZHVipBookData : BookBean() {
    var label: MutableList<String>? = null
}
