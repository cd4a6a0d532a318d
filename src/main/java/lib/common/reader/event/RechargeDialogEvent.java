package lib.common.reader.event;

import com.telsavo.reader.db.po.Chapter;

/**
 * Asks the reader to open the recharge dialog for a chapter.
 */
public class RechargeDialogEvent {
    private Chapter chapter;
    private String source;

    public RechargeDialogEvent(Chapter chapter, String source) {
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
