package app.event

import com.telsavo.reader.net.bean.CommentBean

/**
 * commentBean may be null, and receivers must allow for that.
 */
class CommentEvent2(val commentBean: CommentBean?) : BaseEvent()
