/*
 * Empty implementation of Marker, with no members or state.
 */
package app.comment.input

class MarkerImpl : Marker
