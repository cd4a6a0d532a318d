/*
 * Reports an outcome, either onResult with a success flag defaulting to true, or onFail with a
 * code and an optional message.
 */
package app.reward.callback

interface FailureCallback{
    fun onResult(success:Boolean = true)
    fun onFail(code:Int,message:String?)
}
