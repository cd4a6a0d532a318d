/*
 * Callback set for the thread "more" menu, one method per entry; each boolean passes that entry's
 * state at the moment it was tapped.
 */
package com.telsavo.reader.module.circle.dialog;

/**
 * 帖子“更多”菜单的回调，见 ThreadMenuDialogHelper。带 boolean 的项传入该项当前的状态（如已收藏）。
 */
public interface CommentActionListener {

    void onDeleteClick();

    void onCopyClick();

    void onRecommendClick(boolean recommended);

    void onStickyClick(boolean sticked);

    void onForbidClick(boolean forbidden);

    void onLockClick(boolean locked);

    void onFavoriteClick(boolean favorite);

    void onReportClick();
}
