/*
 * Groups the optional views of one sign-in prize entry: container, animation image, icon, prize
 * number and prize state text.
 */
package app.readtask.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

data class SignPrizeViewModel(
    val container: ViewGroup?,
    val ivAnimate: ImageView?,
    val ivIcon: ImageView?,
    val tvPrizeNumber: TextView?,
    val tvPrizeState: TextView?
)
