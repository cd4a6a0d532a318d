/*
 * Maps one book entry in a user's shelf to a row of the ORMLite table "book" and carries the
 * integer codes that its int and short columns hold. Two static factories build a new Book from
 * network beans (BookBean, SearchResultBookBean), updateNetBook refreshes an existing Book from a
 * BookBean while leaving local reading and shelf state alone, and setBook copies another Book's
 * persisted fields over this one. The factories read the current user from UserManager and the
 * teenager mode from TeenagerManager, so both must be ready before they run, and
 * castSearchResultBeanToBook also reads BookDao for the next sequence. Ordering uses sequence,
 * while equality uses bookId together with the teenager flag.
 */
package com.telsavo.reader.db.po;

import android.content.Context;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.SearchResultBookBean;

import com.telsavo.reader.account.UserManager;
import com.telsavo.reader.db.BookDao;
import app.teenager.TeenagerManager;
import app.reader.core.util.ConvertUtils;

import java.io.Serializable;

@DatabaseTable(tableName = "book")
public class Book implements Comparable<Book>, Serializable {
    public static final String BOOK_NAME = "name";
    public static final String AUTHOR = "author";
    public static final String BOOK_ID = "bookId";
    public static final String SEQUENCE = "sequence";
    public static final String LAST_READ_TIME = "lReadTime";
    public static final String USER_ID = "userId";
    public static final String BOOK_RED_POINT = "bookReadPoint";
    public static final String SYN_TIME = "synTime";
    public static final String LAST_READ_CHAPTER_ID = "lReadChapterId";
    public static final String LAST_READ_CHAPTER_SEQUENCE = "lReadChapterSeq";
    public static final String NEW_CHAPTER_CREATETIME = "newChapterCreateTime";
    public static final String DOWN_TIME = "downTime";
    public static final String BOOK_GROUP_NAME = "groupName";
    public static final String BOOK_PROGRESS = "progress";
    /**
     * Same value as the initial progress of a new Book, so a stored progress equal to it has not
     * been overwritten by a factory or setter.
     */
    public static final int BOOK_PROGRESS_DEFAULT = -1;
    public static final String NEW_DOWN_CHAPTER_ID = "newDownChapterId";
    public static final String NEW_DOWN_CHAPTER_SEQUENCE = "newDownChapterSequence";
    public static final String BOOK_ROLE_LIST = "bookRoleList";
    public static final String CIRCLE_NUMBER = "circleNumber";
    public static final String BOOK_SITE = "site";

    /**
     * Column names again, each equal to a field name below (addTopTime is declared further down,
     * beside its accessors).
     */
    public static final String DEFAULT = "isDefault";
    public static final String IS_TEMP_IN_BOOKSHELF = "isTempInBookShelf";
    public static final String IS_TEENAGER_BOOK = "isTeenagerBook";
    public static final String KEY_WORDS = "keyWords";
    public static final String TYPE = "type";
    public static final String ADD_SHELF_TIME = "addBookShelfTime";
    public static final String ADD_TOP_TIME = "addTopTime";

    /**
     * Distinct codes 0 to 6 for a sort order; ORDER_UPDATE takes 0, so a zero short maps to it.
     */
    public static final short ORDER_READ = 1;
    public static final short ORDER_DOWN = 2;
    public static final short ORDER_NAME = 3;
    public static final short ORDER_AUTHOR = 4;
    public static final short ORDER_VIP = 5;
    public static final short ORDER_ADDTOP = 6;
    public static final short ORDER_UPDATE = 0;

    /**
     * Values of isTempInBookShelf: setIsAddShelf writes them and isInBookShelf and
     * isTempInBookShelf test for them; the field starts at 0, so a new Book counts as on the
     * shelf.
     */
    public static final int BOOK_IN_BOOKSHELF = 0;
    public static final int BOOK_TEMP_IN_BOOKSHELF = 1;

    /**
     * Values of the isTeenagerBook field, as returned by the static isTeenagerBook() and tested by
     * isTeenager().
     */
    public static final int BOOK_TEENAGER_BOOK = 1;
    public static final int BOOK_NOT_TEENAGER_BOOK = 0;

    /** 默认状态 */
    public static final int BOOK_DEFAULT_STATUS_DEFAULT = 1;
    /**
     * Codes for the isDefault field; that field has no initializer, so a new Book holds 0, the
     * same as this code, until castBookBeanToBook stores BOOK_DEFAULT_STATUS_SYNC.
     */
    public static final int BOOK_DEFAULT_STATUS_DOWNLOAD = 0;
    /** 同步完成状态 */
    public static final int BOOK_DEFAULT_STATUS_SYNC = 3;

    /**
     * Seeds freeDayEndTimeStamp, so -1 is what getFreeDayEndTime returns until a value is set.
     */
    public static final long DEFAULT_FREE_END_TIME = -1;

    /**
     * Starting values: BOOK_SYN_TIME seeds synTime and BOOK_ADD_TOP_TIME seeds addTopTime, and
     * BOOK_LAST_READ_TIME equals the -1 that lReadTime starts with.
     */
    public static final long BOOK_LAST_READ_TIME = -1;
    public static final long BOOK_SYN_TIME = -1;
    public static final long BOOK_ADD_TOP_TIME = -1;

