/*
 * Concrete, still generic GenericCardBase built from BaikeCardParams, with no additions.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean

class GenericCardPresenter<D : BaseCardBean>(params: BaikeCardParams)
    : GenericCardBase<D>(params)
