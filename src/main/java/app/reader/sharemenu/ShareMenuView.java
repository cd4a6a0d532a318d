/*
 * View contract for the reader's share menu dialog; the presenter calls these methods to switch
 * panels.
 */
package app.reader.sharemenu;

import app.ui.dialog.list.DialogListView;

/**
 * 功能：阅读页分享菜单视图接口。
 * <p/>
 * 作用：定义阅读页分享菜单页面对外提供的界面操作能力。
 */
public interface ShareMenuView extends DialogListView {
    void showDefaultPanel();
    void showAutoBuyPanel();
    void showPurchasePanel();
    void showSharePanel();
    void onReportClick();
    void onRewardClick();
}
