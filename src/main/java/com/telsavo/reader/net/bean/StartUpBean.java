/*
 * Carries startup configuration: an image, link and action with sp-prefixed names, red-packet
 * polling time, a page-jump JSON string, hotfix and ad beans, a shelf background image, experiment
 * and variable ids, and a nested SwitchControl of toggles and limits. Accessors are partial: some
 * fields have only a getter, spThreadId has only a setter, and spBookId, spLinkUrl and spForumId
 * have none, so only toString reads them. Gson annotations map the experiment and variable ids to
 * snake_case JSON keys.
 */
package com.telsavo.reader.net.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartUpBean implements Serializable {

    private static final long serialVersionUID = -2220721806749553720L;

    private String spImgUrl;//  图片url 
    private int spBookId;//  跳转书及Id
    private String spLinkUrl;//  图片连接
    private String forumSearchKeywords;//  论坛搜索关键词   
    private long spForumId;
    private long spThreadId;
    /**
     * spAction is stored without a range check, so a value outside the listed ones passes through
     * to whatever dispatches on it.
     */
    private int spAction; //0 跳纵横网页 1跳纵横论坛单个详情 2跳纵横论坛单个书详情   3跳转落地页 4跳转书籍信息详情 5跳转书籍列表
    private int redPacketPollingTime;//红包轮询时间
    /**
     * Kept as an unparsed String, so parsing is left to callers; toString prints it without the
     * quotes it puts around the other strings.
     */
    private String pageJumpInfo; //跳转页面json
    /**
     * apiHotfix is public with a getter and no setter, so it is assigned directly.
     */
    public HotfixBean apiHotfix;
    private SwitchControl switchControl;
    private String bookShelfBackGroundImg;
    /**
     * Gson reads the JSON key experiment_id into this field, so the Java name can change freely,
     * but editing the annotation string changes which key is read.
     */
    @SerializedName("experiment_id")
    private long experimentId;
    @SerializedName("experiment_user_group_id")
    private long experimentUserGroupId;
    @SerializedName("variable_id")
    private long variableId;
    private AdsBean ads;
    /**
     * globalBlack and btnTxt have getters only, and nothing in this class assigns them.
     */
    private int globalBlack;
    private String btnTxt;//开屏页广告区域文字

    public AdsBean getAds() {
        return ads;
    }

    public String getBookShelfBackGroundImg() {
        return bookShelfBackGroundImg;
    }

    public HotfixBean getApiHotfix() {
        return apiHotfix;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public long getExperimentUserGroupId() {
        return experimentUserGroupId;
    }

    public int getRedPacketPollingTime() {
        return redPacketPollingTime;
    }

    public String getPageJumpInfo() {
        return pageJumpInfo;
    }

    public String getForumSearchKeywords() {
        return forumSearchKeywords;
    }

    public int getSpAction() {
        return spAction;
    }

    public String getSpImgUrl() {
        return spImgUrl;
    }

    public SwitchControl getSwitchControl() {
        return switchControl;
    }

    public long getVariableId() {
        return variableId;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    public void setBookShelfBackGroundImg(String bookShelfBackGroundImg) {
        this.bookShelfBackGroundImg = bookShelfBackGroundImg;
    }

    public void setPageJumpInfo(String pageJumpInfo) {
        this.pageJumpInfo = pageJumpInfo;
    }

    public void setSpAction(int spAction) {
        this.spAction = spAction;
    }

    public void setSpThreadId(long spThreadId) {
        this.spThreadId = spThreadId;
    }

    public void setSwitchControl(SwitchControl switchControl) {
        this.switchControl = switchControl;
    }

    public int getGlobalBlack() {
        return globalBlack;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    /**
     * Being static nested, it can exist without a StartUpBean. It implements Serializable itself
     * because serializing a StartUpBean writes this object too, and a non-serializable member
     * would throw NotSerializableException.
     */
    public static class SwitchControl implements Serializable {
        public static final int LAST_PAGE_CLOSED = 1;
        /**
         * These int switches are stored without checks, so values beyond those in the notes pass
         * through unchanged.
         */
        private int hasnd; // -1:gone 0:show,订单详情中的快递显示状态
        private long chapterIssueTimeLimit; // 是否能够浏览章节发送时间
        private long exposureTime; //文章曝光隐私保护时间
        private int teenagerRemindSwitch; // 防沉迷提示模式 1打开 0关闭
        private int closeLastPage;// 最底部灰显（1）、虚线（0）
        private int threadContentMaxLength;// 编辑帖内容字符限制
        private int threadContentReplyMaxLength;// 回复帖内容字符限制
        /**
         * passwdSwitch has a getter but no setter here.
         */
        private int passwdSwitch;//文档加密开关，1开，0关


        public long getChapterIssueTimeLimit() {
            return chapterIssueTimeLimit;
        }

        public int getCloseLastPage() {
            return closeLastPage;
        }

        public long getExposureTime() {
            return exposureTime;
        }

        public int getHasnd() {
            return hasnd;
        }

        public int getTeenagerRemindSwitch() {
            return teenagerRemindSwitch;
        }

        public int getThreadContentMaxLength() {
            return threadContentMaxLength;
        }

        public int getThreadContentReplyMaxLength() {
            return threadContentReplyMaxLength;
        }

        public int getPasswdSwitch() {
            return passwdSwitch;
        }

        public void setChapterIssueTimeLimit(long chapterIssueTimeLimit) {
            this.chapterIssueTimeLimit = chapterIssueTimeLimit;
        }

        public void setCloseLastPage(int closeLastPage) {
            this.closeLastPage = closeLastPage;
        }

        public void setExposureTime(long exposureTime) {
            this.exposureTime = exposureTime;
        }

        public void setHasnd(int hasnd) {
            this.hasnd = hasnd;
        }

        public void setTeenagerRemindSwitch(int teenagerRemindSwitch) {
            this.teenagerRemindSwitch = teenagerRemindSwitch;
        }

        public void setThreadContentMaxLength(int threadContentMaxLength) {
            this.threadContentMaxLength = threadContentMaxLength;
        }

        public void setThreadContentReplyMaxLength(int threadContentReplyMaxLength) {
            this.threadContentReplyMaxLength = threadContentReplyMaxLength;
        }

        /**
         * Lists only passwdSwitch and teenagerRemindSwitch; hasnd, the time limits, closeLastPage
         * and the length limits are left out.
         */
        @NonNull
        @Override
        public String toString() {
            return "SwitchControl{" +
                    "passwdSwitch=" + passwdSwitch +
                    "teenagerRemindSwitch=" + teenagerRemindSwitch +
                    '}';
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "StartUpBean{" +
                "spImgUrl='" + spImgUrl + '\'' +
                ", spBookId=" + spBookId +
                ", spLinkUrl='" + spLinkUrl + '\'' +
                ", forumSearchKeywords='" + forumSearchKeywords + '\'' +
                ", spForumId=" + spForumId +
                ", spThreadId=" + spThreadId +
                ", spAction=" + spAction +
                ", pageJumpInfo=" + pageJumpInfo +
                ", switchControl=" + (switchControl == null ? "" : switchControl.toString()) +
                '}';
    }
}
