package app.comment.input

/**
 * Has no members, since Marker declares none to implement.
 */
internal class MarkerImpl : Marker
