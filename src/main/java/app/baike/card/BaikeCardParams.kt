/*
 * Bundles one BaikeResParams with a BaikeCardFormatter built on that same instance, so both share
 * its caches and text measurer. Listener setup is forwarded to the formatter.
 */
package app.baike.card

import android.content.Context
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import com.telsavo.reader.ui.user.author.card.holder.ListHolder

class BaikeCardParams(context: Context?, darkMode: Boolean) {

    val resParams = BaikeResParams(context, darkMode)

    val formatter = BaikeCardFormatter(context, darkMode, resParams)

    fun setItemListener(listener: CardChangeListener<BaseCardBean>?) {
        formatter.itemListener = listener
    }

    fun setHolderListener(listener: CardChangeListener<in ListHolder<*>>?) {
        formatter.holderListener = listener
    }

}
