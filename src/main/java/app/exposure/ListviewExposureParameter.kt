package app.exposure

/**
 * ListView曝光的参数
 */
data class ListviewExposureParameter(
    var cardName: String? = null,
    var pageModule: String? = null,
    var cardId: String? = null,
    var cardKey: String? = null,
    var position: Int = -1,
    var type: String? = null
)
