package app.circle.feed

import app.circle.detail.CircleViewParams
import com.telsavo.reader.ui.circle.bean.FollowCircleBean

/**
 * 圈子 关注列表 Presenter 基类
 */
abstract class FollowCirclePresenter(
    circleItemPrams: CircleViewParams
) : CircleDetailPresenterBase<List<FollowCircleBean>>(
    circleItemPrams
) {
}
