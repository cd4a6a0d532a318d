/*
 * Builds a reply action menu whose entries depend on type and flags, shows it as a choice dialog,
 * and maps the tapped position back to a callback. Labels and action codes are appended to two
 * lists in step, so position i always maps to actions.get(i), whichever entries were left out.
 */
package com.telsavo.reader.module.circle.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.util4.DialogUtils;

/**
 * 帖子回复的操作菜单。type 100 圈主/超级圈主：可删除、禁言；101 自己的回复：可删除；102 他人的回复：可举报。
 */
public class CommentMenuHelper {

    /**
     * Internal action codes let the handler switch on meaning rather than on positions, which
     * shift when entries are skipped.
     */
    private static final int ACTION_REPLY = 0;
    private static final int ACTION_COPY = 1;
    private static final int ACTION_VIEW = 2;
    private static final int ACTION_REPORT = 3;
    private static final int ACTION_DELETE = 4;
    private static final int ACTION_FORBID = 5;

    /**
     * @param inFloorDetail 是否在楼层详情页中（决定查看项的文字）
     * @param isSpeakForbid 回复者当前是否被禁言
     * @param showCopy      内容不为空时才有复制项
     */
    public static void show(Activity activity, int type, boolean inFloorDetail, final boolean isSpeakForbid,
                            boolean showCopy, final CommentMenuCallback callback) {
        List<String> items = new ArrayList<>();
        final List<Integer> actions = new ArrayList<>();
        items.add("回复");
        actions.add(ACTION_REPLY);
        if (showCopy) {
            items.add("复制");
            actions.add(ACTION_COPY);
        }
        items.add(inFloorDetail ? "查看帖子" : "查看全文");
        actions.add(ACTION_VIEW);
        // Only type 102 gets Report; any other type, unknown ones included, gets Delete instead.
        if (type == 102) {
            items.add("举报");
            actions.add(ACTION_REPORT);
        } else {
            items.add("删除");
            actions.add(ACTION_DELETE);
        }
        // Only type 100 adds the gag toggle, labelled by the current state; e.g. type 100 with
        // copy shown gives five entries: reply, copy, view, delete and gag.
        if (type == 100) {
            items.add(isSpeakForbid ? "解除禁言" : "禁言");
            actions.add(ACTION_FORBID);
        }
        DialogUtils.showChoiceDialog(activity, "", items, (dialog, parent, view, position, id) -> {
            dialog.dismiss();
            // The dialog is dismissed first; a null callback or a position outside the list then
            // ends the tap with no action.
            if (callback == null || position < 0 || position >= actions.size()) {
                return;
            }
            switch (actions.get(position)) {
                case ACTION_REPLY:
                    callback.onReply();
                    break;
                case ACTION_COPY:
                    callback.onCopy();
                    break;
                case ACTION_VIEW:
                    callback.onViewComment();
                    break;
                case ACTION_REPORT:
                    callback.onReport();
                    break;
                case ACTION_DELETE:
                    callback.onDelete();
                    break;
                case ACTION_FORBID:
                    // Passes the gag state captured when the menu opened, not a fresh one.
                    callback.onSpeakForbid(isSpeakForbid);
                    break;
                default:
                    break;
            }
        });
    }
}
