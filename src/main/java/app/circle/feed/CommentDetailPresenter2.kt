/*
 * Detail presenter bound to CommentDetailBean items, adding nothing to its generic base.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import com.telsavo.reader.net.bean.CommentDetailBean

class CommentDetailPresenter2(circleItemPrams: CircleViewParams) :
    CircleDetailPresenterBase<CommentDetailBean>(circleItemPrams)
