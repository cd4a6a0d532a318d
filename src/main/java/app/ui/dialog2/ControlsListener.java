/*
 * Callback contract for five on/off flags and three actions: each flag method receives the new
 * checked state, each action takes no arguments.
 */
package app.ui.dialog2;

/**
 * 一系列事件的回调方法
 */
public interface ControlsListener {

    void onFlagOneChanged(boolean checked);

    void onActionOne();

    void onActionTwo();

    void onFlagTwoChanged(boolean checked);

    void onActionThree();

    void onFlagThreeChanged(boolean checked);

    void onFlagFourChanged(boolean checked);

    void onFlagFiveChanged(boolean checked);

}
