package app.circle.detail

/**
 * Declares an empty interface that has no members to implement.
 */
interface ClickTrackable {
}
