/*
 * Describes a half-open span [start, start + length) with an id and a flag. For example, start 10
 * and length 5 contains 10 to 14, and isAfter is true from 15 on.
 */
package app.reader.layout

class PageRange(val start : Int, val length: Int, val id : Long, val flagged: Boolean) {
    operator fun contains(pos : Int) : Boolean{
        return pos in start until (start + length)
    }

    fun isAfter(pos: Int) : Boolean{
        return pos >= start + length
    }

    fun startAt(pos: Int) : Boolean {
        return start == pos
    }

    fun isValid(): Boolean {
        return start >= 0 && length > 0
    }
}
