/*
 * Extends KingKongPresenter with the given view params and declares no members of its own.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams

class KingKongModelImpl(
    circleItemPrams: CircleViewParams,
) : KingKongPresenter(
    circleItemPrams
) {

}
