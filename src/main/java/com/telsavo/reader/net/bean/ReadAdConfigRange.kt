/*
 * Integer codes for ReadAdConfig.chapterRange: all, free or paid chapters.
 */
package com.telsavo.reader.net.bean

/**
 * 目标章节范围
 * 1为所有章节，2为免费章节，3为付费章节
 */
interface ReadAdConfigRange {
    companion object {
        const val ALL = 1
        const val FREE = 2
        const val VIP = 3
    }
}
