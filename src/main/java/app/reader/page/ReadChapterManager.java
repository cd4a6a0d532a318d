/*
 * Tracks reading progress for one book over a chapter list indexed by sequence, and keeps a small
 * sorted cache of ChapterEntry objects around the current chapter. Navigation methods such as
 * jumpToSequence, prepareEntry, moveToNext and moveToPreviousWithFlag first set currentIndex
 * through setCurrentIndex, which records a chapter-switch event. They then insert an entry through
 * addEntry, which replaces any entry with the same index, re-sorts the cache and trims it. Getters
 * for the current state go through getCurrentEntry, which rebuilds a missing entry on demand, so a
 * read can add an entry as a side effect. Subclasses supply the chapter totals, the pending and
 * full chapter lists, and content loading.
 */
package app.reader.page;

import android.content.Context;
import android.util.SparseArray;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;

import app.reader.layout.ChapterRoles;
import app.reader.statusbar.ReadTextUtils;
import analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * class ：小说阅读章节进度处理，缓存数据，前后章节切换
 */
public abstract class ReadChapterManager {

    /**
     * Position in chapters of the chapter being read. The code treats a chapter's sequence as its
     * position in chapters; for example, initReadState passes a sequence straight to chapters.get.
     */
    public int currentIndex;
    public Book book;

    public List<Chapter> chapters;
    /**
     * Chapters keyed by chapter id. isChapterCached and getChapterById read it, and clearAll
     * empties it together with chapters.
     */
    public SparseArray<Chapter> chaptersById;
    /**
     * Count passed to the constructor and returned by getChapterCount. It is not derived from
     * chapters, and clearAll leaves it unchanged.
     */
    public int chapterCount;

    /**
     * Entries kept in ascending index order. Once a fourth entry is added, trimEntries cuts the
     * cache back to three if the current chapter's entry is among them.
     */
    public List<ChapterEntry> cachedEntries = new ArrayList<>();
    public final Comparator<ChapterEntry> entryComparator = (left, right) -> left.index - right.index;

    /**
     * Cached per-chapter reading state. The presenter writes status codes here: 0 or 1 depending
     * on whether the chapter's downTime is positive, 2 after downloadChapter succeeds, and -1
     * after a permission result.
     */
    public static class ChapterEntry {
        public Chapter chapter;
        public ChapterRoles permission;
        public int index;
        // 停留的位置
        public int position;
        // 章节状态
        public short status;

        /**
         * Set to true when a download for this chapter completes while it is current. showChapter
         * then displays it without starting another download. Navigation methods reset it to
         * false.
         */
        public boolean selected;

        /**
         * moveToNext resets it to 0; moveToPreviousWithFlag leaves it unchanged.
         */
        public int retryCount;

        public long timestamp;
    }

    /**
     * Stores the list and map by reference, so clearAll later empties the same objects the caller
     * passed in. initReadState then builds the first entry at the last-read chapter.
     */
    public ReadChapterManager(Book b, List<Chapter> chapterList, SparseArray<Chapter> chapterMap, int count) {
        book = b;
        chapters = chapterList;
        chaptersById = chapterMap;
        chapterCount = count;
        initReadState();
    }

    /**
     * 获取下一正文章节，找不到时返回最后检查的章节
     */
    public Chapter getNextNormalChapter() {
        // Returns null when the current chapter is the last one. If no type 0 chapter
        // follows, the last chapter scanned is returned whatever its type. Example: 5 chapters,
        // current 2, chapters 3 and 4 both type 2: chapter 4 is returned.
        if (currentIndex < 0 || currentIndex >= chapters.size() - 1) {
            return null;
        }
        int index = currentIndex;
        Chapter next = null;
        while (++index < chapters.size()) {
            next = chapters.get(index);
            if (next.getType() == 0) {
                return next;
            }
        }
        return next;
    }

    public abstract int getTotalChapterCount();

    public abstract List<Chapter> getPendingChapters();

    public abstract List<Chapter> getAllChapters();

    /**
     * The presenter's showChapter2 calls this before it checks the current entry's status.
     */
    public abstract void loadChapterContent(Context context, int index);

    /**
     * 获取下一可阅读章节
     */
    public Chapter getNextReadableChapter() {
        return findNextReadableChapter(currentIndex);
    }

