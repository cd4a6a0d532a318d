/*
 * Publish payload holding text, draft, optional photo and extra, with accessors that never return
 * null.
 */
package comment.input.model

import app.comment.mention.CommentDraft

class CommentPublishData(
    publishContentPrams: String,
    commentPrams: CommentDraft,
    val photo: PhotoPickItem?,
    extra: String?
) {

    val photoUrl: String
        get() {
            // A null photo, model or imageUrl anywhere along the chain gives an empty string.
            photo?.photo?.imageUrl?.let {
                return it
            }
            return ""
        }

    val content = publishContentPrams

    val commentParams = commentPrams

    /**
     * Null and empty input both turn into an empty string.
     */
    val extra = if (extra.isNullOrEmpty()) "" else extra

}
