package app.dallanix

import com.telsavo.reader.net.bean.SectionCountsEntity

/**
 * 一章内各段落的评论数（段评角标用）
 */
class SectionCounts(val sections: List<SectionCountsEntity>) {

    /**
     * Returns the entry of the paragraph with this code, or null when the paragraph has none.
     */
    fun findSectionByCode(code: String?): SectionCountsEntity? {
        if (code.isNullOrEmpty()) return null
        return sections.firstOrNull { it.refParagraphCode == code }
    }
}
