/*
 * Tracks the mention and tag matches placed in a text, keeps them sorted by start, and shifts or
 * drops them as text is inserted or deleted. It also reuses up to ten match objects through a
 * pool: removed matches enter the pool only when they have no range, and the obtain methods take
 * the first pooled object of the right type, reset it and set its flag. Lookups by offset use a
 * binary search over the sorted list, with a linear scan as a fallback that also prunes entries.
 * Most walks over the list remove and recycle matches that isNotActive reports.
 */
package app.comment.mention

import comment.input.model.BaseCommentItem
import java.util.Collections
import java.util.LinkedList

/** 说明：对象缓存池 **/
class MentionMatchCache {
    /**
     * Re-sorted by sortMatches after each add; findMatchIndex and binarySearchMatch rely on that
     * order.
     */
    private val matches = ArrayList<TextMatch>()
    private var currentMatch: TextMatch? = null
    /**
     * Holds at most poolLimit (10) objects, each without a range when added; polling drops any
     * ranged entries it passes.
     */
    private var beanPool = LinkedList<TextMatch>()
    private var poolLimit: Int = 10

    /**
     * Handles an edit of offset characters at start. Inactive matches are removed and recycled,
     * and matches for which isAtOrBefore(start) holds move by offset. Matches overlapping the
     * range are reset before removal, so recycleBean judges their state after reset. Returns true
     * when any match moved or was removed.
     */
    fun updateMatches(start: Int, offset: Int): Boolean {
        var found = false
        val iterator = matches.iterator()
        while (iterator.hasNext()) {
            val match = iterator.next()
            if (match == null) {
                found = true
                iterator.remove()
                recycleBean(match)
            } else if (isNotActive(match)) {
                found = true
                iterator.remove()
                recycleBean(match)
            } else {
                if (match.isAtOrBefore(start)) {
                    found = true
                    match.start = match.start + offset
                } else if (match.overlapsRange(start, offset)) {
                    found = true
                    iterator.remove()
                    releaseBean(match)
                    recycleBean(match)
                }
            }
        }
        return found
    }

    /**
     * Adds only a match that has a range and is removable, then re-sorts; returns whether it was
     * added.
     */
    fun addMatch(matchBean: TextMatch): Boolean {
        if (!isValidBean(matchBean) && matchBean.isRemovable) {
            matches.add(matchBean)
            sortMatches()
            return true
        }
        return false
    }

    /**
     * Shift-only form of updateMatches: overlapped matches stay in place, and a negative start or
     * non-positive offset does nothing.
     */
    fun offsetMatches(start: Int, offset: Int) {
        if (start < 0 || offset <= 0) {
            return
        }
        val iterator = matches.iterator()
        while (iterator.hasNext()) {
            val match = iterator.next()
            if (match == null) {
                iterator.remove()
                recycleBean(match)
            } else if (isNotActive(match)) {
                iterator.remove()
                recycleBean(match)
            } else {
                if (match.isAtOrBefore(start)) {
                    match.start = match.start + offset
                }
            }
        }
    }

    /**
     * A pooled object is reset, while a new one is not; either way it is returned unflagged,
     * whereas the Raw variants below return it flagged.
     */
    fun obtainMentionBean(): MentionBean {
        var bean = pollMentionBean()
        if (bean == null) {
            bean = MentionBean()
        } else {
            bean.reset()
        }
        bean.unflag()
        return bean
    }

    fun obtainTopicBean(): TagMatch {
        var bean = pollTopicBean()
        if (bean == null) {
            bean = TagMatch()
        } else {
            bean.reset()
        }
        bean.unflag()
        return bean
    }

    fun obtainMentionBeanRaw(): MentionBean {
        var bean = pollMentionBean()
        if (bean == null) {
            bean = MentionBean()
        } else {
            bean.reset()
        }
        bean.markFlagged()
        return bean
    }

    fun obtainTopicBeanRaw(): TagMatch {
        var bean = pollTopicBean()
        if (bean == null) {
            bean = TagMatch()
        } else {
            bean.reset()
        }
        bean.markFlagged()
        return bean
    }

