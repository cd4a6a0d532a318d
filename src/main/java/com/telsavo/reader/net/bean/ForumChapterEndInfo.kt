/*
 * Holds three nullable chapter-end parts; serializing needs every non-null part Serializable too.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class ForumChapterEndInfo(
    val recommendedThreads: RecommendedThreads?,
    val authorNoteThread: AuthorNoteThread?,
    val askMonthTicket: AskMonthTicket?
) : Serializable
