/*
 * Builds the "more" menu on the thread detail page and sends the tapped row to a listener.
 * showThreadMenu fills two lists in step, one of labels and one of action codes. A row position in
 * the dialog therefore maps straight to an action code. The click callback then calls the matching
 * CommentActionListener method, passing the current flag for that action so the listener knows
 * which way to toggle.
 */
package com.telsavo.reader.module.circle.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.util4.DialogUtils;

/**
 * 帖子详情页标题栏的“更多”菜单。menuType：100 圈主看他人的帖子，101 圈主看 sticky 为 2 的帖子（不可改置顶），
 * 104 圈主看自己的帖子，102 自己的帖子，103 他人的帖子（含未登录）。
 * 圈主可推荐、置顶、锁帖、删除，看他人的帖子时还可禁言；普通用户可删除自己的帖子、举报他人的帖子。
 */
public class ThreadMenuDialogHelper {

    /**
     * Codes held in the actions list. They only need to differ from one another, because the
     * switch matches them by value and never uses them as positions.
     */
    private static final int ACTION_FAVORITE = 0;
    private static final int ACTION_COPY = 1;
    private static final int ACTION_RECOMMEND = 2;
    private static final int ACTION_STICKY = 3;
    private static final int ACTION_LOCK = 4;
    private static final int ACTION_FORBID = 5;
    private static final int ACTION_DELETE = 6;
    private static final int ACTION_REPORT = 7;

    public static void showThreadMenu(Activity activity, int menuType, final boolean favorite,
                                      final boolean forbidden, final boolean sticked, final boolean recommended,
                                      final boolean locked, boolean showCopy, final CommentActionListener listener) {
        // Any menuType other than 100, 101 or 104 falls into the ordinary-user path, including
        // unknown values.
        boolean leader = menuType == 100 || menuType == 101 || menuType == 104;
        List<String> items = new ArrayList<>();
        // Every add to items is paired with an add here, so index i names the same row in both
        // lists. Example: for type 100 with showCopy false, the rows are favorite, recommend,
        // sticky, lock, forbid and delete, so position 5 is ACTION_DELETE.
        final List<Integer> actions = new ArrayList<>();
        items.add(favorite ? "取消收藏" : "收藏");
        actions.add(ACTION_FAVORITE);
        if (showCopy) {
            items.add("复制");
            actions.add(ACTION_COPY);
        }
        if (leader) {
            items.add(recommended ? "取消推荐" : "推荐");
            actions.add(ACTION_RECOMMEND);
            // Skipping the sticky row for type 101 moves the lock row up by one position.
            if (menuType != 101) {
                items.add(sticked ? "取消置顶" : "置顶");
                actions.add(ACTION_STICKY);
            }
            items.add(locked ? "解锁" : "锁帖");
            actions.add(ACTION_LOCK);
            if (menuType != 104) {
                items.add(forbidden ? "解除禁言" : "禁言");
                actions.add(ACTION_FORBID);
            }
        }
        // Exactly one of delete or report is added last, so the menu always has at least two rows.
        if (leader || menuType == 102) {
            items.add("删除");
            actions.add(ACTION_DELETE);
        } else {
            items.add("举报");
            actions.add(ACTION_REPORT);
        }
        // The lambda captures the flags and the actions list as they were when the menu was built,
        // so later changes to the post do not reach the callback.
        DialogUtils.showChoiceDialog(activity, "", items, (dialog, parent, view, position, id) -> {
            dialog.dismiss();
            // The dialog is already dismissed at this point, so a null listener or an out-of-range
            // position just closes the menu.
            if (listener == null || position < 0 || position >= actions.size()) {
                return;
            }
            switch (actions.get(position)) {
                case ACTION_FAVORITE:
                    listener.onFavoriteClick(favorite);
                    break;
                case ACTION_COPY:
                    listener.onCopyClick();
                    break;
                case ACTION_RECOMMEND:
                    listener.onRecommendClick(recommended);
                    break;
                case ACTION_STICKY:
                    listener.onStickyClick(sticked);
                    break;
                case ACTION_LOCK:
                    listener.onLockClick(locked);
                    break;
                case ACTION_FORBID:
                    listener.onForbidClick(forbidden);
                    break;
                case ACTION_DELETE:
                    listener.onDeleteClick();
                    break;
                case ACTION_REPORT:
                    listener.onReportClick();
                    break;
                default:
                    break;
            }
        });
    }
}
