/*
 * A serializable container that groups three separately typed activity items delivered together.
 * Each field is just stored and returned, so any of them stays null when the data omits it, and
 * callers must check before use.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class ActCheckResponse implements Serializable {

    // 单本订阅福利礼包
    private ActBookCheckPermissionBean singleBag;
    // 主界面礼包推荐弹窗
    private OperationWindows recommendDialog;
    // 主界面活动入口
    private OperationIcon activityIcon;

    public ActBookCheckPermissionBean getSingleBag() {
        return singleBag;
    }

    public void setSingleBag(ActBookCheckPermissionBean singleBag) {
        this.singleBag = singleBag;
    }

    public OperationWindows getRecommendDialog() {
        return recommendDialog;
    }

    public void setRecommendDialog(OperationWindows recommendDialog) {
        this.recommendDialog = recommendDialog;
    }

    public OperationIcon getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(OperationIcon activityIcon) {
        this.activityIcon = activityIcon;
    }
}
