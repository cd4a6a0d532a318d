/*
 * Builds a circle item of view type 9 from a CirclePostBean and a CommentBean, keeping the comment
 * and its red-packet data. Its lazily built imageTextList splits the post text into segments and
 * pairs each segment with an image URL by position. Each segment also gets the linked threads for
 * its include tags.
 */
package com.telsavo.reader.ui.circle.bean

import android.text.TextUtils
import app.util4.StringUtils
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentLinkBean
import com.telsavo.reader.net.bean.ImageText
import com.telsavo.reader.net.bean.LuckyBean

class ImageTextItemBeam(bean: CirclePostBean, commentBeanPrams: CommentBean) :
    BasePostItemBean(bean, 0, "") {
    override fun getViewType(): Int = 9
    private val commentBean: CommentBean = commentBeanPrams
    private val luckyBean: LuckyBean? = commentBeanPrams.appRedPacket

    // 按图片标记拆分正文，生成图文段落列表，结果缓存
    var imageTextList: List<ImageText>? = null
    get() {
        // The cache works only for a non-null result. When the text is empty, field stays null, so
        // the work is redone on every read.
        if (field != null) return field
        val result = ArrayList<ImageText>()
        val content2 = this.content.content
        val imageUrlList = this.getImageUrlList()

        if (TextUtils.isEmpty(content2)) return null.also { field = it }

        // With no images there is nothing to pair, so the whole text becomes one segment with an
        // empty imageUrl.
        if (imageUrlList == null || imageUrlList.size <= 0) {
            result.add(ImageText().apply {
                content = content2
                imageUrl = ""
            })
            return result.also { field = it }
        }

        // The image count is passed to the splitter, and the pieces are then paired with images by
        // index.
        var splits = StringUtils.splitByImageTag(content2, imageUrlList.size)
        // The same fallback as the no-image case, so the text is never lost when splitting yields
        // nothing.
        if (splits == null || splits.isEmpty()) {
            result.add(ImageText().apply {
                content = content2
                imageUrl = ""
            })
            return result.also { field = it }
        }

        for ((index, split) in splits.withIndex()) {
            val item = ImageText().apply {
                content = split?.trim()?.toString() ?: ""
            }
            val includes = ArrayList<CommentLinkBean>()
            val splitIncludes = StringUtils.splitByIncludeTag(split ?: "")
            // A segment whose include split is null or empty is skipped whole, dropping its text
            // and its image too.
            if (splitIncludes == null || splitIncludes.isEmpty()) continue
            // The index restarts at 0 for every segment, so each segment takes links from the
            // start of the list. For example, 3 include pieces and 2 links give that segment both
            // links.
            for (i in splitIncludes.indices) {
                includeThreadDetailList()?.let {
                    if (i < it.size) includes.add(it[i])
                }
            }
            item.includeThreadDetailList = includes

            // Segment k gets image k. Segments beyond the image count keep ImageText's default
            // imageUrl.
            if (index in imageUrlList.indices) item.imageUrl = imageUrlList[index]

            // Drops segments that would show neither text nor an image.
            if (TextUtils.isEmpty(item.content) && TextUtils.isEmpty(item.imageUrl)) continue
            result.add(item)
        }

        return result.also { field = it }
    }
        private set
}