    /**
     * Scans from the front, dropping ranged entries and leaving objects of the other type in
     * place; returns null when no MentionBean is pooled.
     */
    fun pollMentionBean(): MentionBean? {
        if (beanPool.size <= 0) {
            return null
        }
        var result: MentionBean? = null
        val iterator = beanPool.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (bean == null) {
                iterator.remove()
                continue
            }
            if (bean.hasRange()) {
                iterator.remove()
                continue
            }
            if (bean is MentionBean) {
                iterator.remove()
                result = bean
                break
            }
        }
        return result
    }

    fun getMatches(): ArrayList<TextMatch> = matches

    fun getCurrentMatch(): TextMatch? = currentMatch

    fun isEmpty(): Boolean = matches.size <= 0

    /**
     * True when the match has no range; addMatch needs it to be false, and findMatchIndex's
     * fallback scan removes matches for which it is true.
     */
    fun isValidBean(matchBean: TextMatch): Boolean = !matchBean.hasRange()

    fun isNotActive(matchBean: TextMatch): Boolean = !matchBean.isRemovable

    fun sortMatches() {
        Collections.sort(matches)
    }

    /**
     * The object is simply dropped when it still has a range or the pool is full.
     */
    fun recycleBean(matchBean: TextMatch?) {
        if (matchBean == null) {
            return
        }
        if (matchBean.hasRange()) {
            return
        }
        if (beanPool.size >= poolLimit) {
            return
        }
        beanPool.addLast(matchBean)
    }

    /**
     * Deletion counterpart of updateMatches: matches for which isBefore(start) holds move back by
     * count, and those hitting overlapsRangeInclusive are reset, removed and recycled.
     */
    fun shiftMatches(start: Int, count: Int) {
        val iterator = matches.iterator()
        while (iterator.hasNext()) {
            val match = iterator.next()
            if (match == null) {
                iterator.remove()
                recycleBean(match)
                continue
            }
            if (isNotActive(match)) {
                iterator.remove()
                recycleBean(match)
                continue
            }
            if (match.isBefore(start)) {
                match.start = match.start - count
                continue
            }
            if (match.overlapsRangeInclusive(start, count)) {
                releaseBean(match)
                iterator.remove()
                recycleBean(match)
            }
        }
    }

    /**
     * Removed matches are not recycled and currentMatch is left as it is; returns whether anything
     * was removed.
     */
    fun clearMatches(): Boolean {
        if (matches.size > 0) {
            matches.clear()
            return true
        }
        return false
    }

    fun pollTopicBean(): TagMatch? {
        if (beanPool.size <= 0) {
            return null
        }
        var result: TagMatch? = null
        val iterator = beanPool.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (bean == null) {
                iterator.remove()
                continue
            }
            if (bean.hasRange()) {
                iterator.remove()
                continue
            }
            if (bean is TagMatch) {
                iterator.remove()
                result = bean
                break
            }
        }
        return result
    }

    /**
     * Returns the index of the last match starting at or before start, or -1. When start is 0 or
     * there is a single match, only the first entry is checked, and a start at or past the last
     * match returns the last index. Otherwise the binary search result is used, unless it is -2;
     * then a scan removes matches without a range and returns the last qualifying position among
     * the matches kept.
     */
    fun findMatchIndex(start: Int): Int {
        var foundIndex = -1
        val size = matches.size
        if (start < 0 || size <= 0) {
            return foundIndex
        }
        if (start == 0 || size == 1) {
            if (matches[0].start <= start) {
                foundIndex = 0
            }
            return foundIndex
        }
        if (matches[matches.size - 1].start <= start) {
            return matches.size - 1
        }
        val index = binarySearchMatch(start)
        if (index > -2) {
            return index
        }
        // 二分查找遇到无效起点时，逐个扫描并清理失效项
        var pos = 0
        val iterator = matches.iterator()
        foundIndex = -1
        while (iterator.hasNext()) {
            val match = iterator.next()
            if (match == null) {
                iterator.remove()
                recycleBean(match)
                continue
            }
            if (isValidBean(match)) {
                iterator.remove()
                recycleBean(match)
                continue
            }
            if (match.start <= start) {
                foundIndex = pos
            }
            ++pos
        }
        return foundIndex
    }

    /**
     * The upward-rounded midpoint (low + high + 1) / 2 keeps the loop moving when low = mid.
     * Example with starts [0, 5, 12] and start 7: mid 1 (5 ≤ 7) sets low to 1, then mid 2 (12 > 7)
     * sets high to 1, and the search ends at index 1. Returns -1 when even that start exceeds
     * start, and -2 on meeting a negative start.
     */
    fun binarySearchMatch(start: Int): Int {
        if (matches.size == 0) {
            return -1
        }
        var low = 0
        var high = matches.size - 1
        while (low < high) {
            val mid = (low + high + 1) / 2
            val matchStart = matches[mid].start
            if (matchStart < 0) {
                return -2
            }
            if (matchStart <= start) {
                low = mid
            } else {
                high = mid - 1
            }
        }
        if (low < 0 || low >= matches.size) {
            return -2
        }
        return if (matches[low].start > start) -1 else low
    }

    /**
     * Returns null when findMatchIndex finds no match starting at or before start.
     */
    fun findMatchAt(start: Int): TextMatch? {
        val index = findMatchIndex(start)
        var match: TextMatch? = null
        if (index >= 0 && index < matches.size) {
            match = matches[index]
        }
        return match
    }

    /**
     * Returns the first active match whose payload equals item, pruning inactive matches it
     * passes; entries after the hit are not checked.
     */
    fun findMatchByItem(item: BaseCommentItem): TextMatch? {
        val iterator = matches.iterator()
        var result: TextMatch? = null
        while (iterator.hasNext()) {
            val match = iterator.next()
            if (match == null) {
                iterator.remove()
                recycleBean(match)
                continue
            }
            if (isNotActive(match)) {
                iterator.remove()
                recycleBean(match)
                continue
            }
            val payload = match.getPayload()
            if (payload != null) {
                if (item == payload) {
                    result = match
                    break
                }
            }
        }
        return result
    }

    fun setCurrentMatch(match: TextMatch) {
        currentMatch = match
    }

    fun clearCurrentMatch() {
        currentMatch = null
    }

    /**
     * Both methods only reset the match; the removal paths call releaseBean.
     */
    fun clearBean(matchBean: TextMatch) {
        matchBean.reset()
    }

    fun releaseBean(matchBean: TextMatch) {
        matchBean.reset()
    }

    fun release() {
    }
}
