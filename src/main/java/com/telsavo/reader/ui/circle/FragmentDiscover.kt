/*
 * Discover tab: the base feed fragment built on a Type2FeedFactory child presenter and the view
 * pool passed in.
 */
package com.telsavo.reader.ui.circle

import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.CircleChildPresenter
import app.circle.feed.Type2FeedFactory

/**
 * 圈子首页「发现」子页
 */
class FragmentDiscover(recycledViewPool: RecyclerView.RecycledViewPool) : FragmentCircleChild(recycledViewPool) {
    override fun createChildPresenter(): CircleChildPresenter = Type2FeedFactory()
}
