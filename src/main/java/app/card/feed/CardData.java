/*
 * Carries one feed card: a generic payload, its id and page, layout hints, a load status and
 * optional CardExtendInfo. CardDispatcher.buildCard fills the id, data, page, recommend flag and
 * feed params, then a parser looked up by the id expands the card. CardViewHolder.onBind reads the
 * padding and margin hints, CardModule.applyBackground reads the background flags, and
 * CardModule.bindState reads the status. Being Serializable, a card reaches each module's
 * onViewCreated inside a Bundle under KEY.
 */
package app.card.feed;

import com.telsavo.reader.ui.card.bean.FeedParamsBean;

import java.io.Serializable;

/**
 * 卡片数据
 *
 */
public class CardData<T> implements Serializable {

    /**
     * Bundle key under which CardViewHolder.createOrUpdateModule hands this card to
     * CardModule.onViewCreated. The field is a mutable static, so reassigning it changes the key
     * for every later bind.
     */
    public static String KEY = "module_data";

    /**
     * Identification
     */
    private String id;

    /**
     * 数据
     */
    private T data;

    /**
     * 异常提示文字
     */
    private String errTips;

    /**
     * 数据刷新的状态  默认刷新成功
     */
    private int statusToUpdated = 0;

    /**
     * -1 means unset. CardViewHolder.onBind applies marginBottom only when it is not -1, and then
     * replaces the root view's layout params with ones that carry just that bottom margin.
     */
    private int marginTop = -1;
    private int marginBottom = -1;

    /**
     * -1 means unset. onBind applies each padding only when it is not -1 and differs from the root
     * view's current padding. For a card whose extend index is 0, the top padding becomes
     * Dimens.spaceTiny instead; for example, paddingTop 24 on the first card still yields
     * spaceTiny.
     */
    private int paddingTop = -1;
    private int paddingBottom = -1;

    private String pageId;

    /**
     * Filled from CardWrapperBean.isCH() in CardDispatcher.buildCard.
     */
    private boolean isRecommendSite;

    private String chUniqueCharId;

    /**
     * Load position, set only through the int constructor and never changed afterwards.
     * buildCardList passes computePosition's result, so with a counter that starts at -1 the first
     * card gets 0.
     */
    private int cardDataPosition;

    /**
     * Background choice for applyBackground, which checks bgTop, bgAll, bgBottom and then
     * bgTransparent, and uses the first one that is true. When none is set, the center background
     * is used.
     */
    private boolean bgAll;

    private boolean bgTop;

    private boolean bgBottom;

    private boolean bgTransparent;

    private FeedParamsBean feedParamsBean;

    private CardExtendInfo cardExtendInfo;//额外信息

    public CardData() {
    }

    /**
     * For cards whose extend info is known up front; id, data and load position keep their
     * defaults.
     */
    public CardData(CardExtendInfo info) {
        this.cardExtendInfo = info;
    }

    public CardData(int loadPosition) {
        this.cardDataPosition = loadPosition;
    }

    public CardExtendInfo getCardExtendInfo() {
        return cardExtendInfo;
    }

    public FeedParamsBean getFeedParamsBean() {
        return feedParamsBean;
    }

    public String getId() {
        return id;
    }

    public T getData() {
        return data;
    }

    /**
     * 0 by default. bindState handles 0 (bind), 1 (error), 2 (hide), 3 (loading), 4 (loaded) and 5
     * (disabled); any other value triggers only the leading onLoaded.
     */
    public int getStatusToUpdated() {
        return statusToUpdated;
    }

    public String getErrTips() {
        return errTips;
    }

    public void setFeedParamsBean(FeedParamsBean feedParamsBean) {
        this.feedParamsBean = feedParamsBean;
    }

