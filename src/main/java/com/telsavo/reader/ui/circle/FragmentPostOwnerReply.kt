package com.telsavo.reader.ui.circle

import app.circle.feed.AlwaysVisibleFeature

/**
 * 帖子详情-评论区：只看楼主（参数里带楼主 userId）
 */
class FragmentPostOwnerReply : FragmentPostReply(AlwaysVisibleFeature())
