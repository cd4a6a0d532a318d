/*
 * Models a reply about a chapter's latest comment: the chapter id, a comment total, a sticky flag,
 * a result code, a red-packet tab value, one comment thread and one recommended book. The thread
 * and the book are static nested classes, so each can be built and parsed on its own without an
 * outer instance. Every member is a plain field with accessors, and nothing here computes or
 * checks values. Lists and arrays are handed out as stored, not copied.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class ChapterLastCommentBean {

    //0：普通 1：置顶
    private int appCommentsSticky;
    /**
     * A long here, while AggrRecommendBook.bookId is an int, so do not assume the two ids share a
     * type when comparing or storing them.
     */
    private long chapterId;
    private int total;
    private ThreadBean thread;
    private AggrRecommendBook aggrRecommendBook;
    /**
     * Result code of the reply; this class defines no constants for its values.
     */
    private int code;

    /**
     * Has a getter but no setter, like aggrRecommendBook. It holds the parsed value, or 0 when the
     * reply had none.
     */
    private int redPacketTab;

    public AggrRecommendBook getAggrRecommendBook() {
        return aggrRecommendBook;
    }

    public int getAppCommentsSticky() {
        return appCommentsSticky;
    }

    public long getChapterId() {
        return chapterId;
    }

    public int getCode() {
        return code;
    }

    public int getRedPacketTab() {
        return redPacketTab;
    }

    public ThreadBean getThread() {
        return thread;
    }

    public int getTotal() {
        return total;
    }

    public void setAppCommentsSticky(int appCommentsSticky) {
        this.appCommentsSticky = appCommentsSticky;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setThread(ThreadBean thread) {
        this.thread = thread;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested holder for one recommended book. It carries an int bookId and, separately, the
     * String chUniqueCharId.
     */
    public static class AggrRecommendBook {

        private int bookId;
        /**
         * Field-based parsers such as Gson map this field by its name, isCH, even though the
         * accessors are isCH() and setCH(). Renaming the field changes the JSON key it expects,
         * even if the accessors stay the same.
         */
        private boolean isCH;
        private String bookName;
        private int serialStatus;
        private String coverUrl;
        private String authorName;
        private String desc;
        private String chUniqueCharId;
        private String sourceType;
        private int totalWord;

        public String getAuthorName() {
            return authorName;
        }

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getChUniqueCharId() {
            return chUniqueCharId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDesc() {
            return desc;
        }

        public int getSerialStatus() {
            return serialStatus;
        }

        public String getSourceType() {
            return sourceType;
        }

        public int getTotalWord() {
            return totalWord;
        }

        public boolean isCH() {
            return isCH;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setCH(boolean CH) {
            isCH = CH;
        }

        public void setChUniqueCharId(String chUniqueCharId) {
            this.chUniqueCharId = chUniqueCharId;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setSerialStatus(int serialStatus) {
            this.serialStatus = serialStatus;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public void setTotalWord(int totalWord) {
            this.totalWord = totalWord;
        }
    }

    /**
     * Static nested holder for one comment thread. Its ids and counts are longs, so large totals
     * do not overflow an int.
     */
    public static class ThreadBean {

        private long id;
        private String nickName;
        private int opStatus;
        private long userId;
        /**
         * Upvote and upvoteNum are separate longs, so setting one leaves the other unchanged.
         */
        private long upvote;
        private long postNum;
        private String userImgUrl;
        private long forumId;
        private long refThreadId;
        private String content;
        private int authorStatus;
        private String[] mentionedNickNames;
        private long upvoteNum;
        private List<AppForumTrend> forumsTrends;
        private List<String> imageUrlList;

        private String title;

        public int getAuthorStatus() {
            return authorStatus;
        }

        public String getContent() {
            return content;
        }

        public long getForumId() {
            return forumId;
        }

        /**
         * Returns the stored list itself, not a copy. It is null when the reply had no trends, so
         * check it before iterating.
         */
        public List<AppForumTrend> getForumsTrends() {
            return forumsTrends;
        }

        public long getId() {
            return id;
        }

        /**
         * Works like getForumsTrends: it returns the stored list, which may be null.
         */
        public List<String> getImageUrlList() {
            return imageUrlList;
        }

        /**
         * Returns the same array the bean holds, so writing into the returned array changes this
         * bean.
         */
        public String[] getMentionedNickNames() {
            return mentionedNickNames;
        }

        public String getNickName() {
            return nickName;
        }

        public int getOpStatus() {
            return opStatus;
        }

        public long getPostNum() {
            return postNum;
        }

        public long getRefThreadId() {
            return refThreadId;
        }

        public String getTitle() {
            return title;
        }

        public long getUpvote() {
            return upvote;
        }

        public long getUpvoteNum() {
            return upvoteNum;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserImgUrl() {
            return userImgUrl;
        }

        public void setAuthorStatus(int authorStatus) {
            this.authorStatus = authorStatus;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setForumId(long forumId) {
            this.forumId = forumId;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImageUrlList(List<String> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        /**
         * Keeps the caller's array itself, so later changes to that array show up in the bean.
         */
        public void setMentionedNickNames(String[] mentionedNickNames) {
            this.mentionedNickNames = mentionedNickNames;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOpStatus(int opStatus) {
            this.opStatus = opStatus;
        }

        public void setPostNum(long postNum) {
            this.postNum = postNum;
        }

        public void setRefThreadId(long refThreadId) {
            this.refThreadId = refThreadId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpvote(long upvote) {
            this.upvote = upvote;
        }

        public void setUpvoteNum(long upvoteNum) {
            this.upvoteNum = upvoteNum;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserImgUrl(String userImgUrl) {
            this.userImgUrl = userImgUrl;
        }
    }
}
