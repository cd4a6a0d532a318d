package app.circle.feed

import app.circle.detail.CircleViewParams
import com.telsavo.reader.ui.circle.bean.LoginStateBean

/**
 * 圈子 登录状态头部 数据持有者
 */
abstract class CircleMainModel(circleItemPrams: CircleViewParams) :
    CircleDetailPresenterBase<LoginStateBean>(circleItemPrams)
