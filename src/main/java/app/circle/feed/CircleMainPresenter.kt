/*
 * Subclass of CircleMainModel built from view params, adding no members.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams

class CircleMainPresenter(circleItemPrams: CircleViewParams) :
    CircleMainModel(circleItemPrams)