    public void setCardExtendInfo(CardExtendInfo cardExtendInfo) {
        this.cardExtendInfo = cardExtendInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatusToUpdated(int statusToUpdated) {
        this.statusToUpdated = statusToUpdated;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setErrTips(String errTips) {
        this.errTips = errTips;
    }

    /**
     * Marks the card as failed with status 1. bindState then shows the view and passes these tips
     * to onError, or a default message when they are null or empty.
     */
    public void setLoadStatusErr(String errTips){
        setStatusToUpdated(1);
        setErrTips(errTips);
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean isRecommendSite() {
        return isRecommendSite;
    }

    public void setRecommendSite(boolean recommendSite) {
        isRecommendSite = recommendSite;
    }

    public void setChUniqueCharId(String chUniqueCharId) {
        this.chUniqueCharId = chUniqueCharId;
    }

    public String getChUniqueCharId() {
        return chUniqueCharId;
    }

    public int getCardDataPosition() {
        return cardDataPosition;
    }


    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public boolean isBgAll() {
        return bgAll;
    }

    public void setBgAll(boolean bgAll) {
        this.bgAll = bgAll;
    }

    public boolean isBgTop() {
        return bgTop;
    }

    public void setBgTop(boolean bgTop) {
        this.bgTop = bgTop;
    }

    public boolean isBgBottom() {
        return bgBottom;
    }

    public void setBgBottom(boolean bgBottom) {
        this.bgBottom = bgBottom;
    }

    public boolean isBgTransparent() {
        return bgTransparent;
    }

    public void setBgTransparent(boolean bgTransparent) {
        this.bgTransparent = bgTransparent;
    }

    /**
     * 卡片数据附加信息
     */
    public static class CardExtendInfo {
        public String key;//卡片标识
        public int position;//同一卡片数据类型的位置
        public String tag;
        public Integer type; //加载数据的类型
        public int index;//卡片在整个页面的位置
        public int count;//需要获取的数据数量
        public Integer offset; //偏移
        /**
         * limit, pageSize and offset are boxed, so null can mean unset; unboxing a null one into
         * an int throws NullPointerException.
         */
        public Integer limit;
        public Integer pageSize;
        public Boolean flag;
        public String label;
        public String title;//卡片标题
        /**
         * Matched by CardDataList.filterCards and read by CardModule.reportExposure and
         * reportClick, which both skip the report when this is null.
         */
        public Identification filter;
        public FeedParamsBean feedParams;
        /**
         * Public and without an accessor; getKey and getPageId read key, not this field.
         */
        public String cardKey;
        public String rankType;
        /**
         * Set by notifyChanged; true for recommend-site cards, whose book items animate.
         */
        public boolean animateEnable;

        /**
         * onIndexChanged does nothing in this class.
         */
        public void notifyChanged(boolean animated) {
            this.animateEnable = animated;
        }

        /**
         * Has an empty body, and setIndex does not call it, so changing the index fires nothing
         * here.
         */
        public void onIndexChanged(int index) {
        }
        public void setPosition(int position) {
            this.position = position;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setFlag(Boolean flag) {
            this.flag = flag;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLimit(Integer limit) {
            this.limit = limit;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setFeedParams(FeedParamsBean feedParams) {
            this.feedParams = feedParams;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setFilter(Identification filter) {
            this.filter = filter;
        }

        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getPosition() {
            return position;
        }

        public String getTag() {
            return tag;
        }

        public Integer getType() {
            return type;
        }

        public Boolean getFlag() {
            return flag;
        }

        public String getLabel() {
            return label;
        }

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public Integer getLimit() {
            return limit;
        }

        public int getCount() {
            return count;
        }

        public FeedParamsBean getFeedParams() {
            return feedParams;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public Identification getFilter() {
            return filter;
        }

        public Integer getOffset() {
            return offset;
        }

        public String getKey() {
            return key;
        }

        /**
         * key holds the page id (see BaseCardParser.createCardExtend).
         */
        public String getPageId() {
            return key;
        }

        /**
         * Returns the same field as getFilter. Likewise getCardType returns label and getModuleId
         * returns index, so a write under either name changes both.
         */
        public Identification getIdentification() {
            return filter;
        }

        public String getCardType() {
            return label;
        }

        public int getModuleId() {
            return index;
        }
    }
}
