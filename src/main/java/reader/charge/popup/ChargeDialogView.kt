/*
 * Lets the charge presenter set background alpha, countdown text and charge details, dismiss the
 * dialog and get a Context.
 */
package reader.charge.popup

import android.content.Context

interface ChargeDialogView {
    fun setBackgroundAlpha(alpha : Float)

    fun setCountdownText(text: String)

    fun showChargeInfo(amount: String, content : String, contentNote: String)

    fun dismiss2()

    fun getContext3() : Context
}
