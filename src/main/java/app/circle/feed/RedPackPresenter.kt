/*
 * Presenter for a red-packet card that binds a RedPackItemBean to a BookFollowView and handles its
 * clicks. bindItem sends red-packet items to bindRedPack and anything else to the empty state.
 * Click handlers re-read the model's current item through getRedPackItem and quit when it is not a
 * red packet or no Activity is available. Only follow changes reach the view; like and upvote
 * changes are ignored.
 */
package app.circle.feed

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.circle.detail.CircleViewParams
import app.lorvato.LordeNiaDialog
import app.lorvato.PacketWebLauncher
import com.telsavo.reader.utils.ActivityUtils
import app.util4.TimeFormatter
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.ui.circle.bean.RedPackItemBean
import com.telsavo.reader.ui.cover.BookCoverActivity

/**
 * 圈子 红包 Presenter 继承基类
 */
class RedPackPresenter(
    model: CirclePostModel,
    circleItemPrams: CircleViewParams
) : BaseCirclePostPresenter<CirclePostModel, BookFollowView>(model, circleItemPrams) {
    override fun onFollowStateChanged(bean: BasePostItemBean, position: Int) {
        val data = getCurrentPostBean() ?: return
        if (!syncFollowState(data, bean, position)) return
        // The view is cast to CirclePostView2 to reach setFollowed.
        val n = getView() as CirclePostView2?
        n?.setFollowed(data.isFollow)
    }

    override fun onLikeStateChanged(bean: BasePostItemBean, position: Int) {
    }

    override fun onUpvoteStateChanged(bean: BasePostItemBean, highQua: HighQuaPostBean, position: Int) {
    }

    /**
     * Expects a non-null item. Expired takes precedence over run-out; action is 1 for expired, 2
     * for run out and 0 otherwise, and it is passed to formatPageInfo.
     */
    fun bindRedPack(btem: RedPackItemBean?) {
        val view = getView() ?: return
        var action = 0
        var txtAmount = ""
        if (btem!!.isExpired) {
            view.showProgress()
            action = 1
        } else if (btem.isRunOut()) {
            view.showError()
            action = 2
        } else {
            // The amount text is filled only when the packet is live and the user has not joined;
            // for example, packetMoneyNum 5 gives "5", and every other case shows an empty string.
            if (btem.isCurrentUserParticipation()) {
                view.showContent()
            } else {
                view.hideProgress()
                txtAmount = btem.packetMoneyNum.toString()
            }
        }

        view.showAvatar(txtAmount)
        val text = btem.type
        view.showTitle(styler.getTypeLabel(text))
        val txtCover = styler.formatPageInfo(
            action, btem.runOutItem, btem.itemNum, btem.grabbedMoney(), btem.money, btem.runOutTime
        )
        view.showCover(txtCover)

        val txtBookName = btem.bookName
        val txtAuthorName = btem.singleNickName
        val txtStats = btem.message
        // A null result from formatTimeAgo becomes an empty string.
        val txtPostTime = TimeFormatter.formatTimeAgo(btem.createTime) ?: ""
        view.showBookInfo(txtBookName, txtAuthorName, txtStats, txtPostTime)

        val luckyAvatars = btem.topLuckyAvatars
        if (luckyAvatars != null && luckyAvatars.size > 0) {
            // Fills up to three slots with non-empty avatars in order and leaves the rest empty;
            // for example, [a, '', b] shows a, b and an empty third slot.
            val avatarArray = arrayOf("", "", "")
            var index = 0
            for (luckyAvatar in luckyAvatars) {
                if (index >= 3) break
                if (TextUtils.isEmpty(luckyAvatar)) continue
                avatarArray[index] = luckyAvatar
                index++
            }
            view.showStats(avatarArray[0], avatarArray[1], avatarArray[2])
        } else {
            view.showStats("", "", "")
        }
        view.showForumUrl(btem.bookCoverUrl)
    }

    /**
     * 点击了封面
     */
    fun onCoverClick() {
        openBookCover()
    }

    /**
     * 打开红包详情
     */
    fun openRedPackDetail() {
        // Uses the view's Activity rather than getActivity(), so nothing opens without an attached
        // view.
        val info = getRedPackItem() ?: return
        val id = info.redPackId
        val activity = getView()?.getActivity() ?: return
        PacketWebLauncher.openPacketRule(activity, id)
    }

    /**
     * 点击了领取按钮
     */
    fun onGrabClick() {
        val item = getRedPackItem() ?: return
        showRedPackDialog(item.redPackId)
    }

    fun getRedPackItem(): RedPackItemBean? {
        // Returns the model's current item only when it is a RedPackItemBean.
        val bean = getModel().currentItem
        if (bean is RedPackItemBean) return bean
        return null
    }

    /**
     * 打开书籍封面
     */
    fun openBookCover() {
        val activity = getActivity() ?: return
        val info = getRedPackItem()
        // -1 marks a missing red-packet item, and in that case no cover opens.
        val bookId = info?.redPackBookId ?: -1
        if (bookId == -1) return
        BookCoverActivity.startActivity(activity, bookId)
    }

    /**
     * 显示 红包
     */
    fun showRedPackDialog(redPackId: Int) {
        val activity = getView()?.getActivity() ?: return
        // The dialog is shown only for a valid FragmentActivity host, with grabbing disabled,
        // wrapped in BaseDialogFragment for the support fragment manager.
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        if (activity is FragmentActivity) {
            val fm = activity.supportFragmentManager
            val dialog = LordeNiaDialog(activity, redPackId, 12)
            dialog.setGrabEnabled(false)
            BaseDialogFragment(dialog).showDialog(fm)
        }
    }

    override fun bindItem(item: BaseCircleItemBean<CirclePostBean>, position: Int) {
        if (item is RedPackItemBean) {
            bindRedPack(item)
            return
        }
        // Items that are not red packets are cleared and shown as empty.
        bindEmpty(position)
    }

    override fun showEmptyState(position: Int) {
        getView()?.showEmpty()
    }
}
