package app.circle.feed

import app.circle.detail.CircleViewParams

/**
 * Passes the params to CirclePostModel and adds no behaviour of its own.
 */
class CircleSubPresenter(circleItemPrams: CircleViewParams) :
    CirclePostModel(circleItemPrams)
