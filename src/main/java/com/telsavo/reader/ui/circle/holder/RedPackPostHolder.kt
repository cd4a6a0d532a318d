/*
 * Renders a red-pack post inside a circle feed list. The constructor looks up every red-pack
 * sub-view once under rl_red_pack, attaches this holder as the view of a RedPackPresenter, and
 * registers itself as click listener. Binding goes from onBindItem or onBindEmpty into that
 * presenter, which answers through the BookFollowView callbacks implemented here. Those callbacks
 * fill in text and images and switch between three visibility states: opened, closed and pending.
 * The inherited presenter only supplies styling helpers: highlight, checked icon, thumb radius and
 * placeholder. Clicks come back through onViewClick and become presenter actions.
 */
package com.telsavo.reader.ui.circle.holder

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.BookCoverLoader
import app.circle.detail.CircleViewParams
import app.circle.feed.BaseCirclePostPresenter
import app.circle.feed.BookFollowView
import app.circle.feed.CirclePostModel
import app.circle.feed.HotPostModel
import app.circle.feed.RedPackPresenter
import app.util4.ImageLoader
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.PostPicChildBean
import com.telsavo.reader.ui.circle.bean.RecommendViewBean
import com.telsavo.reader.ui.circle.bean.RedPackItemBean

/**
 * 帖子红包
 */
class RedPackPostHolder : BasePostHolder<CirclePostModel, BookFollowView> , BookFollowView{

    /**
     * Drives this holder. It is built from a HotPostModel, gets this holder as its view in the
     * constructor, and is returned by postPresenter.
     */
    private val presenter9: RedPackPresenter

    /**
     * Container for the whole card, and every view below is looked up inside it. If it is missing,
     * they are all null and each update below does nothing because of the null checks.
     */
    private val redPackLayout: View?
    private val avatarImage: ImageView?
    private val typeLabel: TextView?
    private val actionButton: TextView?
    private val bookNameLabel: TextView?
    private val userNameLabel: TextView?
    private val messageLabel: TextView?
    private val createTimeLabel: TextView?
    private val contentLabel: TextView?
    private val grabLabel: TextView?
    private val countLabel: TextView?
    private val subLabel: TextView?
    private val detailButton: View?
    private val divider: View?
    private val imageOne: ImageView?
    private val imageTwo: ImageView?
    private val imageThree: ImageView?
    private val rewardIcon: ImageView?

    constructor(item: View,circleItemPrams: CircleViewParams) : super(item, 7,circleItemPrams) {
        presenter9 = RedPackPresenter(HotPostModel(circleItemPrams), circleItemPrams)
        redPackLayout = item.findViewById(R.id.rl_red_pack)
        redPackLayout?.findViewById<View>(R.id.view_space)
        rewardIcon = redPackLayout?.findViewById(R.id.iv_right)

        avatarImage = redPackLayout?.findViewById(R.id.red_pack_avatar_image)
        divider = redPackLayout?.findViewById(R.id.mid_divider)
        typeLabel = redPackLayout?.findViewById(R.id.red_pack_type_label)
        actionButton = redPackLayout?.findViewById(R.id.red_pack_button)
        createTimeLabel = redPackLayout?.findViewById(R.id.red_pack_create_time_label)
        bookNameLabel = redPackLayout?.findViewById(R.id.red_pack_book_name_label)
        messageLabel = redPackLayout?.findViewById(R.id.red_pack_message_label)
        userNameLabel = redPackLayout?.findViewById(R.id.red_pack_author_name_label)
        grabLabel = redPackLayout?.findViewById(R.id.red_pack_grab_label)
        contentLabel = redPackLayout?.findViewById(R.id.red_pack_content_label)
        subLabel = redPackLayout?.findViewById(R.id.red_pack_sub_label)
        countLabel = redPackLayout?.findViewById(R.id.red_pack_count_label)
        detailButton = redPackLayout?.findViewById(R.id.red_pack_detail_button)
        imageOne = redPackLayout?.findViewById(R.id.red_pack_image_one)
        imageTwo = redPackLayout?.findViewById(R.id.red_pack_image_two)
        imageThree = redPackLayout?.findViewById(R.id.red_pack_image_three)

        // Runs only after every field has been assigned, so the view handed to the presenter is
        // complete.
        presenter9.attachView(this)

        // The holder is the listener for these three views, and their ids are the ones onViewClick
        // dispatches on.
        avatarImage?.setOnClickListener(this)
        actionButton?.setOnClickListener(this)
        detailButton?.setOnClickListener(this)
    }

    override fun showRecommend(list: List<RecommendViewBean>) {

    }

    override fun showTitle(type: String) {
        typeLabel?.setText(type)
    }

    override fun showForumUrl(url: String) {
        // Loads the rounded thumbnail into the avatar. If loading fails, actionCallback replaces
        // it with the placeholder from loadAvatar.
        imageHelper.loadImageWithPlaceholder(avatarImage, url, presenter.thumbRadius, actionCallback)
    }

    override fun showBookInfo(bookName: String, userName: String, redPackMessage: String, createTime: String) {
        bookNameLabel?.setText(bookName)
        userNameLabel?.setText(userName)
        messageLabel?.setText(redPackMessage)
        createTimeLabel?.setText(createTime)
    }

    override fun showPostPics(list: List<PostPicChildBean?>?) {

    }

    /**
     * The text goes to contentLabel, which only the closed layout shows.
     */
    override fun showAvatar(text: String) {
        contentLabel?.setText(text)
    }

    /**
     * The text goes to countLabel, which is visible in the closed and pending layouts.
     */
    override fun showCover(text: String) {
        countLabel?.setText(text)
    }

