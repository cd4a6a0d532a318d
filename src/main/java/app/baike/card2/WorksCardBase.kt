/*
 * Ties the shared card holder to WorksCardBean data for works card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.WorksCardBean

abstract class WorksCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<WorksCardBean>(baikeCardParams)
