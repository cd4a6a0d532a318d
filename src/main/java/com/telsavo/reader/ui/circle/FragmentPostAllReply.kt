package com.telsavo.reader.ui.circle

import app.circle.feed.AlwaysVisibleFeature

/**
 * 帖子详情-评论区：全部回复
 */
class FragmentPostAllReply : FragmentPostReply(AlwaysVisibleFeature())
