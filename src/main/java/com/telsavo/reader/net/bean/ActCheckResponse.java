/*
 * Models a check response that carries a type string, up to five optional payloads each in its own
 * field, and an equity type code. The string constants equal the names of those payload fields, so
 * a type value such as "singleBag" can be matched to the field of the same name, here singleBag
 * holding an ActBookCheckPermissionBean. Payloads that are never set stay null, and equityType
 * stays 0.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ActCheckResponse implements Serializable {

    private static final long serialVersionUID = -8252691383277671253L;

    /** 新人礼包 */
    public static final String NEW_GIFT = "userRight";
    /** 推送提醒 */
    public static final String PUSH_REMIND = "pushRemind";
    /** 单书售卖书籍 */
    public static final String SINGLE_BAG = "singleBag";
    /** 推荐弹窗运营活动 */
    public static final String RECOMMEND_DIALOG = "recommendDialog";
    /** 纵横会员过期提醒 */
    public static final String ZH_VIP_EXPIRE = "newMemberExpire";


    /**
     * One named value for equityType; compare getEquityType() against this constant rather than
     * against the literal 1.
     */
    public static final int EQUITY_TYPE_QI_MAO = 1;

    private int equityType;
    private NewGiftData userRight;
    private PushRemindData pushRemind;
    private ActBookCheckPermissionBean singleBag;
    private OperationWindows recommendDialog;
    private ZHVipExpireData newMemberExpire;

    /**
     * Stored as given, with no check against the constants above, so an unknown or null type
     * leaves the caller to decide which payload, if any, to read.
     */
    private String type;

     public int getEquityType() {
         return equityType;
     }

    public NewGiftData getUserRight() {
        return userRight;
    }

    public PushRemindData getPushRemind() {
        return pushRemind;
    }

    public ActBookCheckPermissionBean getSingleBag() {
        return singleBag;
    }

    public OperationWindows getRecommendDialog() {
        return recommendDialog;
    }

    public ZHVipExpireData getNewMemberExpire() {
        return newMemberExpire;
    }

    public String getType() {
        return type;
    }

    public void setEquityType(int equityType) {
        this.equityType = equityType;
    }

    public void setNewMemberExpire(ZHVipExpireData newMemberExpire) {
        this.newMemberExpire = newMemberExpire;
    }

    public void setPushRemind(PushRemindData pushRemind) {
        this.pushRemind = pushRemind;
    }

    public void setRecommendDialog(OperationWindows recommendDialog) {
        this.recommendDialog = recommendDialog;
    }

    public void setSingleBag(ActBookCheckPermissionBean singleBag) {
        this.singleBag = singleBag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserRight(NewGiftData userRight) {
        this.userRight = userRight;
    }
}
