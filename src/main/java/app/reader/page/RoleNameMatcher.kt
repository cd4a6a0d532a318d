/*
 * Finds where chapter role names occur in a chapter's text and turns those positions into
 * highlight ranges for each piece of text that is drawn. matchRoles scans the whole chapter once
 * and stores a slot per role with its first position and name length. buildDrawContent is then
 * called for consecutive pieces of that chapter: offset is the chapter position where the piece
 * starts, and chapterIndex is the next slot to take. A slot split across two pieces stays in
 * currentLine between calls, and slots are recycled through a small pool.
 */
package app.reader.page

import android.text.TextUtils
import app.reader.layout.ChapterContent2
import app.reader.layout.PageRange
import app.reader.layout.RoleSlot
import app.reader.statusbar.ReadTextUtils
import com.telsavo.reader.net.bean.ChapterRoleBean

/**
 * 文本中角色信息匹配管理
 */
class RoleNameMatcher(private val roles: List<ChapterRoleBean>?, parser: BookRoleIdParser?) {

    private var currentLine: RoleSlot? = null
    private val matchedLines = ArrayList<RoleSlot>() //匹配成功的角色行信息
    private val usedIds = HashSet<Long>() //已应用的相同名称的角色ID集合

    private val maxPoolSize = 3
    private val pool = ArrayList<RoleSlot>(maxPoolSize)//回收池

    private var chapterIndex = -1
    private var offset = -1

    /**
     * Role ids from the book's stored list; roles with these ids are never matched.
     */
    private val excludedIds: Set<Long>? = parser?.parseRoleIds()

    init {
        resetCursor()
    }

    /**
     * 回收复用
     */
    fun obtainLine(
        index: Int,
        bean: ChapterRoleBean,
        count: Int
    ): RoleSlot {
        val lastIdx = pool.size - 1
        return if (lastIdx >= 0) {
            val slot = pool[lastIdx]
            pool.removeAt(lastIdx)
            // A pooled slot is rebound only when isValid reports false; otherwise it is dropped
            // and a fresh slot is made.
            if (slot.isValid()) {
                newLine(index, bean, count)
            } else {
                slot.bind(index, bean, count)
                slot
            }
        } else {
            newLine(index, bean, count)
        }
    }

    /**
     * 回收池不满3个添加
     * return true 回收失败
     */
    fun offerToPool(slot: RoleSlot): Boolean {
        // Returns true when the pool already holds three slots, and the slot is then neither reset
        // nor kept.
        return if (pool.size < maxPoolSize) {
            slot.reset()
            pool.add(slot)
            false
        } else {
            true
        }
    }

    fun advanceOffset(advance: Int) {
        offset += advance
    }

    fun markUsed(id: Long) {
        usedIds.add(id)
    }

    fun clearPool() {
        if (pool.size > 0) {
            pool.clear()
        }
    }

    fun clearMatches() {
        if (matchedLines.size > 0) {
            matchedLines.clear()
        }
    }

    fun clearUsedIds() {
        if (usedIds.size > 0) {
            usedIds.clear()
        }
    }

    fun newLine(
        index: Int,
        bean: ChapterRoleBean,
        count: Int
    ): RoleSlot {
        return RoleSlot(index, bean, count)
    }

    /**
     * 重置
     */
    fun resetAll() {
        resetCursor()
        clearMatches()
        clearPool() //id存储集合不需要清理
    }

    fun getMatchedLine(index: Int): RoleSlot? {
        return if (index >= 0 && matchedLines.size > index) {
            matchedLines[index]
        } else {
            null
        }
    }