    /**
     * Seeds circleNumber.
     */
    public static final long DEFAULT_CIRCLE_NUMBER = 0;
    public static final String DEFAULT_KEY_WORDS = "";
    /** 低于0的都是表示没有，大于等于0的才是有的 */
    public static final int ZH_BOOK_TYPE_YES = 0;
    /**
     * Seeds zhBook, so a Book whose zhBook was never set sits below zero and by the rule above
     * reads as not one.
     */
    public static final int ZH_BOOK_TYPE_DEFAULT = -1;

    /**
     * Seeds the site field, which the factories and updateNetBook then overwrite from the bean.
     */
    public static final int DEFAULT_BOOK_SITE = 0;

    /**
     * Seeds groupName.
     */
    public static final String DEFAULT_BOOK_GROUP_NAME = "";
    /**
     * Codes for the type field; they are declared out of numeric order across this block and the
     * next, covering 0 to 8 and 10 to 13, with no constant taking 9.
     */
    public static final int BOOK_TYPE_VIP = 1;
    public static final int BOOK_TYPE_MONTHLY = 2;
    /** 免费书籍 */
    public static final int BOOK_TYPE_FREE = 0;
    public static final int BOOK_TYPE_VIP_MEMBER = 5;
    public static final int BOOK_TYPE_MONTHLY_MEMBER = 6;
    /** 免费包天 */
    public static final int BOOK_TYPE_FREE_DAY = 10;
    /** 优惠券免费时长 */
    public static final int BOOK_TYPE_FREE_BY_COUPONS = 11;
    /** 会员免费时长 */
    public static final int BOOK_TYPE_FREE_BY_TIME_MEMBER = 12;
    public static final int BOOK_TYPE_LIMIT_FREE_NOT_RECENTLY = 13;

    /** 限免书籍 */
    public static final int BOOK_TYPE_LIMIT_FREE = 3;
    /** 会员专享 */
    public static final int BOOK_TYPE_MEMBER = 4;
    /** KOC付费创作者书籍 */
    public static final int BOOK_TYPE_KOC_PAID = 8;
    /** 全部类型 */
    public static final int BOOK_TYPE_ALL = 7;

    public static final int BOOK_FROM_AD = 3;
    public static final int BOOK_RECOMMEND = 2;
    public static final int BOOK_BUILTIN = 1;

    public static final int FROM_TORLEBEX = 1;
    public static final int BOOK_SERIES_STATUS_SERIALIZATION = 0;
    /**
     * Threshold used by isHigherThanMengZhu; level 8 is also the level whose text
     * getFansLevelPrivilegeTip returns from its default branch.
     */
    public static final int FANS_LEVEL_MENG_ZHU = 8;

    /** 不显示红点提示 */
    public static final int NOT_SHOW_RED_POINT = 0;
    /** 显示红点提示 */
    public static final int SHOW_RED_POINT = 1;

    /**
     * Seeds firstChapterIdNoIntroduction; the two strings after it are column names equal to their
     * field names.
     */
    public static final long DEFAULT_FIRST_CHAPTER_ID = -1;
    public static final String FIRST_CHAPTER_ID_NO_INTRODUCTION = "firstChapterIdNoIntroduction";
    /**
     * The column name is the field name freeDayEndTimeStamp, not the accessor name
     * getFreeDayEndTime, so queries must use this constant.
     */
    public static final String FREE_DAY_END_TIME = "freeDayEndTimeStamp";


    /**
     * Column names equal to the field names isHashNewUpdateChapter, hasSideStory and sideStoryTxt.
     */
    public static final String IS_HASH_NEW_UPDATE_CHAPTER = "isHashNewUpdateChapter";
    public static final String HAS_SIDE_STORY = "hasSideStory";
    public static final String SIDE_STORY_TXT = "sideStoryTxt";
    /** 粉丝守护等级 */
    public static final String FANS_SCORE_LEVEL = "fansScoreLevel";
    public static final String SCORE_LEVEL_IMG = "scoreLevelImg";

    /**
     * ORMLite builds each Book it reads from the table with this no-argument constructor, and the
     * factories below use it too, so every field starts at its declared initial value.
     */
    public Book() {
    }

    /**
     * Local primary key that ORMLite assigns on insert; it is separate from bookId, and setBook
     * copies it, so the target then refers to the source's row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Stays -1 until a factory or setter sets it; equals and hashCode compare it together with
     * isTeenagerBook.
     */
    @DatabaseField
    private int bookId = -1;
    @DatabaseField
    private String name;
    @DatabaseField
    private String author;
    @DatabaseField
    private String coverUrl;
    /**
     * 同步时间
     */
    @DatabaseField
    private long synTime = BOOK_SYN_TIME;
    /**
     * Starts at BOOK_PROGRESS_DEFAULT; the factory and updateNetBook copy it from BookBean, while
     * castSearchResultBeanToBook leaves it at -1.
     */
    @DatabaseField
    private int progress = -1;

