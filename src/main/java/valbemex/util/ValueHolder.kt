/*
 * Wraps one read-only value of any type, null included.
 */
package valbemex.util

class ValueHolder<Data>(val value: Data) {

}
