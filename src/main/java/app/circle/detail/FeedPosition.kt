/*
 * Pairs an item id with its list position as ClickTrackable.
 */
package app.circle.detail

class FeedPosition(val id: Long, val position: Int) : ClickTrackable
