/*
 * Chapter metadata for a book, passed around as a Serializable value: ids, name, order, VIP and
 * price fields, dynamic-pay settings, coin-reward rules and a chapter kind. Coin rewards are
 * stored as a JSON string in coinRules. getCoin, setCoin and isCoinEquals convert between that
 * string and List<CoinBean> through one shared Gson instance. Identity in equals and hashCode is
 * bookId plus chapterId only. isEqualsContent compares a wider set of fields to detect changed
 * content, and compareTo orders chapters by sequence. The string constants name the fields for
 * code that maps them by key.
 */
package com.telsavo.reader.db.po;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.reader.net.bean.CoinBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chapter implements Serializable, Comparable<Chapter> {


    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_AUTHOR = 1;//作者专区
    public static final int TYPE_PERMISSION = 2;//须申请权限
    public static final int TYPE_ROLL = 3;
    public static final int CHAPTER_ID_AUTHOR = -2;//作者专区的章节ID一定是-2
    //--------------------------------------------------------------\
    public static final int CHAPTER_TYPE_NORMAL = 0;//普通章节
    public static final int CHAPTER_TYPE_FAN_WAI = 1;//章后章节

    public static final String CHAPTERID = "chapterId";
    public static final String DOWNTIME = "downTime";
    public static final String NAME = "name";
    public static final String SEQUENCE = "sequence";
    public static final String ISVIP = "isVip";
    public static final String VOLUME = "volume";
    public static final String WORDNUMS = "wordNums";
    public static final String STATUS = "status";
    public static final String PRICE = "price";
    public static final String POSITION = "position";
    public static final String ACTUALPRICE = "actualPrice";
    public static final String CREATETIME = "createTime";
    public static final String DYNAMIC_PAY_TYPE = "dynamicPayType";
    public static final String DYNAMIC_PAY_TEXT = "dynamicPayText";
    public static final String COIN_RULES = "coinRules";
    public static final String CTYPE = "ctype";
    public static final String SIDE_STORY_TXT = "sideStoryTxt";
    public static final String TYPE = "type";

    //强制购买标志
    public static final String OPERATE_TYPE = "operateType";

    //--------------------------------------------------------------\

    //用来做Gson，注意Gson线程安全
    private static final Gson gson = new Gson();

    /**
     * True only for dynamicPayType 1, 2, 3 or 4; the default 0 and any other value mean no dynamic
     * pay.
     */
    public static boolean hitDynamicPay(int dynamicPayType) {
        return dynamicPayType == 1
                || dynamicPayType == 2
                || dynamicPayType == 3
                || dynamicPayType == 4;
    }

    /**
     * Returns null for null input. Copies only the basic fields, so href, downTime, the
     * dynamic-pay fields, coinRules, ctype, sideStoryTxt, type and operateType keep their defaults
     * in the copy, unlike setChapter.
     */
    public static Chapter clone(Chapter chapter) {
        if (null != chapter) {
            Chapter nC = new Chapter();
            nC.setBookId(chapter.getBookId());
            nC.setChapterId(chapter.getChapterId());
            nC.setPrice(chapter.getPrice());
            nC.setName(chapter.getName());
            nC.setVolume(chapter.getVolume());
            nC.setWordNums(chapter.getWordNums());
            nC.setVip(chapter.getVip());
            nC.setStatus(chapter.getStatus());
            nC.setActualPrice(chapter.getActualPrice());
            nC.setSequence(chapter.getSequence());
            nC.setPosition(chapter.getPosition());
            nC.setCreateTime(chapter.getCreateTime());
            return nC;
        }
        return null;
    }

    /**
     * -1 is the default for most numeric fields and marks a value that has not been set; the short
     * fields isVip and status use the same default.
     */
    private double actualPrice = -1;
    private int chapterId = -1;
    private int bookId = -1;
    private String href;
    private String name;
    private long downTime = -1;
    private int sequence = -1;
    private short isVip = -1;
    private String volume;
    private int wordNums = -1;
    private short status = -1;
    private double price = -1;
    private int position = -1;
    private long createTime = -1;
    //----------动态付费相关字段----------------
    private int dynamicPayType = 0;
    private String dynamicPayText;
    //----------奖励章节相关字段----------------
    private String coinRules;
    /**
     * Either CHAPTER_TYPE_NORMAL or CHAPTER_TYPE_FAN_WAI, as tested by isChapterFanWai; it is
     * separate from type, which takes the TYPE_* constants.
     */
    private int ctype = CHAPTER_TYPE_NORMAL;
    private String sideStoryTxt;//章后章节用于展示的文本，和name拼接起来就是展示的章节名称了
    //类型
    private int type = TYPE_NORMAL;
    /**
     * 1 marks a forced purchase, as tested by isForceBuy; 0 by default.
     */
    private int operateType = 0;

    public Chapter() {

    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public short getVip() {
        return isVip;
    }

    public void setVip(short vip) {
        isVip = vip;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getWordNums() {
        return wordNums;
    }

    public void setWordNums(int wordNums) {
        this.wordNums = wordNums;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDynamicPayType() {
        return dynamicPayType;
    }

    public void setDynamicPayType(int dynamicPayType) {
        this.dynamicPayType = dynamicPayType;
    }

    public String getDynamicPayText() {
        return dynamicPayText;
    }

    public void setDynamicPayText(String dynamicPayText) {
        this.dynamicPayText = dynamicPayText;
    }

    /**
     * Applies the static check to this chapter's own dynamicPayType.
     */
    public boolean hitDynamicPay() {
        return hitDynamicPay(dynamicPayType);
    }

    public int getCtype() {
        return ctype;
    }

    public String getSideStoryTxt() {
        return sideStoryTxt;
    }

    public void setSideStoryTxt(String sideStoryTxt) {
        this.sideStoryTxt = sideStoryTxt;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public boolean isChapterFanWai() {
        return ctype == CHAPTER_TYPE_FAN_WAI;
    }

    /**
     * Overwrites this object's fields from another chapter. Unlike clone, it also copies
     * coinRules, ctype, sideStoryTxt and operateType, but it leaves href, type, dynamicPayType and
     * dynamicPayText unchanged. A null argument throws NullPointerException.
     */
    public void setChapter(Chapter chapter) {
        this.bookId = chapter.bookId;
        this.chapterId = chapter.chapterId;
        this.name = chapter.name;
        this.downTime = chapter.downTime;
        this.sequence = chapter.sequence;
        this.isVip = chapter.isVip;
        this.volume = chapter.volume;
        this.wordNums = chapter.wordNums;
        this.status = chapter.status;
        this.price = chapter.price;
        this.position = chapter.position;
        this.actualPrice = chapter.actualPrice;
        this.createTime = chapter.createTime;
        this.coinRules = chapter.coinRules;
        this.ctype = chapter.ctype;
        this.sideStoryTxt = chapter.sideStoryTxt;
        this.operateType = chapter.operateType;
    }

    @Override
    @NonNull
    public String toString() {
        // href and type are not printed.
        return "Chapter{" +
                "chapterId=" + chapterId +
                ", name='" + name + '\'' +
                ", downTime=" + downTime +
                ", sequence=" + sequence +
                ", isVip=" + isVip +
                ", volume='" + volume + '\'' +
                ", wordNums=" + wordNums +
                ", status=" + status +
                ", price=" + price +
                ", position=" + position +
                ",actualPrice" + actualPrice +
                ",createTime" + createTime +
                ",dynamicPayType=" + dynamicPayType +
                ",dynamicPayText=" + dynamicPayText +
                ",coinRules=" + coinRules +
                ",ctype=" + ctype +
                ",sideStoryTxt=" + sideStoryTxt +
                ",operateType=" + operateType +
                '}';
    }

    public String getCoinRules() {
        return coinRules;
    }

    public void setCoinRules(String coinRules) {
        this.coinRules = coinRules;
    }

    /**
     * Parses coinRules anew on each call. A null or blank string yields an empty list, and a parse
     * exception is printed and also yields the empty list created first.
     */
    public List<CoinBean> getCoin() {
        List<CoinBean> coin = new ArrayList<>();
        if (coinRules == null || coinRules.trim().isEmpty()) {
            return coin;
        }

        try {
            coin = gson.fromJson(coinRules, new TypeToken<List<CoinBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coin;
    }

    public void setCoin(List<CoinBean> coinBeanList) {
        // A null or empty list is stored as "[]", not as null.
        coinRules = getCoinJson(coinBeanList);
    }

    /**
     * 判断coinRules跟coinBeanList是否相等
     */
    public boolean isCoinEquals(List<CoinBean> coinBeanList) {
        //两者都是空
        if (coinBeanList == null && (coinRules == null || TextUtils.equals(coinRules, "[]"))) {
            return true;
        }
        // Otherwise compares the JSON the list would serialize to with the stored string. An empty
        // list matches "[]" but not a null coinRules, and a null list against coinRules "" gives
        // "[]" versus "" and returns false. The result also depends on element order, since it is
        // a text comparison.
        return TextUtils.equals(getCoinJson(coinBeanList), coinRules);
    }

    private String getCoinJson(List<CoinBean> coinBeanList) {
        // Starts from "[]", so null, empty or unserializable input never produces null.
        String json = "[]";
        if (coinBeanList != null && !coinBeanList.isEmpty()) {
            try {
                json = gson.toJson(coinBeanList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 比较两个章节内容是否相同
     */
    public boolean isEqualsContent(Chapter anotherEntity) {
        // Unlike equals, this also requires the same type, status, name and dynamic-pay settings.
        // A chapter fetched again with a new name or pay state is therefore seen as changed even
        // though equals still matches.
        if (anotherEntity == null) {
            return false;
        }
        if (chapterId != anotherEntity.getChapterId()) {
            return false;
        }
        if (anotherEntity.bookId != bookId) {
            return false;
        }
        if (anotherEntity.getType() != type) {
            return false;
        }
        if (anotherEntity.status != status) {
            return false;
        }
        if (!TextUtils.equals(anotherEntity.getName(), name)) {
            return false;
        }
        // 动态付费相关
        if (anotherEntity.getDynamicPayType() != dynamicPayType) {
            return false;
        } else {
            // Maps both null and empty dynamicPayText to "", so the two count as the same value.
            if (!TextUtils.equals(TextUtils.isEmpty(anotherEntity.dynamicPayText)
                            ? "" : anotherEntity.dynamicPayText,
                    TextUtils.isEmpty(dynamicPayText) ? "" : dynamicPayText)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Identity is the pair of book and chapter ids alone: the same chapterId in two books differs,
     * and all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Chapter) {
            Chapter entity = (Chapter) obj;
            return bookId == entity.bookId && chapterId == entity.getChapterId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example bookId 10 and chapterId 3 give 31 * 10 + 3 = 313.
        return 31 * bookId + chapterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    //当前章节是否被强购
    public boolean isForceBuy() {
        return operateType == 1;
    }

    @Override
    public int compareTo(Chapter another) {
        // Ascending by sequence: comparing sequence 5 with 8 gives -3, so the chapter at 5 sorts
        // first. Unset sequences are -1 and sort before set ones.
        return this.sequence - another.getSequence();
    }

}
