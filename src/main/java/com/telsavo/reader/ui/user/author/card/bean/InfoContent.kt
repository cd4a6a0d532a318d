/*
 * Holds one serializable info row as two nullable strings, lText and rText.
 */
package com.telsavo.reader.ui.user.author.card.bean

import java.io.Serializable

class InfoContent : Serializable {

    var lText: String? = null
    var rText: String? = null
}