    /**
     * Returns the first chapter after start whose type is 0 or 2. Returns null when start is
     * negative, is the last position, or no such chapter follows. Unlike getNextNormalChapter, it
     * never falls back to a chapter of another type.
     */
    public Chapter findNextReadableChapter(int start) {
        if (start < 0 || start >= chapters.size() - 1) {
            return null;
        }
        int result = start;
        while (++result < chapters.size()) {
            Chapter next = chapters.get(result);
            int type = next.getType();
            if (type == 0 || type == 2) {
                return next;
            }
        }
        return null;
    }

    /**
     * 前一可阅读章节
     */
    public Chapter getPrevReadableChapter() {
        // Returns null at the first chapter or when currentIndex is out of range. Otherwise
        // returns the nearest earlier chapter of type 0 or 2, or null if there is none.
        if (currentIndex <= 0 || currentIndex > chapters.size() - 1) {
            return null;
        }
        int index = currentIndex;
        // 查找当前章节上一个可阅读章节
        while (--index >= 0) {
            Chapter prev = chapters.get(index);
            if (prev.getType() == 0) {
                return prev;
            } else if(prev.getType() == 2) {
                return prev;
            }
        }
        return null;
    }

    /**
     * Picks the chapter to open, trying three sources in turn. First, the sequence of the chapter
     * whose id matches the book's last-read chapter id. Second, the book's stored last-read
     * sequence, but only when it is strictly between 0 and the last position. Third, the last
     * chapter's sequence, or 0 for an empty list. Example: with 10 chapters and no id match, a
     * stored sequence of 0 or 9 fails the range test, so the last chapter's sequence is used.
     */
    public final int getLastReadSequence() {
        int lastReadId = book.getlReadChapterId();
        int chapterSeq = -1;
        for (int i = 0; i < this.chapters.size(); i++) {
            if (this.chapters.get(i).getChapterId() == lastReadId) {
                chapterSeq = this.chapters.get(i).getSequence();
                break;
            }
        }
        if (chapterSeq < 0) {
            if(book.getlReadChapterSeq() > 0 && book.getlReadChapterSeq() < this.chapters.size() - 1) {
                chapterSeq = book.getlReadChapterSeq();
            }
        }

        // A matched id whose sequence lies outside the list also lands here and falls back to the
        // last chapter.
        if (chapterSeq < 0 || chapterSeq >= this.chapters.size()) {
            if (this.chapters.size() == 0) {
                return 0;
            }
            chapterSeq = this.chapters.get(this.chapters.size() - 1).getSequence();
        }
        return chapterSeq;
    }

