/*
 * Callback contract with a single no-argument method for signalling finished work.
 */
package app.login

interface CompleteCallback {
    /**
     * 任务完成后的回调方法
     */
    fun complete()
}
