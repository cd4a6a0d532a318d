/*
 * Generic form of the card holder for any BaseCardBean subtype.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean

abstract class GenericCardBase<T: BaseCardBean>(baikeCardParams: BaikeCardParams) : BaseCardHolder<T>(baikeCardParams)
