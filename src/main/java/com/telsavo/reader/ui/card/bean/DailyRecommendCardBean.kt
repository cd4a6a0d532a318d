/*
 * Gson-mapped holder; dataUnit stays null when the JSON omits it.
 */
package com.telsavo.reader.ui.card.bean

import com.google.gson.annotations.SerializedName

class DailyRecommendCardBean {
    @SerializedName("dataUnit")
    var dataUnit: MutableList<DataUnit>? = null
}
