package app.circle.feed

import app.circle.detail.CircleViewParams

/**
 * 圈子 帖子 数据持有者
 */
class HotPostModel(circleItemPrams: CircleViewParams) : CirclePostModel(circleItemPrams)
