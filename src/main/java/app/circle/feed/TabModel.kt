package app.circle.feed

/**
 * Model of the circle home tab; the tabs are built by TabPresenter itself.
 */
interface TabModel
