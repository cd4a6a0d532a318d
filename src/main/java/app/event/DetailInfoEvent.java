/*
 * Describes one item by a long id plus optional display fields, which are filled in one at a time
 * through setters after construction.
 */
package app.event;

public class DetailInfoEvent extends BaseEvent {
    public long id;
    public String title;
    public int position;
    public String tag;
    public String subtitle;
    public String summary;
    public int level;
    public int count;
    public int rank;

    /**
     * Only the id is set here; title, tag, subtitle and summary start null, and position, level,
     * count and rank start at 0 until their setters run.
     */
    public DetailInfoEvent(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Maps a null tag to an empty string so callers can use the result without a null check; the
     * other String getters can still return null.
     */
    public String getTag() {
        return tag != null ? tag : "";
    }

    public int getRank() {
        return rank;
    }

    public String getSummary() {
        return summary;
    }

    public long getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
