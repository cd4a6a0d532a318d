/*
 * Callback receiving a value, its start index and an enable flag.
 */
package reader.textcallback

interface RangeListener {
    fun onRangeChanged(value: Int, startIndex: Int, enable: Boolean)
}
