/*
 * Holds two mutable flags, one for whether each of two requests has been made.
 */
package app.reader.chapterpanel

data class NoteMarkFetchDataFlag(var notHasRequested : Boolean, var markHasRequested : Boolean)
