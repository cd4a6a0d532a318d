package com.telsavo.reader.ui.read.chapterCom

/**
 * 章节评论参数类
 */
class ChapterComParams(
    private val chapterId: Long,
    private val chapterNo: Int
)
