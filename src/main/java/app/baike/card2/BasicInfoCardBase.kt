/*
 * Ties the shared card holder to BasicInfoCardBean data for basic-info card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.BasicInfoCardBean

abstract class BasicInfoCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<BasicInfoCardBean>(baikeCardParams)
