/*
 * Mutable holder of shelf page values that ShelfComponentHub passes to each component's
 * onStateChanged. Most setters simply write a public field of the same name, which components may
 * also read directly.
 */
package app.shelf.home;

import com.telsavo.reader.net.bean.OperationIcon;
import com.telsavo.reader.net.bean.ToSignTaskBean;

public class ShelfState {

    public boolean redDot;

    /**
     * This is the only field with an explicit initializer; every other field starts at Java's
     * default of false, 0 or null.
     */
    public boolean isClaimed = false;

    public int score;

    /**
     * ShelfFloatPresenter loads this icon's image only when iconReady is true and the icon's
     * unique id differs from the one the user last closed.
     */
    public OperationIcon operationIcon;

    public ToSignTaskBean signTask;

    public int signDays;

    public boolean taskDone;

    public boolean showIcon;

    /**
     * While this is false, ShelfFloatPresenter leaves its current icon and its visibility
     * unchanged.
     */
    public boolean iconReady;

    public boolean dismissed;

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Read through getPendingCount and written only through setPendingCount within this class.
     */
    public int pendingCount;

    public int getPendingCount() {
        return pendingCount;
    }

    public int getScore() {
        return score;
    }

    public OperationIcon getOperationIcon() {
        return operationIcon;
    }

    public ToSignTaskBean getSignTask() {
        return signTask;
    }

    public int getSignDays() {
        return signDays;
    }

    public boolean isTaskDone() {
        return taskDone;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public boolean isClaimed() {
        return isClaimed;
    }

    public boolean isIconReady() {
        return iconReady;
    }

    public boolean isRedDot() {
        return redDot;
    }

    public void setClaimed(boolean claimed) {
        isClaimed = claimed;
    }

    public void setOperationIcon(OperationIcon operationIcon) {
        this.operationIcon = operationIcon;
    }

    public void setTaskDone(boolean taskDone) {
        this.taskDone = taskDone;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSignTask(ToSignTaskBean signTask) {
        this.signTask = signTask;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setLoading(boolean loading) {
    }

    public void setRetryCount(int retryCount) {
    }

    public void setIconReady(boolean iconReady) {
        this.iconReady = iconReady;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }
}