    @DatabaseField
    private String groupName = DEFAULT_BOOK_GROUP_NAME;
    /**
     * Set only through setStatus or setBook; neither factory touches it, so new Books keep -1.
     */
    @DatabaseField
    private short status = -1;
    /**
     * 序列(排序用)
     */
    @DatabaseField
    private int sequence = -1;
    /**
     * 用户id
     */
    @DatabaseField
    private int userId = -1;
    /**
     * 最后修改时间
     */
    @DatabaseField
    private long lastUpdateTime = -1;
    /**
     * 远程修改时间
     */
    @DatabaseField
    private long remoteUpdateTime = -1;
    /**
     * setBook does not copy this field, so it keeps this object's own value after a setBook call.
     */
    @DatabaseField
    private long remoteRollUpdateTime = -1;

    /** 最后阅读时间*/
    @DatabaseField
    private long lReadTime = -1;
    /**
     * 下载时间
     */
    @DatabaseField
    private long downTime = -1;

    /**
     * 书籍类型
     */
    @DatabaseField
    private int type = -1;
    /**
     * 最新更新的章节ID
     */
    @DatabaseField
    private int newChapterId = -1;
    /**
     * 最新更新的章节名
     */
    @DatabaseField
    private String latestUpdateChapterName;
    /**
     * 最新更新章节的创建时间
     */
    @DatabaseField
    private long newChapterCreateTime;
    /**
     * 最后阅读章节ID
     */
    @DatabaseField
    private int lReadChapterId = -1;
    /**
     * 最新下载的章节ID
     */
    @DatabaseField
    private int newDownChapterId = -1;
    /**
     * 最新已购章节ID
     */
    @DatabaseField
    private int newPayedChapterId = -1;
    /**
     * 最新下载的章节序号
     */
    @DatabaseField
    private int newDownChapterSequence = -1;
    /**
     * 最新更新的章节序号
     */
    @DatabaseField
    private int newChapterSequence = -1;
    /**
     * 最后阅读的章节序号
     */
    @DatabaseField
    private int lReadChapterSeq = -1;
    /**
     * 最新已购章节的可见序号
     */
    @DatabaseField
    private int newPayedChapterSeq = -1;
    /**
     * 分类id
     */
    @DatabaseField
    private int categoryId = -1;
    /**
     * 分类名字
     */
    @DatabaseField
    private String categoryName = "";
    /**
     * 书的url地址
     */
    @DatabaseField
    private String bookUrl = "";
    /**
     * 描述
     */
    @DatabaseField
    private String description = "";
    /**
     * 默认状态
     */
    @DatabaseField
    private int isDefault;
    /**
     * 连载状态
     */
    @DatabaseField
    private int serialStatus = -1;
    /**
     * 进入书架的时间
     */
    @DatabaseField
    private long addBookShelfTime = -1;
    /**
     * 标记是否需要检查最新章节
     */
    @DatabaseField
    private int isHashNewUpdateChapter = -1;

    /**
     * Stored as 0 or 1; setIsAutoBuyChapter writes only those values and isAutoBuyChapter treats
     * anything other than 1 as false.
     */
    @DatabaseField
    private int isAutoBuyChapter = 0;

    /** 1 代表来自七猫 */
    @DatabaseField
    private int bookFromType = 0;
    /** 是否授权上架 */
    @DatabaseField
    private int authorization = 0;
    /**
     * Has no initializer, so unlike most String fields here it is null until a factory or setter
     * fills it.
     */
    @DatabaseField
    private String wishWord;

    @DatabaseField
    private int site = DEFAULT_BOOK_SITE;
    /** 纵横书 小于0不是，0是 */
    @DatabaseField
    private int zhBook = ZH_BOOK_TYPE_DEFAULT;
    /** 封禁 */
    @DatabaseField
    private int isBanned = 0;
    /**
     * Plain int set only through setIsOperate and setBook.
     */
    @DatabaseField
    private int isOperate = 0;
    /** 是否是青少年书籍 0表示不是，1表示是 */
    @DatabaseField
    private int isTeenagerBook = 0;
    /** 0在书架，1临时不在书架 */
    @DatabaseField
    private int isTempInBookShelf = 0;
    /**
     * Starts empty and is not filled by either factory or by updateNetBook; only setBookRoleList
     * and setBook change it.
     */
    @DatabaseField
    private String bookRoleList = "";
    /**
     * castSearchResultBeanToBook does not set keywords, so Books built from search results keep
     * this initial value.
     */
    @DatabaseField
    private String keyWords = "";

    /**
     * 小圈号
     */
    @DatabaseField
    private long circleNumber = DEFAULT_CIRCLE_NUMBER;
    /**
     * 红点状态
     */
    @DatabaseField
    private int bookReadPoint = 0;

    /**
     * Starts at DEFAULT_FIRST_CHAPTER_ID; both factories and updateNetBook overwrite it from their
     * beans.
     */
    @DatabaseField
    private long firstChapterIdNoIntroduction = DEFAULT_FIRST_CHAPTER_ID;
    /**
     * 包天免费结束时间
     */
    @DatabaseField
    private long freeDayEndTimeStamp = DEFAULT_FREE_END_TIME;
    /**
     * Defaults to false for rows built by castSearchResultBeanToBook, which does not set it.
     */
    @DatabaseField
    private boolean hasSideStory;
    @DatabaseField
    private String sideStoryTxt = "";
    /**
     * Starts at 0, which getFansLevelPrivilegeTip sends to its default branch, so a Book whose
     * level was never set gets the level 8 text.
     */
    @DatabaseField
    private int fansScoreLevel = 0;
    @DatabaseField
    private String scoreLevelImg = "";

