package lib.common.reader.event;

import com.telsavo.reader.db.po.Chapter;

/**
 * Asks the reader to check the balance for a chapter.
 */
public class ShowRechargeCheckEvent {
    private Chapter chapter;
    private String source;

    public ShowRechargeCheckEvent(Chapter chapter, String source) {
        this.chapter = chapter;
        this.source = source;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public String getSource() {
        return source;
    }
}
