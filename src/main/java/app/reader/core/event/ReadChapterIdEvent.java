/*
 * Carries a chapter id and a progress value together; both are fixed at construction and exposed
 * only through getters.
 */
package app.reader.core.event;

/**
 * Reading position of the open book.
 */
public class ReadChapterIdEvent {
    private int chapterId;
    private int progress;

    public ReadChapterIdEvent(int chapterId, int progress) {
        this.chapterId = chapterId;
        this.progress = progress;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getProgress() {
        return progress;
    }
}