    /**
     * BookBean to Book
     */
    public static Book castBookBeanToBook(BookBean bookBean) {
        // Builds a fresh Book from a network BookBean; UserManager.getInstance().getUser() must
        // return a user here because its id is read without a check.
        Book book = new Book();

        book.setBookId(bookBean.getBookId());
        book.setAuthor(bookBean.getAuthorName());
        book.setName(bookBean.getName());
        book.setCoverUrl(bookBean.getPicUrl());
        // Stamps the row with the current user's id, so the result belongs to whoever is signed in
        // when this runs.
        book.setUserId(UserManager.getInstance().getUser().getUserId());
        book.setType(bookBean.getType());
        // The category id passes through ConvertUtils.convertCategoryId here and in updateNetBook,
        // while castSearchResultBeanToBook stores the search bean's id unchanged.
        book.setCategoryId(ConvertUtils.convertCategoryId(bookBean.getCategoryId()));
        book.setCategoryName(bookBean.getCategoryName());

        // lastUpdateTime and addBookShelfTime each read the clock in a separate call, so the two
        // may differ by a millisecond.
        book.setLastUpdateTime(System.currentTimeMillis());
        book.setLatestUpdateChapterName(bookBean.getUpdateCpt());
        book.setNewChapterId(bookBean.getUpdateCptId());
        // The newest chapter's sequence is taken from the bean's chapter count, so a book with 120
        // chapters gets newChapterSequence 120.
        book.setNewChapterSequence(bookBean.getChapterCount());
        book.setNewChapterCreateTime(bookBean.getUpdateCptTime());

        // Two different bean values feed the last read chapter and firstChapterIdNoIntroduction,
        // each narrowed to int by the cast.
        book.setlReadChapterId((int) bookBean.getReadRecordChapterId());
        book.setFirstChapterIdNoIntroduction((int) bookBean.getlReadChapterId());

        // The read sequence is reset to -1 whatever the bean holds, and isDefault is set to
        // BOOK_DEFAULT_STATUS_SYNC (3).
        book.setlReadChapterSeq(-1);
        book.setDefault(BOOK_DEFAULT_STATUS_SYNC);

        book.setAddBookShelfTime(System.currentTimeMillis());
        book.setBookUrl("");

        book.setSerialStatus(bookBean.getSerialStatus());
        book.setIsAutoBuyChapter(bookBean.isAutoBuyChapter());
        book.setDescription(bookBean.getDescription());
        book.setAuthorization(bookBean.getAuthorization());

        book.setWishWord(bookBean.getWishWord());
        book.setZhBook(bookBean.getZhBook());
        // Stores 0 in isBanned, so isBanned() returns false for every Book built here.
        book.setIsBanned(false);
        // The teenager flag comes from the app's mode at conversion time, not from the bean, so
        // the same bookId converted in and out of teenager mode yields two Books that equals
        // treats as different.
        book.setIsTeenagerBook(isTeenagerBook());
        book.setSite(bookBean.getSite());
        book.setKeyWords(bookBean.getKeywords());
        book.setProgress(bookBean.getProgress());

        book.setHasSideStory(bookBean.isHasSideStory());
        book.setSideStoryTxt(bookBean.getSideStoryTxt());
        book.setFansScoreLevel(bookBean.getFansScoreLevel());
        book.setScoreLevelImg(bookBean.getScoreLevelImg());
        // No sequence is set here, so the result keeps -1, unlike castSearchResultBeanToBook,
        // which assigns the next free sequence.
        return book;
    }