    override fun showContent() {
        // The opened layout goes with a checked reward icon.
        showOpenedLayout()
        presenter.applyCheckedIcon(rewardIcon, true)
    }

    /**
     * Each URL fills one of three image slots, and an empty or null URL hides its slot. For
     * example, ("a", "", "") leaves only imageOne visible.
     */
    override fun showStats(url1: String, url2: String, url3: String) {
        loadImage(imageOne, url1)
        loadImage(imageTwo, url2)
        loadImage(imageThree, url3)
    }

    override fun showLoadingPage() {
    }

    override fun setFollowed(boolean: Boolean) {
    }

    override fun showError() {
        // Uses the same pending layout as showProgress, but the grab label is not highlighted.
        presenter.setTextHighlight(grabLabel, false)
        presenter.applyCheckedIcon(rewardIcon, false)
        showPendingLayout()
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun postPresenter(): BaseCirclePostPresenter<CirclePostModel, BookFollowView> {
        return presenter9
    }

    override fun showEmpty() {
        hideRedPack()
    }

    override fun reloadPosts() {

    }

    override fun onUserClick(position: Int?, numStr: String, event: Int) {

    }

    override fun onTagClick(tagId: Int?, quoteLikeNum: String, position: Int) {

    }

    override fun onPictureClick(thumbnailPicture: CommentBean.ThumbnailPicture?) {

    }

    override fun getActivity(): Activity? {
        return findActivity(avatarImage)
    }

    override fun onBindEmpty(position: Int) {
        presenter9.bindEmpty(position)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        // Only RedPackItemBean items are bound as data. Any other bean type gets the same
        // bindEmpty call that onBindEmpty makes.
        if (bean !is RedPackItemBean) {
            presenter9.bindEmpty(position)
        } else {
            presenter9.bindData(bean as BaseCircleItemBean<CirclePostBean>, position)
        }
    }

    override fun onViewClick(view: View): Boolean {

        // The base class gets the click first, and the red-pack ids are checked only if it
        // declines. This method returns false whether or not one of them matched.
        if (super.onViewClick(view)) return true
        if (view.getId() == R.id.red_pack_button) {
            presenter9.onGrabClick()
        } else if (view.getId() == R.id.red_pack_detail_button) {
            presenter9.openRedPackDetail()
        } else if (view.getId() == R.id.red_pack_avatar_image) {
            presenter9.onCoverClick()
        }
        return false
    }

    /**
     * Opened state: the type label, action button and grab label are shown, and the content, sub
     * label, divider, detail button and count are hidden. Each of the three layout methods sets
     * the same ten views, so whichever ran last alone decides visibility. Each one also makes the
     * card visible again after hideRedPack.
     */
    fun showOpenedLayout() {
        showView(typeLabel)
        showView(actionButton)
        showView(grabLabel)
        hideView(contentLabel)
        hideView(subLabel)
        hideView(divider)
        hideView(detailButton)
        hideView(countLabel)
        showView(rewardIcon)
        showView(redPackLayout)
    }

    /**
     * Closed state, the mirror of opened: the content, sub label, divider, detail button and count
     * are shown, and the type label, action button and grab label are hidden.
     */
    fun showClosedLayout() {
        hideView(typeLabel)
        hideView(actionButton)
        hideView(grabLabel)
        showView(contentLabel)
        showView(subLabel)
        showView(divider)
        showView(detailButton)
        showView(countLabel)
        showView(rewardIcon)
        showView(redPackLayout)
    }

    /**
     * Pending state, used by showProgress and showError: the grab label, detail button and count
     * are shown, and the other text views are hidden.
     */
    fun showPendingLayout() {
        hideView(typeLabel)
        hideView(actionButton)
        showView(grabLabel)
        hideView(contentLabel)
        hideView(subLabel)
        hideView(divider)
        showView(detailButton)
        showView(countLabel)
        showView(rewardIcon)
        showView(redPackLayout)
    }

    fun loadAvatar() {
        // Uses the inherited presenter's placeholder resource. It is reached from actionCallback
        // when the avatar fails to load.
        imageHelper.setBackgroundResAndClear(avatarImage, presenter.getCoverPlaceholderRes())
    }

    fun hideRedPack() {
        hideView(redPackLayout)
    }

    /**
     * Accepts null, so views missing from the lookups are simply skipped.
     */
    fun showView(view: View?) {
        if (view == null) {
            return
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden labels take no space in the card.
     */
    fun hideView(view: View?) {
        if (view == null) {
            return
        }
        view.visibility = View.GONE
    }

    fun loadImage(imageView: ImageView?, url: String?) {
        // TextUtils.isEmpty is true for null as well, so a null or empty URL hides the slot. A
        // null view is left alone.
        if (TextUtils.isEmpty(url)) {
            hideView(imageView)
            return
        }
        if (imageView == null) {
            return
        }
        showView(imageView)
        ImageLoader.getInstance().loadPlaceholder(imageView.context, url, imageView)
    }

    override fun showProgress() {
        // Shows the pending layout with the grab label highlighted and the reward icon unchecked.
        // hideProgress moves to the closed layout with the icon checked.
        presenter.setTextHighlight(grabLabel, true)
        presenter.applyCheckedIcon(rewardIcon, false)
        showPendingLayout()
    }

    override fun hideProgress() {
        showClosedLayout()
        presenter.applyCheckedIcon(rewardIcon, true)
    }

    /**
     * Handles only failure, which swaps in the placeholder through loadAvatar. Success keeps the
     * loaded image.
     */
    private val actionCallback: BookCoverLoader.ImageLoaderListener = object : BookCoverLoader.ImageLoaderListener {
        override fun onLoadSuccess() {}
        override fun onLoadFailed() {
            loadAvatar()
        }
    }
}
