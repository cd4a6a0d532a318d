package app.event

import com.telsavo.reader.db.po.Chapter

/**
 * Both the chapter and its content may be null; receivers must handle each separately.
 */
class ChapterSelectedEvent(val chapter: Chapter?, val content: String?) : BaseEvent()
