/*
 * Holds one card's fields as bound from JSON by Gson, with plain getters and setters and no logic
 * of its own. Fields tagged @SerializedName read lowercase or snake_case keys such as "cardid" and
 * "strategy_id", and the rest read keys equal to the field name, such as "cardName" and "body".
 * Any key missing from the JSON leaves its field at the default: null for strings and 0 for ints.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.annotations.SerializedName;

public class CardBean {
    @SerializedName("cardid")
    private String cardId;
    @SerializedName("cardkey")
    private String cardKey;
    private String cardName;
    @SerializedName("strategy_id")
    private String strategyId;
    @SerializedName("log_id")
    private String logId;
    @SerializedName("exp_id")
    private String expId;
    /**
     * body is a String, so the "body" value must itself be a JSON string; an object there makes
     * Gson fail the parse.
     */
    private String body;
    /**
     * Gson's int read accepts 2 or 2.0 but rejects 2.5 or "two", which fails the whole parse.
     */
    @SerializedName("pageindex")
    private int pageIndex;
    /**
     * The explicit 0 equals the int default. Gson builds the object through the implicit no-arg
     * constructor, so this initialiser runs first, and a "startIndex" key in the JSON then
     * overwrites it.
     */
    private int startIndex = 0;

    private String chUniqueCharId;

    private int feed;
    private String pageId;
    private String bck;
    private int refreshType;

    public String getBck() {
        return bck;
    }

    public String getBody() {
        return body;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardKey() {
        return cardKey;
    }

    public String getCardName() {
        return cardName;
    }

    public String getChUniqueCharId() {
        return chUniqueCharId;
    }

    public String getExpId() {
        return expId;
    }

    public int getFeed() {
        return feed;
    }

    public String getLogId() {
        return logId;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setBck(String bck) {
        this.bck = bck;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardKey(String cardKey) {
        this.cardKey = cardKey;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setChUniqueCharId(String chUniqueCharId) {
        this.chUniqueCharId = chUniqueCharId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

}
