package app.exposure

/**
 * @Description : 曝光数据上报模型
 */
data class ExposureDataInfo(
    var pageModule: String?,
    var cardId: String?, //专区ID(卡片ID)
    var cardKey: String?,
    var cardName: String?,
    var position: Int, //位置即第几个卡片
    var type: String?,
    var bookId: Long,
    var date: Long,
    var pos: Int, //卡片内排序
    var rankType: String? = null,
    var bookTagId: String? = null, //标签ID
    var bookTagName: String? = null,
    var categoryId: String? = null, //分类ID
    var categoryName: String? = null,
)
