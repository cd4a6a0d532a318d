/*
 * Ties the shared card holder to DesCardBean data for description card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.DesCardBean

abstract class DesCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<DesCardBean>(baikeCardParams)
