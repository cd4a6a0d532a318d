/*
 * Extends FollowCirclePresenter with the given view params and declares no members of its own.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams

class ReplyModelImpl(
    circleItemPrams: CircleViewParams,
) : FollowCirclePresenter(
    circleItemPrams
) {

}
