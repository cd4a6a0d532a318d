/*
 * Bundles reading state that travels together: the dispatcher that produced it, the current
 * chapter with its title, tag and author, and the active Tile. It also holds a touch event and
 * bounds, counters for position, progress, speed, level and page count, and three time values.
 * Getters and setters store values unchanged. The one derived value is time, which setChapter
 * fills from the chapter's id.
 */
package app.reader.layout;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.readtime.listener.ReadEventDispatcher;
import com.telsavo.reader.db.po.Chapter;

//上下文
public class ReadContext {
    public ReadEventDispatcher source;
    public int count;
    public int position;
    public String title, tag, author; //标题,标签,作者
    public Tile layout; //阅读图块
    public boolean selected; //是否选中
    public int speed = 0;
    public int progress = 0;
    /**
     * time is written by setTime and, as a side effect, by setChapter, so whichever runs last
     * wins.
     */
    public long time, duration, startTime; //时间
    public int level;
    public int pageCount = 0;
    public MotionEvent event;
    /**
     * Starts at -1 rather than 0; speed, progress and pageCount start at 0.
     */
    public int selectedIndex = -1;
    public Chapter chapter; //章节
    public RectF bounds;

    /**
     * Keeps the MotionEvent reference as given, without copying it.
     */
    public void setEvent(MotionEvent motionEvent) {
        this.event = motionEvent;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLayout(Tile tile) {
        this.layout = tile;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public void setPriority(short s) {

    }

    public int getPosition() {
        return this.position;
    }

    public long getDuration() {
        return this.duration;
    }

    public ReadEventDispatcher getSource() {
        return this.source;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public long getTime() {
        return this.time;
    }

    public int getLevel() {
        return this.level;
    }

    public MotionEvent getEvent() {
        return this.event;
    }

    public int getSpeed() {
        return this.speed;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public Tile getLayout() {
        return this.layout;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getTag() {
        return this.tag;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSource(ReadEventDispatcher eventSource) {
        this.source = eventSource;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * A null chapter is stored but leaves time untouched, so time may still hold the previous
     * chapter's id. A non-null chapter overwrites time with getChapterId().
     */
    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
        if (chapter != null) {
            setTime(chapter.getChapterId());
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
