/*
 * Concrete description card holder with no behaviour beyond DesCardBase.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class DesCardDelegate(baikeCardParams: BaikeCardParams) : DesCardBase(baikeCardParams)
