package app.exposure

/**
 * Recyclerview曝光的参数
 */
data class RecyclerviewExposureParameter(
    var cardName: String? = null,
    var pageModule: String? = null,
    var cardId: String? = null,
    var cardKey: String? = null,
    var position: Int = -1,
    var type: String? = null,
    var rankType: String? = null,
    var bookTagId: String? = null,
    var bookTagName: String? = null,
    var categoryName: String? = null,
    var categoryId: String? = null,
    var isNodeTopic: Boolean = false,
    var bottomDistance: Int = 0,
    var isFromTopLayout :Boolean = true // 默认是来源于顶部布局
)
