package app.circle.feed

import app.circle.detail.CircleViewParams
import com.telsavo.reader.ui.circle.bean.KingKongBean

/**
 * 圈子 金刚区 Presenter
 */
abstract class KingKongPresenter(
    circleItemPrams: CircleViewParams
) : CircleDetailPresenterBase<List<KingKongBean>>(circleItemPrams) {
}
