/*
 * Follow tab: the same base feed fragment, built on a Type1FeedFactory child presenter and the
 * view pool passed in.
 */
package com.telsavo.reader.ui.circle

import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.CircleChildPresenter
import app.circle.feed.Type1FeedFactory

/**
 * 圈子首页「关注」子页
 */
class FragmentFollow(recycledViewPool: RecyclerView.RecycledViewPool) : FragmentCircleChild(recycledViewPool) {
    override fun createChildPresenter(): CircleChildPresenter = Type1FeedFactory()
}