    /**
     * 青少年标签 0不开启，1开启
     */
    public static int isTeenagerBook() {
        // Returns BOOK_TEENAGER_BOOK (1) when TeenagerManager reports teenager mode and
        // BOOK_NOT_TEENAGER_BOOK (0) otherwise; this static reads the app mode, while the instance
        // method isTeenager reads the stored flag.
        if (TeenagerManager.isTeenagerMode()) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a new Book from a search result and needs a Context only to reach BookDao for the
     * current highest sequence; the same signed-in user precondition as castBookBeanToBook
     * applies.
     */
    public static Book castSearchResultBeanToBook(SearchResultBookBean searchResultBookBean, Context context) {
        BookDao dao = BookDao.getInstance(context);
        Book book = new Book();
        book.setBookId(searchResultBookBean.getBookId());
        book.setAuthor(searchResultBookBean.getAuthorName());
        book.setName(searchResultBookBean.getName());
        book.setCoverUrl(searchResultBookBean.getCoverUrl());
        book.setUserId(UserManager.getInstance().getUser().getUserId());
        // Places the book after every stored one: if the highest stored sequence is 7, this Book
        // gets 8 and compareTo sorts it last.
        book.setSequence(dao.getMaxSequence() + 1);
        book.setType(searchResultBookBean.getBookType());
        book.setCategoryId(searchResultBookBean.getCategoryId());
        book.setCategoryName(searchResultBookBean.getCategoryName());

        book.setLastUpdateTime(System.currentTimeMillis());
        book.setAddBookShelfTime(System.currentTimeMillis());
        // Both the last read chapter and firstChapterIdNoIntroduction take the same first-reader
        // chapter id, so reading starts at that chapter.
        book.setlReadChapterId((int) searchResultBookBean.getFirstReaderChapterId());
        book.setFirstChapterIdNoIntroduction((int) searchResultBookBean.getFirstReaderChapterId());
        book.setDescription(searchResultBookBean.getDescription());
        book.setSerialStatus(searchResultBookBean.getSerialStatus());
        book.setNewChapterCreateTime(searchResultBookBean.getLatestChapterUpdateTime());
        book.setWishWord(searchResultBookBean.getWishWord());
        book.setZhBook(searchResultBookBean.getZhBook());
        // Same teenager-mode stamp as in castBookBeanToBook, with the same effect on equals and
        // hashCode.
        book.setIsTeenagerBook(Book.isTeenagerBook());

        book.setAuthorization(searchResultBookBean.getAuthorization());
        book.setSite(searchResultBookBean.getSite());
        return book;
    }

    /*
     * 可快速取代已存在的书
     * */
    public Book setBook(Book book) {
        // Copies id first, so saving this object through ORMLite afterwards writes to the source's
        // row; remoteRollUpdateTime, circleNumber and bookReadPoint are not copied and keep this
        // object's values, and the method returns this for chaining.
        this.id = book.id;
        this.bookId = book.bookId;
        this.name = book.name;
        this.author = book.author;
        this.status = book.status;
        this.sequence = book.sequence;
        this.coverUrl = book.coverUrl;
        this.userId = book.userId;
        this.lastUpdateTime = book.lastUpdateTime;
        this.remoteUpdateTime = book.remoteUpdateTime;
        this.lReadTime = book.lReadTime;
        this.downTime = book.downTime;
        this.type = book.type;
        this.newChapterId = book.newChapterId;
        this.lReadChapterId = book.lReadChapterId;
        this.newDownChapterId = book.newDownChapterId;
        this.newPayedChapterId = book.newPayedChapterId;
        this.newDownChapterSequence = book.newDownChapterSequence;
        this.newChapterSequence = book.newChapterSequence;
        this.lReadChapterSeq = book.lReadChapterSeq;
        this.newPayedChapterSeq = book.newPayedChapterSeq;
        this.categoryId = book.categoryId;
        this.categoryName = book.categoryName;
        this.isDefault = book.isDefault;
        this.latestUpdateChapterName = book.latestUpdateChapterName;
        this.newChapterCreateTime = book.newChapterCreateTime;
        this.addTopTime = book.addTopTime;
        this.serialStatus = book.serialStatus;
        this.addBookShelfTime = book.addBookShelfTime;
        this.isHashNewUpdateChapter = book.isHashNewUpdateChapter;
        this.isAutoBuyChapter = book.isAutoBuyChapter;
        this.description = book.description;
        this.wishWord = book.wishWord;
        this.isBanned = book.isBanned;
        this.bookUrl = book.bookUrl;
        this.bookFromType = book.bookFromType;
        this.authorization = book.authorization;
        this.site = book.site;
        this.zhBook = book.zhBook;
        this.isOperate = book.isOperate;
        this.isTeenagerBook = book.isTeenagerBook;
        this.isTempInBookShelf = book.isTempInBookShelf;
        this.groupName = book.groupName;
        this.keyWords = book.keyWords;
        this.synTime = book.synTime;
        this.progress = book.progress;
        this.bookRoleList = book.bookRoleList;
        this.freeDayEndTimeStamp = book.freeDayEndTimeStamp;
        this.firstChapterIdNoIntroduction = book.firstChapterIdNoIntroduction;
        this.hasSideStory = book.hasSideStory;
        this.sideStoryTxt = book.sideStoryTxt;
        this.fansScoreLevel = book.fansScoreLevel;
        this.scoreLevelImg = book.scoreLevelImg;

        return this;
    }

    public Book updateNetBook(BookBean bookBean) {
        // Refreshes only the server-derived fields in place and returns this; id, sequence,
        // userId, the last read chapter and its sequence, lReadTime, download fields, group name
        // and shelf membership are left as they were.
        this.setType(bookBean.getType());
        this.setLatestUpdateChapterName(bookBean.getUpdateCpt()); //章节名
        this.setIsAutoBuyChapter(bookBean.isAutoBuyChapter());
        this.setAuthorization(bookBean.getAuthorization());
        this.setWishWord(bookBean.getWishWord());
        this.setZhBook(bookBean.getZhBook());
        this.setSite(bookBean.getSite());
        // Unlike the factory, this passes the bean's value without an int cast, since the setter
        // takes a long.
        this.setFirstChapterIdNoIntroduction(bookBean.getlReadChapterId());
        this.setCoverUrl(bookBean.getPicUrl());

        this.setDescription(bookBean.getDescription());
        this.setAuthor(bookBean.getAuthorName());
        this.setName(bookBean.getName());
        // Category id goes through the same conversion as in castBookBeanToBook, so both paths
        // store the same value for the same bean.
        this.setCategoryId(ConvertUtils.convertCategoryId(bookBean.getCategoryId()));

        this.setCategoryName(bookBean.getCategoryName());
        // Marks the local update time with the clock at refresh, regardless of what the server
        // reports.
        this.setLastUpdateTime(System.currentTimeMillis());
        this.setNewChapterId(bookBean.getUpdateCptId()); //更新章节id
        this.setNewChapterSequence(bookBean.getChapterCount()); //章节总数
        this.setNewChapterCreateTime(bookBean.getUpdateCptTime()); //更新章节时间
        this.setSerialStatus(bookBean.getSerialStatus()); //完本状态
        // Overwrites the stored teenager flag with the current mode; because that flag feeds
        // equals and hashCode, calling this on a Book held as a key in a hash-based collection
        // changes its hash.
        this.setIsTeenagerBook(Book.isTeenagerBook());
        this.setKeyWords(bookBean.getKeywords());
        this.setProgress(bookBean.getProgress());

        this.setHasSideStory(bookBean.isHasSideStory());
        this.setSideStoryTxt(bookBean.getSideStoryTxt());
        this.setFansScoreLevel(bookBean.getFansScoreLevel());
        this.setScoreLevelImg(bookBean.getScoreLevelImg());
        return this;
    }


    public int getBookFromType() {
        return bookFromType;
    }

    public void setBookFromType(int bookFromType) {
        this.bookFromType = bookFromType;
    }

    public int getIsTeenagerBook() {
        return isTeenagerBook;
    }

    public void setIsTeenagerBook(int isTeenagerBook) {
        this.isTeenagerBook = isTeenagerBook;
    }

    /**
     * Stored as a teenager-mode book (see isTeenagerBook()).
     */
    public boolean isTeenager() {
        return isTeenagerBook == BOOK_TEENAGER_BOOK;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public int getZhBook() {
        return zhBook;
    }

    public void setZhBook(int zhBook) {
        this.zhBook = zhBook;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public String getWishWord() {
        return wishWord;
    }

    public void setWishWord(String wishWord) {
        this.wishWord = wishWord;
    }

    /**
     * The field starts at -1, so it reads as neither 0 nor 1 until this setter or setBook stores a
     * value.
     */
    public void setIsHashNewUpdateChapter(int isHashNewUpdateChapter) {
        this.isHashNewUpdateChapter = isHashNewUpdateChapter;
    }

    public int getIsHashNewUpdateChapter() {
        return isHashNewUpdateChapter;
    }

    public void setIsAutoBuyChapter(boolean isAutoBuyChapter) {
        // Maps true to 1 and false to 0 so the column holds an int.
        this.isAutoBuyChapter = isAutoBuyChapter ? 1 : 0;
    }

    public boolean isAutoBuyChapter() {
        // Only a stored 1 reads as true; 0, -1 or any other value reads as false.
        return isAutoBuyChapter == 1;
    }

    /**
     * Starts at -1; the factories and updateNetBook copy the bean's serial status, and
     * BOOK_SERIES_STATUS_SERIALIZATION is 0.
     */
    public int getSerialStatus() {
        return serialStatus;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    /**
     * Returns the raw int code held in the isDefault column, one of the BOOK_DEFAULT_STATUS_*
     * values or 0 for a new Book.
     */
    public int isDefault() {
        return isDefault;
    }

    public void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * -1 until a factory stamps the clock time at conversion.
     */
    public long getAddBookShelfTime() {
        return addBookShelfTime;
    }

    public void setAddBookShelfTime(long addBookShelfTime) {
        this.addBookShelfTime = addBookShelfTime;
    }

    public String getLatestUpdateChapterName() {
        return latestUpdateChapterName;
    }

    public void setLatestUpdateChapterName(String newChapterName) {
        this.latestUpdateChapterName = newChapterName;
    }

    /**
     * Returns BOOK_ADD_TOP_TIME (-1) until setAddTopTime or setBook stores a time.
     */
    public long getAddTopTime() {
        return addTopTime;
    }

    public void setAddTopTime(long addTopTime) {
        this.addTopTime = addTopTime;
    }

    /**
     * Has no initializer, so it reads 0 rather than -1 until a factory or setter fills it.
     */
    public long getNewChapterCreateTime() {
        return newChapterCreateTime;
    }

    public void setNewChapterCreateTime(long newChapterCreateTime) {
        this.newChapterCreateTime = newChapterCreateTime;
    }

    /**
     * 置顶时间
     */
    @DatabaseField
    private long addTopTime = BOOK_ADD_TOP_TIME;

    @Override
    public int compareTo(Book book) {
        // Sorts ascending by sequence: 3 against 5 gives -2, so the first Book comes first; two
        // Books with the same sequence compare as 0 even when equals is false, so a TreeSet using
        // this order keeps only one of them.
        return this.sequence - book.sequence;
    }


    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }


    public int getNewDownChapterId() {
        return newDownChapterId;
    }

    public void setNewDownChapterId(int newDownChapterId) {
        this.newDownChapterId = newDownChapterId;
    }

    /**
     * Holds the bean's chapter count after castBookBeanToBook or updateNetBook.
     */
    public int getNewChapterSequence() {
        return newChapterSequence;
    }

    public void setNewChapterSequence(int newChapterSequence) {
        this.newChapterSequence = newChapterSequence;
    }

    public int getNewDownChapterSequence() {
        return newDownChapterSequence;
    }

    public void setNewDownChapterSequence(int nNewDownChapterSequence) {
        this.newDownChapterSequence = nNewDownChapterSequence;
    }

    /**
     * -1 until set; the factories and updateNetBook never write it.
     */
    public long getlReadTime() {
        return lReadTime;
    }

    public void setlReadTime(long lReadTime) {
        this.lReadTime = lReadTime;
    }

    public int getlReadChapterSeq() {
        return lReadChapterSeq;
    }

    public void setlReadChapterSeq(int lReadChapterSeq) {
        this.lReadChapterSeq = lReadChapterSeq;
    }

    public int getlReadChapterId() {
        return lReadChapterId;
    }

    public void setlReadChapterId(int lReadChapterId) {
        this.lReadChapterId = lReadChapterId;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public int getNewChapterId() {
        return newChapterId;
    }

    public void setNewChapterId(int newChapterId) {
        this.newChapterId = newChapterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int nType) {
        this.type = nType;
    }

    public int getNewPayedChapterId() {
        return newPayedChapterId;
    }

    public void setNewPayedChapterId(int newPayedChapterId) {
        this.newPayedChapterId = newPayedChapterId;
    }

    public int getNewPayedChapterSeq() {
        return newPayedChapterSeq;
    }

    public void setNewPayedChapterSeq(int newPayedChapterSeq) {
        this.newPayedChapterSeq = newPayedChapterSeq;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long nLastUpdateTime) {
        this.lastUpdateTime = nLastUpdateTime;
    }

    public long getRemoteUpdateTime() {
        return remoteUpdateTime;
    }

    public void setRemoteUpdateTime(long nRemoteUpdateTime) {
        this.remoteUpdateTime = nRemoteUpdateTime;
    }

    public long getRemoteRollUpdateTime() {
        return remoteRollUpdateTime;
    }

    public void setRemoteRollUpdateTime(long remoteRollUpdateTime) {
        this.remoteRollUpdateTime = remoteRollUpdateTime;
    }

    /**
     * Holds the id of the user who was signed in when a factory built this Book.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int nUserId) {
        this.userId = nUserId;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * The value compareTo orders by; castSearchResultBeanToBook sets it to one past the highest
     * stored sequence.
     */
    public void setSequence(int nSequence) {
        this.sequence = nSequence;
    }


    public short getStatus() {
        return status;
    }

    public void setStatus(short sStatus) {
        this.status = sStatus;
    }


    public String getName() {
        return name;
    }

    public void setName(String sName) {
        this.name = sName;
    }

    /**
     * -1 until set; together with isTeenagerBook it decides equals and hashCode.
     */
    public int getBookId() {
        return bookId;
    }

    public void setBookId(int nBookId) {
        this.bookId = nBookId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String sAuthor) {
        this.author = sAuthor;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String sCoverUrl) {
        this.coverUrl = sCoverUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Maps true to 1 and false to 0; isBanned() reads 1 as true and anything else as false.
     */
    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned ? 1 : 0;
    }

    public boolean isBanned() {
        return this.isBanned == 1;
    }

    public int getIsOperate() {
        return isOperate;
    }

    public void setIsOperate(int isOperate) {
        this.isOperate = isOperate;
    }

    /**
     * Starts at BOOK_SYN_TIME (-1); only setSynTime and setBook change it.
     */
    public long getSynTime() {
        return synTime;
    }

    public void setSynTime(long synTime) {
        this.synTime = synTime;
    }

    /**
     * -1 until set; only castBookBeanToBook, updateNetBook, setProgress and setBook write it.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** 分割成默认书架和临时不在默认书架 */
    public boolean isInBookShelf() {
        // True only for 0 while isTempInBookShelf() is true only for 1, so any other stored value
        // makes both return false.
        return isTempInBookShelf == BOOK_IN_BOOKSHELF;
    }

    public boolean isTempInBookShelf() {
        return isTempInBookShelf == BOOK_TEMP_IN_BOOKSHELF;
    }

    public void setIsAddShelf(boolean isAddShelf) {
        // Note the inversion: true stores BOOK_IN_BOOKSHELF (0) and false stores
        // BOOK_TEMP_IN_BOOKSHELF (1).
        this.isTempInBookShelf = isAddShelf ? BOOK_IN_BOOKSHELF : BOOK_TEMP_IN_BOOKSHELF;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getBookRoleList() {
        return bookRoleList;
    }

    public void setBookRoleList(String bookRoleList) {
        this.bookRoleList = bookRoleList;
    }

    public long getCircleNumber() {
        return circleNumber;
    }

    public void setCircleNumber(long circleNumber) {
        this.circleNumber = circleNumber;
    }

    public int getBookReadPoint() {
        return bookReadPoint;
    }

    public void setBookReadPoint(int bookReadPoint) {
        this.bookReadPoint = bookReadPoint;
    }

    public long getFirstChapterIdNoIntroduction() {
        return firstChapterIdNoIntroduction;
    }

    /**
     * Takes a long while both factories pass int-cast values, so either width reaches the same
     * long column.
     */
    public void setFirstChapterIdNoIntroduction(long value) {
        this.firstChapterIdNoIntroduction = value;
    }

    /**
     * Reads the field freeDayEndTimeStamp, whose column name is FREE_DAY_END_TIME.
     */
    public long getFreeDayEndTime() {
        return freeDayEndTimeStamp;
    }

    public void setFreeDayEndTime(long freeDayEndTimeStamp) {
        this.freeDayEndTimeStamp = freeDayEndTimeStamp;
    }

    public boolean isHasSideStory() {
        return hasSideStory;
    }

    public void setHasSideStory(boolean hasSideStory) {
        this.hasSideStory = hasSideStory;
    }

    public String getSideStoryTxt() {
        return sideStoryTxt;
    }

    public void setSideStoryTxt(String sideStoryTxt) {
        this.sideStoryTxt = sideStoryTxt;
    }

    public String getScoreLevelImg() {
        return scoreLevelImg;
    }

    public void setScoreLevelImg(String scoreLevelImg) {
        this.scoreLevelImg = scoreLevelImg;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    public boolean isHigherThanMengZhu() {
        // Levels 8, 9 and 10 return true and 0 to 7 return false.
        return this.fansScoreLevel >= FANS_LEVEL_MENG_ZHU;
    }

    /**
     * Picks a level name resource and formats it into bookdetail_fans_privilege as its single
     * argument.
     */
    public String getFansLevelPrivilegeTip(Context context) {
        // 粉丝等级
        int fansName;
        // Levels 1 to 7, 9 and 10 have their own resource; 8, 0, negatives and anything above 10
        // fall to the default branch and get the level 8 text, so a new Book with level 0 shows
        // the level 8 name.
        switch (this.fansScoreLevel) {
            case 1:
                fansName = R.string.bookdetail_fans_lv1_privilege_item6;
                break;
            case 2:
                fansName = R.string.bookdetail_fans_lv2_privilege_item6;
                break;
            case 3:
                fansName = R.string.bookdetail_fans_lv3_privilege_item6;
                break;
            case 4:
                fansName = R.string.bookdetail_fans_lv4_privilege_item6;
                break;
            case 5:
                fansName = R.string.bookdetail_fans_lv5_privilege_item6;
                break;
            case 6:
                fansName = R.string.bookdetail_fans_lv6_privilege_item6;
                break;
            case 7:
                fansName = R.string.bookdetail_fans_lv7_privilege_item6;
                break;
            case 9:
                fansName = R.string.bookdetail_fans_lv9_privilege_item6;
                break;
            case 10:
                fansName = R.string.bookdetail_fans_lv10_privilege_item6;
                break;
            default:
                fansName = R.string.bookdetail_fans_lv8_privilege_item6;
                break;
        }

        String fansNameStr = context.getString(fansName);
        return context.getString(R.string.bookdetail_fans_privilege, fansNameStr);
    }


    @Override
    @NonNull
    public String toString() {
        // Lists a subset of the fields for logging; bookUrl, site, authorization,
        // latestUpdateChapterName, addTopTime, circleNumber and bookReadPoint, among others, do
        // not appear.
        return "Book{" + "id=" + id + ", bookId=" + bookId + ", name='" + name + '\'' + ", author='" + author + '\''
                + ", status=" + status + ", sequence=" + sequence + ", coverUrl='" + coverUrl + '\'' + ", userId="
                + userId + ", lastUpdateTime=" + lastUpdateTime + ", remoteUpdateTime=" + remoteUpdateTime
                + ", lReadTime=" + lReadTime + ", downTime=" + downTime + ", type=" + type + ", newChapterId="
                + newChapterId + ", lReadChapterId=" + lReadChapterId + ", newDownChapterId=" + newDownChapterId
                + ", newPayedChapterId=" + newPayedChapterId + ", newDownChapterSequence=" + newDownChapterSequence
                + ", newChapterSequence=" + newChapterSequence + ", lReadChapterSeq=" + lReadChapterSeq
                + ", newPayedChapterSeq=" + newPayedChapterSeq + ", categoryId=" + categoryId + ", categoryName='"
                + categoryName + '\'' + ", isDefault='" + isDefault + '\'' + ", serialStatus='" + serialStatus + "\'"
                + ", addBookShelfTime='" + addBookShelfTime + '\'' + ", isHashNewUpdateChapter=" + isHashNewUpdateChapter
                + ", isAutoBuyChapter=" + isAutoBuyChapter + ", description=" + description + ", wishWord=" + wishWord
                + ", zhBook=" + zhBook + ", isBanned=" + isBanned + ", isOperate=" + isOperate + ", isTeenagerBook="
                + isTeenagerBook + ", synTime=" + synTime + ", progress=" + progress + ", groupName=" + groupName
                + ", keyWords=" + keyWords + ", isTempInBookShelf=" + isTempInBookShelf + ", freeDayEndTimeStamp="
                + freeDayEndTimeStamp + ", hasSideStory=" + hasSideStory + ", sideStoryTxt='" + sideStoryTxt + '\''
                + ", fansScoreLevel=" + fansScoreLevel + ", scoreLevelImg='" + scoreLevelImg + '\'' + '}';
    }


    @Override
    public boolean equals(Object obj) {
        // Identity is bookId plus the teenager flag and ignores the local id: bookId 42 stored
        // with isTeenagerBook 0 and with 1 are two different Books, and a null argument fails
        // instanceof, so the result is false.
        if (obj instanceof Book && this.bookId == ((Book) obj).getBookId()
                && this.isTeenagerBook == ((Book) obj).isTeenagerBook) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Worked example: bookId 42 with isTeenagerBook 1 hashes to 31 * 42 + 1 = 1303.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals(), so equal books share a hash code.
        return 31 * bookId + isTeenagerBook;
    }
}
