/*
 * One callback per reply menu action; CommentMenuHelper.show calls exactly one of them after a
 * tap, or none.
 */
package com.telsavo.reader.module.circle.dialog;

/**
 * 帖子回复操作菜单的回调，见 CommentMenuHelper
 */
public interface CommentMenuCallback {

    void onReply();

    void onCopy();

    /** 楼层详情页里是“查看帖子”，帖子详情页里是“查看全文”（打开楼层详情） */
    void onViewComment();

    void onReport();

    void onDelete();

    /** isForbidden: 该用户当前已被禁言（菜单项为“解除禁言”） */
    void onSpeakForbid(boolean isForbidden);
}
