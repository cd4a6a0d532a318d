/*
 * A single-method callback that a caller invokes when an event fires.
 */
package app.activity

fun interface Action2 {

    /*
     * 事件触发
     */
    fun run()

}
