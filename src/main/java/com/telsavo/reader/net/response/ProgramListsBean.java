/*
 * Holds one page of programme items together with a page number and a total count. Nothing checks
 * that itemList's size matches totalCount or relates to pageNum, and itemList stays null until it
 * is set. Each item stores raw file sizes and a raw duration. Beside them sit separate float
 * fields for megabytes, minutes and hours, and callers must fill those in themselves because
 * nothing here computes them.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of programme items. This class and ProgramChapterInfo both implement Serializable,
 * so Java serialization of this bean also covers the items in itemList.
 */
public class ProgramListsBean implements Serializable {
    private int pageNum;
    private int totalCount;
    /**
     * The getter and setter hand over this same list reference without copying. A change made to
     * the list through either side is seen by every holder of the list.
     */
    private List<ProgramChapterInfo> itemList;

    /**
     * A non-static inner class, so each instance keeps an implicit reference to an enclosing
     * ProgramListsBean. Creating one needs an outer instance, as in outer.new
     * ProgramChapterInfo(). Java-serializing an item also writes out that enclosing bean, which
     * works only because the outer class is Serializable too.
     */
    public class ProgramChapterInfo implements Serializable {

        private long id;
        private long fmRadioId;
        /**
         * radioId is a String while fmRadioId is a long. The class never converts one into the
         * other, so the two can disagree if set from different sources.
         */
        private String radioId;
        private long itemId;
        private String name;
        private String brief;
        /**
         * The raw duration. durationMinute and durationHour are separate floats that are not
         * computed from this value, so after changing duration a caller must reset them as well.
         */
        private long duration;
        private long itemCreateDate;
        private long createTime;
        private String coverBig;
        private String coverThumb;
        private String downloadUrlHigh;
        private String downloadUrlLow;
        /**
         * fileSizeHighMB and fileSizeLowMB are independent floats, not derived from these long
         * byte fields. Set the raw and MB forms together to keep them in step.
         */
        private long fileSizeHigh;
        private long fileSizeLow;
        private String lrcUrl;
        /**
         * Stored as given. Nothing here reorders itemList by this value, so a list sorted by it
         * must be sorted by the caller.
         */
        private int sort;
        private int state; //0章节被删除，1未购买，2已购买，意义不大，直接取登陆的byuStatus
        private float fileSizeHighMB;//MB
        private float fileSizeLowMB;//MB
        private float durationMinute;
        private float durationHour;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getFmRadioId() {
            return fmRadioId;
        }

        public void setFmRadioId(long fmRadioId) {
            this.fmRadioId = fmRadioId;
        }

        public String getRadioId() {
            return radioId;
        }

        public void setRadioId(String radioId) {
            this.radioId = radioId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getItemCreateDate() {
            return itemCreateDate;
        }

        public void setItemCreateDate(long itemCreateDate) {
            this.itemCreateDate = itemCreateDate;
        }

        public String getCoverBig() {
            return coverBig;
        }

        public void setCoverBig(String coverBig) {
            this.coverBig = coverBig;
        }

        public String getCoverThumb() {
            return coverThumb;
        }

        public void setCoverThumb(String coverThumb) {
            this.coverThumb = coverThumb;
        }

        public String getDownloadUrlHigh() {
            return downloadUrlHigh;
        }

        public void setDownloadUrlHigh(String downloadUrlHigh) {
            this.downloadUrlHigh = downloadUrlHigh;
        }

        public String getDownloadUrlLow() {
            return downloadUrlLow;
        }

        public void setDownloadUrlLow(String downloadUrlLow) {
            this.downloadUrlLow = downloadUrlLow;
        }

        public long getFileSizeHigh() {
            return fileSizeHigh;
        }

        public void setFileSizeHigh(long fileSizeHigh) {
            this.fileSizeHigh = fileSizeHigh;
        }

        public long getFileSizeLow() {
            return fileSizeLow;
        }

        public void setFileSizeLow(long fileSizeLow) {
            this.fileSizeLow = fileSizeLow;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getLrcUrl() {
            return lrcUrl;
        }

        public void setLrcUrl(String lrcUrl) {
            this.lrcUrl = lrcUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public float getFileSizeHighMB() {
            return fileSizeHighMB;
        }

        public void setFileSizeHighMB(float fileSizeHighMB) {
            this.fileSizeHighMB = fileSizeHighMB;
        }

        public float getFileSizeLowMB() {
            return fileSizeLowMB;
        }

        public void setFileSizeLowMB(float fileSizeLowMB) {
            this.fileSizeLowMB = fileSizeLowMB;
        }

        public float getDurationMinute() {
            return durationMinute;
        }

        public void setDurationMinute(float durationMinute) {
            this.durationMinute = durationMinute;
        }

        public float getDurationHour() {
            return durationHour;
        }

        public void setDurationHour(float durationHour) {
            this.durationHour = durationHour;
        }
    }

    /**
     * Accepts any int, including zero or negative values. There is no check against totalCount.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ProgramChapterInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ProgramChapterInfo> itemList) {
        this.itemList = itemList;
    }
}
