/*
 * ORMLite entity for the read_book_mark table: one bookmark at a position in a chapter of a book,
 * with its text, creation time, chapter name and owning user. Bookmarks from the server arrive as
 * BookMarkBean and are converted by BookMarkBeanToDallaNixBean, which sets isFromNet. createDbBean
 * makes a copy without id or user for inserting a new row. isFromNet and isLocal are plain fields,
 * not columns, so they are not kept after a round trip through the database. Equality is by book,
 * chapter and position, while compareTo sorts by creation time.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavo.reader.net.bean.BookMarkBean;

@DatabaseTable(tableName = "read_book_mark")
public class DallaNixBean implements Comparable<DallaNixBean> {

    /**
     * Generated by the database; a bean built by createDbBean leaves it at 0 so that a new row
     * gets its own id.
     */
    @DatabaseField(generatedId = true)
    private long mark_id;
    @DatabaseField
    private int mark_position;
    @DatabaseField
    private String mark_content;
    @DatabaseField
    private long created_time;
    @DatabaseField
    private int chapter_id;
    @DatabaseField
    private String chapter_name;
    @DatabaseField
    private int bookId;

    /**
     * -1 until a user is set.
     */
    @DatabaseField
    private int userId = -1;

    /**
     * Column names that match the field names, for building queries.
     */
    public static String MARK_ID = "mark_id";
    public static String MARK_POSITION = "mark_position";
    public static String MARK_CONTENT = "mark_content";
    public static String BOOK_ID = "bookId";
    public static String CREATE_TIME = "created_time";
    public static String CHAPTER_ID = "chapter_id";
    public static String CHAPTER_NAME = "chapter_name";
    public static String USER_ID = "userId";

    /**
     * 是否从接口获取
     */
    private boolean isFromNet = false;
    /**
     * 是否从本地获取
     */
    private boolean isLocal = false;


    /**
     * Reflects only how this object was built in memory, because the flag is not a database
     * column.
     */
    public boolean isFromNet() {
        return isFromNet;
    }

    public void setFromNet(boolean fromNet) {
        isFromNet = fromNet;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public long getMark_id() {
        return mark_id;
    }

    public void setMark_id(long mark_id) {
        this.mark_id = mark_id;
    }

    public int getMark_position() {
        return mark_position;
    }

    public void setMark_position(int mark_position) {
        this.mark_position = mark_position;
    }

    public String getMark_content() {
        return mark_content;
    }

    public void setMark_content(String mark_content) {
        this.mark_content = mark_content;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 接口获取的转化为数据库字段
     */
    public static DallaNixBean BookMarkBeanToDallaNixBean(int bookId, BookMarkBean bookMarkBean) {
        // Returns null for a null bean. The caller supplies bookId, which is not read from the
        // bean, and the bean's id is kept as mark_id.
        if (bookMarkBean == null) {
            return null;
        }
        DallaNixBean bean = new DallaNixBean();
        bean.setMark_id(bookMarkBean.getId());
        bean.setMark_position(bookMarkBean.getMarkIndex());
        bean.setMark_content(bookMarkBean.getMarkContent());
        bean.setCreated_time(bookMarkBean.getCreatedTime());
        // The bean's chapter id is narrowed to int, so a value outside the int range would wrap.
        bean.setChapter_id((int) bookMarkBean.getChapterId());
        bean.setChapter_name(bookMarkBean.getChapterName());
        bean.setBookId(bookId);
        bean.setUserId(bookMarkBean.getUserId());

        bean.setFromNet(true);
        return bean;
    }

    public DallaNixBean createDbBean() {
        // Copies position, content, time, chapter id, chapter name and book id, but not mark_id,
        // userId or the two flags. The copy therefore has id 0, userId -1 and both flags false,
        // and callers that need a user must set it afterwards.
        DallaNixBean rbmb = new DallaNixBean();
        rbmb.setMark_position(getMark_position());
        rbmb.setMark_content(getMark_content());
        rbmb.setCreated_time(getCreated_time());
        rbmb.setChapter_id(getChapter_id());
        rbmb.setChapter_name(getChapter_name());
        rbmb.setBookId(getBookId());
        return rbmb;
    }

    @Override
    public boolean equals(Object obj) {
        // Two bookmarks at the same position of the same chapter and book are equal even with
        // different ids, users or text, so a set keeps only one of them.
        if (obj instanceof DallaNixBean) {
            DallaNixBean entity = (DallaNixBean) obj;
            return entity.bookId == bookId && entity.chapter_id == chapter_id && entity.mark_position == mark_position;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals; bookId 1, chapter 2, position 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        int result = bookId;
        result = 31 * result + chapter_id;
        result = 31 * result + mark_position;
        return result;
    }

    @Override
    public int compareTo(DallaNixBean another) {
        // A null argument counts as smaller, so this bookmark sorts after it.
        if (another == null) {
            return 1;
        }
        try {
            // Returns the sign of the long difference instead of casting it to int, so large time
            // gaps keep their order. Equal times return 0 even when equals would call the
            // bookmarks different.
            long o = this.getCreated_time() - another.getCreated_time();
            return o < 0 ? -1 : (o > 0 ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

}
