/*
 * Callback contract with five no-argument actions and one flag change carrying the new checked
 * state.
 */
package app.ui.dialog2;

/**
 * 一系列回调
 */
public interface PanelCallback {

    void onActionOne();

    void onActionTwo();

    void onActionThree();

    void onActionFour();

    void onFlagChanged(boolean checked);

    void onActionFive();

}
