package com.telsavo.reader.net.bean

/**
 * Book info together with its thread list. Unlike the other beans here it is not Serializable.
 * Every field is required and non-null with no default. Data-class equality compares all fields,
 * including both lists.
 */
data class BookInfoThreadBean(
    /**
     * 作者id
     */
    val authorId: Int,
    /**
     * 作者名
     */
    val authorName: String,
    /**
     * 作品id
     */
    val bookId: Int,
    /**
     * 主分类ID
     */
    val categoryId: Int,
    /**
     * 主分类名称
     */
    val categoryName: String,
    /**
     * 分类ID
     */
    val categoryPid: Int,
    /**
     * 书籍描述
     */
    val description: String,
    /**
     * 性别： true 女 ，false 男
     */
    val female: Boolean,
    /**
     * 关键词id和名字array
     */
    val keywords: List<TitlePageKeyWord>,
    /**
     * 会员类型
     */
    val memberType: Int,
    /**
     * 作品名称
     */
    val name: String,
    /**
     * 作品封面
     */
    val picUrl: String,
    /**
     * 作品状态
     */
    val serialStatus: Int,
    /**
     * 帖子列表
     */
    val threadList: List<Thread>,
    /**
     * 书籍总点击量
     */
    val totalClick: Int,
    /**
     * 总推荐数
     */
    val totalRecommend: Int,
    /**
     * 书籍总收藏
     */
    val totalFavorite: Int,
    /**
     * 书籍总字数
     */
    val totalWord: Int,
    /**
     * 更新描述
     */
    val updateText: String,
    val monthTicketRankNo: Int,
    val fansCount: Int,
    val monthTicketUrl: String,
    val fansUrl: String,// 粉丝等级Url
    val threadNum: Int,
)