    /**
     * 匹配到后处理回调
     */
    fun buildDrawContent(
        content: String?,
        titleContent: ChapterContent2.TitleContent?
    ): ChapterContent2 {
        // Until matchRoles finds something the cursor is -1, so the text comes back with no
        // ranges.
        if (!isCursorValid() || isBlank(content)) {
            //处理空
            return ReadTextUtils.createChapterContent(content, null, titleContent)
        }
        val contentLen = content!!.length
        var range: PageRange? = null
        var ranges: ArrayList<PageRange>? = null
        var line = currentLine

        var idx = 0
        while (idx < contentLen) {
            if (line == null) {
                line = getMatchedLine(chapterIndex)
                if (line == null || !line.isValid()) {
                    break
                }
                currentLine = line //缓存命中行,下一轮直接复用而不重新取行
                chapterIndex++
            }

            // absolute is the chapter position of this character; for example, offset 120 and idx
            // 5 give 125.
            val absolute = offset + idx
            if (line.index == absolute) {
                // A role id already drawn in this chapter is skipped, so each id gets at most one
                // range until usedIds is cleared.
                if (line.count > 0 && !usedIds.contains(line.roleId)) {
                    val next = idx + line.count
                    if (next <= contentLen) {
                        //行命中并且长度不超过内容
                        markUsed(line.roleId)
                        range = ReadTextUtils.createLayoutParams(idx, line.count, line.roleId, line.count != line.remaining)
                        if (range != null && range!!.isValid()) {
                            if (ranges == null) {
                                ranges = ArrayList()
                            }
                            markUsed(line.roleId)
                            ranges!!.add(range!!)
                        }
                        line.reset()
                        line = null
                        currentLine = null //clean
                        idx = next
                        continue
                    }
                    //超出内容长度

                    val leftLen = contentLen - idx
                    range = ReadTextUtils.createLayoutParams(idx, leftLen, line.roleId, true)
                    if (range?.isValid() == true) {
                        line.index = line.index + leftLen
                        line.count = line.count - leftLen
                        if (ranges == null) {
                            ranges = ArrayList()
                        }
                        ranges.add(range!!)
                    } else {
                        // If the partial range is invalid the slot is dropped, though chapterIndex
                        // has already moved past it.
                        currentLine = null
                    }
                    break
                } else {
                    //line角色信息已使用或长度无效
                    currentLine = null
                    line = null
                    continue
                }
            }  //命中当前Line就绘制一个range
            else if (line.index < absolute) {
                //line->index落后于chapterPage中内容
                //line信息不在当前chapter,丢弃

                currentLine = null
                // The same idx is then tried against the next slot.
                line = null
                continue
            }
            idx++
        }

        // This runs even when the loop stops early, so offset always ends at the start of the next
        // piece.
        advanceOffset(contentLen)
        return if (ranges?.size ?: 0 > 0) {
            ReadTextUtils.createChapterContent(content, ranges, titleContent)
        } else {
            ReadTextUtils.createChapterContent(content, null, titleContent)
        }
    }

    fun hasRoles(): Boolean {
        return roles != null && roles.size > 0
    }

    fun isBlank(text: String?): Boolean {
        return text == null || TextUtils.isEmpty(text)
    }

    fun isExcluded(
        id: Long
    ): Boolean {
        return excludedIds?.contains(id) ?: false
    }

    fun isIncluded(
        id: Long
    ): Boolean {
        return !isExcluded(id)
    }

    fun isNameShorter(
        name: String?,
        referent: String
    ): Boolean {
        return name != null && !TextUtils.isEmpty(name) && name.length < referent.length
    }

    fun hasNoRoles(): Boolean {
        return !hasRoles()
    }

    fun resetCursor() {
        currentLine = null
        chapterIndex = -1
        offset = -1
    }

    fun rewindCursor() {
        chapterIndex = 0
        offset = 0
    }

    /**
     * 角色信息匹配
     * 匹配当前章节角色信息
     */
    fun matchRoles(
        chapterText: String?
    ) {
        if (isBlank(chapterText)) {
            resetCursor()
            return
        }
        if (hasNoRoles()) {
            resetCursor()
            return
        }
        resetCursor()
        clearMatches()
        clearUsedIds()

        for (role in roles!!) {
            if (isIncluded(role.id)) {
                //取出角色名在整章中的匹配位置
                if (isNameShorter(role.name, chapterText!!)) {
                    // Case-sensitive search for the first occurrence only; later occurrences of a
                    // name are not matched.
                    val startIdx = chapterText.indexOf(role.name!!, 0, false)
                    if (startIdx >= 0) {
                        //符合匹配规则
                        matchedLines.add(obtainLine(startIdx, role, role.name!!.length))
                    }
                }
            }
        }

        if (matchedLines.size > 0) {
            if (matchedLines.size > 1) {
                // buildDrawContent takes slots in list order and drops any slot behind its
                // position, so this ordering decides which matches are drawn.
                matchedLines.sort()
            }
            // Only a chapter with matches gets a valid cursor; otherwise it stays at -1.
            rewindCursor()
        }
    }

    /**
     * 回收匹配行
     * 加入回收
     */
    fun drainMatches() {
        resetCursor()
        if (matchedLines.size > 0) {
            for (line in matchedLines) {
                if (offerToPool(line)) {
                    return
                }
            }
        }
        clearUsedIds()
        clearMatches()
    }

    fun isCursorValid(): Boolean {
        return chapterIndex >= 0 && offset >= 0
    }
}
