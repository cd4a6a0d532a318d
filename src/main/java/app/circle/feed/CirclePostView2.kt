package app.circle.feed

import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.ui.circle.bean.PostPicChildBean
import com.telsavo.reader.ui.circle.bean.RecommendViewBean

/**
 * Only setFollowed and onBookClick have a default, empty body. Every other member must be implemented.
 */
interface CirclePostView2 {

    //显示图片列表 -- 大图
    fun onPictureClick(picture: CommentBean.ThumbnailPicture?)


    // 显示推荐帖子
    fun showRecommend(list: List<RecommendViewBean>)

    //图书详情点击
    fun onBookClick() {}

    //话题点击
    fun onTagClick(nodeId: Int?, nodeName: String, type: Int)

    //用户点击
    fun onUserClick(userId: Int?, userName: String, type: Int)

    //关注
    fun setFollowed(followed: Boolean) {}
    /**
     * Both the list and its entries may be null.
     */
    fun showPostPics(postPics: List<PostPicChildBean?>?)

    //重新开始加載
    fun reloadPosts()

    // 无图无推荐时收起图片区
    fun showLoadingPage()


    /**
     * 设置加载状态
     */
    fun setLoading(loading: Boolean)
}