    /**
     * 初始化阅读进度
     */
    public void initReadState() {
        // With no chapters, no entry is created, so getCurrentEntry keeps returning null.
        if (chapters.size() <= 0) {
            return;
        }
        ChapterEntry entry = new ChapterEntry();
        try {
            entry.index = getLastReadSequence();
            entry.chapter = chapters.get(entry.index);
            entry.position = entry.chapter.getPosition();
            // currentIndex is set before the insert so that trimEntries can find the new current
            // entry when it decides which entry to drop.
            setCurrentIndex(entry.index);
            insertEntry(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已下载到本地
     */
    public boolean isChapterDownloaded(int index) {
        Chapter c = getChapterAt(index);
        // A positive downTime marks the chapter as stored locally. A null chapter or an
        // out-of-range index gives false.
        return c != null && c.getDownTime() > 0;
    }

    /**
     * 是否存在该章节 id
     */
    public boolean isChapterCached(int chapterId) {
        return chaptersById != null && chaptersById.get(chapterId) != null;
    }

    /**
     * 当前章节是否被选中
     */
    public boolean isCurrentSelected() {
        ChapterEntry c = getCurrentEntry();
        return c != null && c.selected;
    }

    /**
     * 是否有下一章节
     */
    public boolean hasNextChapter(int index) {
        // Compares only against the last position, so negative indexes also return true.
        return index < chapters.size() - 1;
    }

    /**
     * 刷新书籍信息
     */
    public void refreshBook() {
        // Replaces book only when ChapterCacheManager returns a record for this book id; a null
        // result keeps the old one.
        if (this.book != null) {
            Book b = ChapterCacheManager.obtain().getBook(book.getBookId());
            if (b != null) {
                this.book = b;
            }
        }
    }

    /**
     * Removes one entry per call when there are more than three and one of them matches
     * currentIndex. Example: entries 3,4,5,6 with current 5 at position 2 drop the first (3); with
     * current 4 at position 1 they drop the fourth (6). If no entry matches currentIndex, nothing
     * is removed.
     */
    public final void trimEntries() {
        if (this.cachedEntries.size() <= 3) {
            return;
        }
        for (int i = 0; i < cachedEntries.size(); i++) {
            // 找到 index 相同的元素
            ChapterEntry entry = cachedEntries.get(i);
            if (entry.index == currentIndex) {
                // 当前元素靠后时移除第一个元素
                // 否则，移除第四个元素
                int index = i > 1 ? 0 : 3;
                cachedEntries.remove(index);
                break;
            }
        }
    }

    /**
     * 设置章节选中状态
     */
    public void setEntrySelected(int index, boolean selected) {
        ChapterEntry entry = findEntry(index);
        if (entry != null) {
            entry.selected = selected;
        }
    }

    public void setCurrentChapterStatus(short status) {
        // The setCurrent* methods change the shared Chapter record, not the entry.
        // getCurrentChapter may create the entry first.
        Chapter c = getCurrentChapter();
        if (c != null) {
            c.setStatus(status);
        }
    }

    public void setCurrentVip(short isVip) {
        Chapter c = getCurrentChapter();
        if (c != null) {
            c.setVip(isVip);
        }
    }

    public void setCurrentDownTime(long millis) {
        Chapter c = getCurrentChapter();
        if (c != null) {
            c.setDownTime(millis);
        }
    }

    public void setCurrentChapterPosition(int position) {
        Chapter c = getCurrentChapter();
        if (c != null) {
            c.setPosition(position);
        }
    }

    public void setEntryPosition(int position) {
        ChapterEntry entry = getCurrentEntry();
        if (entry != null) {
            entry.position = position;
        }
    }

    /**
     * Reports the old and new index to EventTracker before assigning, so the event sees the
     * previous value. Each method here that changes currentIndex goes through this one.
     */
    public final void setCurrentIndex(int index) {
        //章节切换埋点
        EventTracker.trackChapterSwitch(this.currentIndex, index);
        currentIndex = index;
    }

    /**
     * 加载指定章节
     */
    public void jumpToChapterId(int chapterId) {
        try {
            // An id that is not in the list leaves index at 0, so the reader jumps to the first
            // chapter.
            int index = 0;
            for (int i = 0; i < this.chapters.size(); i++) {
                if (chapterId == this.chapters.get(i).getChapterId()) {
                    index = this.chapters.get(i).getSequence();
                    break;
                }
            }
            jumpToSequence(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载指定章节
     */
    public void jumpToSequence(int index) {
        try {
            // Out-of-range indexes do nothing. The new entry replaces any cached entry at this
            // index, so that entry's position and selected flag are lost. addEntry keeps the old
            // permission when ReadTextUtils.isTextEmpty reports the new one as empty.
            if (index >= 0 && index < chapters.size()) {
                ChapterEntry entry = new ChapterEntry();
                entry.chapter = chapters.get(index);
                entry.position = -1;
                entry.status = (entry.chapter != null && entry.chapter.getDownTime() > 0)
                        ? (short) 0 : (short) 1;
                entry.index = index;
                setCurrentIndex(index);
                insertEntry(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentEntryStatus(short status) {
        ChapterEntry entry = getCurrentEntry();
        if (entry != null) {
            entry.status = status;
        }
    }

    /**
     * Synchronized on this manager. Removes any entry with the same index, carrying its permission
     * over when the new one counts as empty. Then appends the new entry, sorts by index and trims.
     * Returns false only for a null entry.
     */
    public final synchronized boolean addEntry(ChapterEntry entry) {
        if (entry == null) return false;
        if (this.cachedEntries == null) {
            this.cachedEntries = new ArrayList<>();
        }
        if (this.cachedEntries.size() > 0) {
            for (int i = 0; i < this.cachedEntries.size(); i++) {
                ChapterEntry target = this.cachedEntries.get(i);
                if (target.index == entry.index) {
                    // 已经存在，移除旧的元素
                    if (ReadTextUtils.isTextEmpty(entry.permission)) {
                        entry.permission = target.permission;
                    }
                    cachedEntries.remove(i);
                    break;
                }
            }
        }
        cachedEntries.add(entry);
        Collections.sort(cachedEntries, entryComparator);
        trimEntries();
        return true;
    }

    /**
     * 更新章节权限信息
     */
    public void setEntryPermission(int index, ChapterRoles permission) {
        ChapterEntry entry = findEntry(index);
        if (entry != null) {
            entry.permission = permission;
        }
    }

    /**
     * 为指定章节添加缓存条目
     * @param index - 章节序号
     */
    public void prefetchChapter(int index) {
        // Adds an entry without changing currentIndex. An existing entry is left as it is, so its
        // status and permission survive.
        if (index >= 0 && index < chapters.size()) {
            if (findEntry(index) != null) {
                return;
            }
            ChapterEntry entry = new ChapterEntry();
            entry.chapter = chapters.get(index);
            entry.position = -1;
            entry.status = (entry.chapter != null && entry.chapter.getDownTime() > 0)
                    ? (short) 0 : (short) 1;
            if(entry.chapter != null) {
                // The entry index comes from the chapter's sequence; if the chapter is null, it
                // stays 0.
                entry.index = entry.chapter.getSequence();
            }
            addEntry(entry);
        }
    }

    public void setEntryStatus(int index, short status) {
        ChapterEntry entry = findEntry(index);
        if (entry != null) {
            entry.status = status;
        }
    }

    public void insertEntry(ChapterEntry entry) {
        addEntry(entry);
    }

    /**
     * Makes index current with a fresh entry. A position of -2 is kept and any other value becomes
     * -1. An out-of-range index returns false and changes nothing.
     */
    public boolean prepareEntry(int index, int position) {
        if (index >= 0 && index < chapters.size()) {
            ChapterEntry entry = new ChapterEntry();
            entry.chapter = chapters.get(index);
            entry.index = entry.chapter.getSequence();

            switch (position) {
                case -2:
                    entry.position = -2;
                    break;
                default:
                    entry.position = -1;
            }

            entry.selected = false;
            setCurrentIndex(entry.index);
            insertEntry(entry);
            return true;
        }

        return false;
    }

    /**
     * Clears the list and map shared with the constructor's caller, and all entries. currentIndex
     * and chapterCount keep their values.
     */
    public void clearAll() {
        chapters.clear();
        chaptersById.clear();
        cachedEntries.clear();
    }

    /**
     * 跳去下一章
     */
    public boolean moveToNext(int index) {
        // Advances from index to index+1. Returns false at the last chapter or on any exception.
        // If index differs from currentIndex, prepareEntry first makes it current, so a switch
        // event is recorded for it too. An existing entry for the next chapter is updated in place
        // without re-sorting or trimming; only a new entry goes through insertEntry. Example: with
        // 10 chapters, index 9 returns false; index 3 with current 3 makes 4 current with position
        // -1.
        try {
            if (index >= 0 && index < chapters.size() - 1) {
                if (index != currentIndex) {
                    prepareEntry(index, -1);
                }
                index++;
                boolean flag = false;
                ChapterEntry entry = findEntry(index);
                if (entry == null) {
                    flag = true;
                    entry = new ChapterEntry();
                }
                entry.index = index;
                entry.position = -1;
                entry.chapter = chapters.get(index);
                entry.selected = false;
                entry.retryCount = 0;
                setCurrentIndex(index);
                if (flag) {
                    insertEntry(entry);
                }
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public Book getBook() {
        return this.book;
    }

    /** 免费书籍（书的类型为 BOOK_TYPE_FREE） */
    public boolean isFreeBook() {
        return book != null && book.getType() == Book.BOOK_TYPE_FREE;
    }


    /**
     * 跳去前一章
     */
    public boolean moveToPrevious(int index) {
        // Passes position -2 to the new current entry.
        return moveToPreviousWithFlag(index, -2);
    }

    /**
     * Same steps as moveToNext but towards index-1, using the given position. Index 0 returns
     * false.
     */
    public boolean moveToPreviousWithFlag(int index, int position) {
        try {
            if (index > 0) {
                if (index != currentIndex) {
                    prepareEntry(index, position);
                }
                index--;
                boolean flag = false;

                ChapterEntry entry = findEntry(index);
                if (entry == null) {
                    flag = true;
                    entry = new ChapterEntry();
                }
                entry.index = index;
                entry.position = position;
                entry.chapter = chapters.get(index);
                entry.selected = false;
                setCurrentIndex(index);
                if (flag) {
                    insertEntry(entry);
                }
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public Chapter getChapterById(int chapterId) {
        return chaptersById != null ? chaptersById.get(chapterId) : null;
    }

    public Chapter getChapterAt(int index) {
        if (chapters == null) return null;
        return (index >= 0 && index < chapters.size()) ? chapters.get(index) : null;
    }

    public int getSequenceForChapterId(long chapterId) {
        // The long id is narrowed to int for the map lookup. An unknown id yields 0, the same
        // value as the first sequence.
        Chapter chapter = getChapterById((int) chapterId);
        return (chapter != null) ? chapter.getSequence() : 0;
    }

    public ChapterRoles getPermissionAt(int index) {
        ChapterEntry entry = findEntry(index);
        return (entry != null) ? entry.permission : null;
    }

    public int getChapterIdAt(int index) {
        Chapter chapter = getChapterAt(index);
        return (chapter != null) ? chapter.getChapterId() : -1;
    }

    public String getChapterNameAt(int index) {
        Chapter chapter = getChapterAt(index);
        return (chapter != null) ? chapter.getName() : "";
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getChapterListSize() {
        return getChapters().size();
    }

    public int getCurrentType() {
        Chapter chapter = getCurrentChapter();
        // Returns 2 when there is no current chapter.
        return (chapter != null) ? chapter.getType() : 2;
    }

    public List<Chapter> getChapters() {
        return this.chapters;
    }

    public Chapter getCurrentChapter() {
        ChapterEntry entry = getCurrentEntry();
        if (entry == null) {
            // Rebuilds the state for later calls, but this call still returns null because entry
            // is not looked up again.
            initReadState();
        }
        return (entry != null) ? entry.chapter : null;
    }

    public int getCurrentChapterId() {
        ChapterEntry e = getCurrentEntry();
        // Assumes that a found entry has a non-null chapter.
        return (e != null) ? e.chapter.getChapterId() : -1;
    }

    public ChapterRoles getCurrentPermission() {
        ChapterEntry entry = getCurrentEntry();
        return (entry != null) ? entry.permission : null;
    }

    public ChapterEntry getCurrentEntry() {
        ChapterEntry entry = findEntry(currentIndex);
        // Clamps currentIndex into the list and builds a fresh entry there. Example: with an empty
        // list and currentIndex 0, the index is clamped to -1, prepareEntry rejects it,
        // initReadState returns at once, and null comes back.
        if (entry == null) {
            // 对应的条目不存在时重新添加一个
            if(this.currentIndex < 0) {
                setCurrentIndex(0);
            } else if(this.currentIndex > this.chapters.size() - 1) {
                setCurrentIndex(this.chapters.size() - 1);
            }
            prepareEntry(currentIndex, -1);
            entry = findEntry(currentIndex);
        }
        if(entry == null) {
            initReadState();
        }
        return entry;
    }

    public String getCurrentChapterName() {
        return getChapterNameAt(currentIndex);
    }

    public int getCurrentPosition() {
        ChapterEntry entry = getCurrentEntry();
        return (entry != null) ? entry.position : 0;
    }

    public int getCurrentIndex() {
        // Returns the entry's index, or 0 when there is none. The call may create an entry and
        // record a chapter switch.
        ChapterEntry entry = getCurrentEntry();
        return (entry != null) ? entry.index : 0;
    }

    public short getCurrentStatus() {
        ChapterEntry entry = getCurrentEntry();
        // Returns -1 when no entry exists.
        return (entry != null) ? entry.status : -1;
    }

    public short getStatusAt(int index) {
        ChapterEntry entry = findEntry(index);
        return (entry != null) ? entry.status : -1;
    }

    public ChapterEntry findEntry(int index) {
        // Linear scan. If reading the list throws, the error is printed and null is returned.
        for (int i = 0; i < cachedEntries.size(); i++) {
            try {
                if (cachedEntries.get(i).index == index) {
                    return cachedEntries.get(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
}
