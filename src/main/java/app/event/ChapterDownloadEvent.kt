package app.event

import com.telsavo.reader.db.po.Chapter

/**
 * Both the chapter and the content are nullable and may be absent independently.
 */
class ChapterDownloadEvent(val chapter: Chapter?, val content: String?) : BaseEvent()
