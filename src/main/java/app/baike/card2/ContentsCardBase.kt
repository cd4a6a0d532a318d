/*
 * Ties the shared card holder to ContentsCardBean data for contents card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.ContentsCardBean

abstract class ContentsCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<ContentsCardBean>(baikeCardParams)
