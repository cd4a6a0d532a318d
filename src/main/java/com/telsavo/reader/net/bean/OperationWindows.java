/*
 * Serializable holder for one popup entry. It keeps button text, a cancel URL, several image
 * strings, a list of PopupBookData items, jump and operate URLs, pop, target and task ids, type
 * codes, a repeat flag and a uniqueId. There is no logic. Each field has a getter and setter
 * except the three experiment ids, which have getters only and are mapped from snake_case JSON
 * keys by Gson annotations.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 运营弹窗
 */
public class OperationWindows implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 553130696397354495L;

    private String buttonMsg;
    private String cancelUrl;

    private String claimAllImg;

    /**
     * Held as a long rather than a boolean, and this class defines no meaning for its values.
     */
    private long hasButton;
    private String imageUrl;
    /**
     * Null until set. setItemList stores the caller's list itself, so later changes to that list
     * show through getItemList.
     */
    private List<PopupBookData> itemList;
    private String pageJumpInfo;
    /**
     * popId and taskId are longs while targetId is an int, so moving a long id into targetId needs
     * a narrowing cast.
     */
    private long popId;
    /**
     * popType and triggerType are int codes that this class does not interpret; both read 0 when
     * absent.
     */
    private int popType;
    /**
     * Reads false when never set.
     */
    private boolean repeat;
    private String shownUrl;
    private int targetId;
    private long taskId;
    private String taskName;
    private int triggerType;
    private String uniqueId;

    private String lotteryCoverImg;
    private String operateUrl;

    private String readNowImg;

    /**
     * Each of the three experiment ids reads 0 if its key is missing from the JSON.
     */
    @SerializedName("experiment_id")
    private long experimentId;
    @SerializedName("experiment_user_group_id")
    private long experimentUserGroupId;
    @SerializedName("variable_id")
    private long variableId;

    public String getButtonMsg() {
        return buttonMsg;
    }

    public void setButtonMsg(String buttonMsg) {
        this.buttonMsg = buttonMsg;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public long getHasButton() {
        return hasButton;
    }

    public void setHasButton(long hasButton) {
        this.hasButton = hasButton;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<PopupBookData> getItemList() {
        return itemList;
    }

    public void setItemList(List<PopupBookData> itemList) {
        this.itemList = itemList;
    }

    public String getPageJumpInfo() {
        return pageJumpInfo;
    }

    public void setPageJumpInfo(String pageJumpInfo) {
        this.pageJumpInfo = pageJumpInfo;
    }

    public long getPopId() {
        return popId;
    }

    public void setPopId(long popId) {
        this.popId = popId;
    }

    public int getPopType() {
        return popType;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getShownUrl() {
        return shownUrl;
    }

    public void setShownUrl(String shownUrl) {
        this.shownUrl = shownUrl;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getClaimAllImg() {
        return claimAllImg;
    }

    public void setClaimAllImg(String claimAllImg) {
        this.claimAllImg = claimAllImg;
    }

    public String getLotteryCoverImg() {
        return lotteryCoverImg;
    }

    public void setLotteryCoverImg(String lotteryCoverImg) {
        this.lotteryCoverImg = lotteryCoverImg;
    }

    public String getOperateUrl() {
        return operateUrl;
    }

    public void setOperateUrl(String operateUrl) {
        this.operateUrl = operateUrl;
    }

    public String getReadNowImg() {
        return readNowImg;
    }

    public void setReadNowImg(String readNowImg) {
        this.readNowImg = readNowImg;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public long getExperimentUserGroupId() {
        return experimentUserGroupId;
    }

    public long getVariableId() {
        return variableId;
    }
}
