/*
 * Serializable bundle of reading state handed to the share and buy menu: the book, the chapter and
 * its id, purchase and lock flags, page position, an audio flag and the auto-buy limit. There is
 * no constructor logic or validation, so every field stays null or at its default until a setter
 * runs.
 */
package app.reader.sharemenu;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;

import java.io.Serializable;

/**
 * 功能：分享弹窗组装阅读态所需的精简参数快照。
 */
public class ShareArgs implements Serializable {
    public Book book;
    public int  chapterId;
    public Chapter chapter;
    /**
     * SharePresenter reads this to choose between the purchase panel and the default panel, and to
     * enable the buy row.
     */
    public boolean purchasable;
    public boolean locked;
    /** 当前页位置（章节序号:页索引）。 */
    public String pageInfo;
    public boolean audio;
    /** 自动购买上限，未设置时为 0。 */
    public int autoBuyLimit;

    public Book getBook() {
        return book;
    }

    public int getChapterId() {
        return chapterId;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public int getAutoBuyLimit() {
        return autoBuyLimit;
    }
}
