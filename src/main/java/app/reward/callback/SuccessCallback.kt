/*
 * Reports success with an untyped payload, or an error code given with or without a message.
 */
package app.reward.callback

interface SuccessCallback{
    fun onSuccess(data:Any?)
    fun onError(code:Int)
    fun onErrorDetail(code:Int,message:String?)
}
