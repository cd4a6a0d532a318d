package app.share;

/**
 * <p>频道</p>
 */
public
enum ShareChannel {
    /**
     * Declaration order fixes each constant's ordinal(), so inserting or reordering constants
     * changes those values.
     */
    GEN_BITMAP,

    /**
     * 保存图片
     */
    SAVE_BITMAP,

    /**
     * 微信好友
     */
    WECHAT,

    /**
     * 微信朋友圈
     */
    WECHAT_MOMENT,

    /**
     * QQ
     */
    QQ,

    /**
     * QQ空间
     */
    QZONE,

    /**
     * 新浪微博
     */
    SINA,

    /**
     * 取消
     */
    CANCEL;
}
