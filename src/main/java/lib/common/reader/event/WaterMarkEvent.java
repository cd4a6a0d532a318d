package lib.common.reader.event;

import java.util.List;

/**
 * Watermark state of these chapters changed.
 */
public class WaterMarkEvent {
    private List<Long> chapterIds;

    public WaterMarkEvent(List<Long> chapterIds) {
        this.chapterIds = chapterIds;
    }

    public List<Long> getChapterIds() {
        return chapterIds;
    }
}
