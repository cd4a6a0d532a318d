/*
 * Topic suggestion entry built either from a hot and recommended pair or from a single topic with
 * a pinned flag; the fields the chosen constructor does not use stay null. Its shown content,
 * picked by a fixed priority, drives equality and hashing.
 */
package comment.input.model

import com.telsavo.reader.model.TopicsBean
import com.telsavo.reader.model.TopicsHotBean
import com.telsavo.reader.model.TopicsRecommendBean

class TopicItem : BaseCommentItem {

    val pinned: Boolean

    val topic: TopicsBean?

    val hotTopic: TopicsHotBean?

    val recommendTopic: TopicsRecommendBean?

    constructor(
        pHotTopic: TopicsHotBean?,
        pRecommendTopic: TopicsRecommendBean?,
        isFirst: Boolean
    ) : super(isFirst) {
        this.hotTopic = pHotTopic
        this.recommendTopic = pRecommendTopic
        this.topic = null
        // pinned can only become true through the single-topic constructor.
        this.pinned = false
    }

    constructor(
        pTopic: TopicsBean?,
        isFirst: Boolean,
        isLast: Boolean,
        isPinned: Boolean
    ) : super(isFirst, isLast) {
        // Both booleans go to the base flags in order: isFirst to enabled, isLast to flagged.
        this.topic = pTopic
        this.hotTopic = null
        this.recommendTopic = null
        this.pinned = isPinned
    }

    override fun hasContent(): Boolean {
        return hotTopic != null || recommendTopic != null || topic != null
    }

    val content: String
        get() {
            // Priority is hot, then recommended, then topic; a present hot topic whose content is
            // null returns an empty string rather than falling through to the later fields.
            hotTopic?.let {
                return it.content ?: ""
            }
            recommendTopic?.let {
                return it.content ?: ""
            }
            topic?.content?.let {
                return it
            }
            return ""
        }


    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is TopicItem) {
            return false
        }
        val item = other
        // Only content is compared, so items from either constructor, or with differing pinned
        // flags, are equal when their text matches, and items with no content all match.
        return if (content == item.content) {
            true
        } else false
    }

    override fun hashCode(): Int {
        // Hashes the same content string that equals compares, so equal items hash alike.
        return content.hashCode()
    }

}
