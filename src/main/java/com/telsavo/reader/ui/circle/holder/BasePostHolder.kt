/*
 * Abstract base for list holders that show a circle post. A post has an author row, a title with
 * expandable content, a quote block and a bottom bar with share, comment and like counts; the
 * quote block is either a chapter reference or a high-quality post. The constructor finds every
 * child view once and fixes the layout from the holder type and from a mode read from the view
 * params. Mode 1 is simple mode, which removes the bottom bar and switches on several other
 * behaviours. bind fills the views from a BasePostItemBean, or resets them when there is no such
 * bean. Every tap goes through onViewClick to the subclass's postPresenter, while the inherited
 * presenter supplies colours, formatting and sizes.
 */
package com.telsavo.reader.ui.circle.holder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.AppForumTrend
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.ui.user.widget.AvatarFrameView
import com.telsavo.reader.view.FaceTextView
import app.image.BookCoverLoader
import app.util4.ImageLoader
import app.circle.detail.CircleViewParams
import app.circle.detail.ImageLoadHelper
import app.circle.detail.PostItemBinder
import app.circle.feed.BaseCirclePostPresenter
import app.circle.feed.CirclePostModel
import app.pay.popup.ActionPopupWindow
import app.util4.ClickUtils
import app.util4.ScreenUtils
import java.lang.ref.WeakReference

/**
 * 帖子类 Holder 基类
 */
abstract class BasePostHolder<M : CirclePostModel, V>(
    item: View,
    type: Int,
    circleItemPrams: CircleViewParams
): BaseCircleHolder(item, circleItemPrams) {

    /**
     * Avatar alpha used when canInteractNow() is true; normalAlpha is used otherwise.
     */
    private val imageAlpha = 0.8f
    private val normalAlpha = 1f

    /**
     * Layout type passed to the constructor. Type 7 hides the content text and turns off quote
     * mode; types 2 and 3 reach the binder through isTypeTwoOrThree.
     */
    protected val holderType: Int
    /**
     * Read from getPageSize() of the params; the value 1 is what isSimpleMode tests.
     */
    protected val mode: Int
    protected val postBinder: PostItemBinder
    val imageHelper: ImageLoadHelper

    /**
     * Every view below is nullable because each one comes from findViewById on the given layout.
     * In simple mode the bottom-bar views are set to null outright.
     */
    protected val rootLayout: View?
    val authorView: View?
    protected val avatarView: AvatarFrameView?
    protected val followView: TextView?
    protected val nicknameView: TextView?
    protected val subtitleView: TextView?
    protected val nicknameExtraImage: ImageView?
    protected val possessAvatarView: ImageView?
    protected val possessAvatarLayout: LinearLayout?

    protected val titleView: TextView?
    protected val contentView: FaceTextView?

    protected val quoteView: View?
    protected val quoteCancelIv: View?
    protected val quoteHotIv: ImageView?
    protected val quoteHotTv: TextView?
    protected val quoteLine: View?
    protected val quoteTv: FaceTextView?
    protected val quoteNameTv: TextView?
    protected val quoteImgIv: ImageView?
    protected val quoteTimeTv: TextView?

    protected val moreIv: ImageView?
    protected val shareImage: View?
    protected val shareNumTv: TextView?
    protected val answerImage: View?
    protected val answerNumTv: TextView?
    protected val hotImage: View?
    protected val hotNumTv: TextView?
    protected val hotIv: ImageView?

    private var thumbnailCallback: ImageLoader.LoadCallback<CommentBean.ThumbnailPicture>? = null
    /**
     * Both listeners are built on first use and then reused for every later bind.
     */
    private var imageLoadListener: BookCoverLoader.ImageLoadListener? = null

    init {
        // These four are assigned before any view lookup because isSimpleMode, isQuoteMode and the
        // other predicates called further down in this init read holderType and mode.
        holderType = type
        mode = circleItemPrams.getPageSize()
        postBinder = circleItemPrams.getPostViewDeal()
        imageHelper = circleItemPrams.getImageLoader()

        rootLayout = item.findViewById(R.id.conversation_outside)
        authorView = item.findViewById(R.id.conversation_head)
        // Author-row children are searched inside authorView, so if the layout has no head view,
        // all of them stay null.
        avatarView = authorView?.findViewById(R.id.conversation_head_iv)
        followView = authorView?.findViewById(R.id.conversation_head_relation_tv)
        nicknameView = authorView?.findViewById(R.id.conversation_head_name_tv)
        subtitleView = authorView?.findViewById(R.id.conversation_head_time_tv)
        nicknameExtraImage = authorView?.findViewById(R.id.conversation_head_name_type_iv)
        possessAvatarView = authorView?.findViewById(R.id.conversation_head_name_possess_iv)
        possessAvatarLayout = authorView?.findViewById(R.id.conversation_head_name_possess_ll)

        titleView = item.findViewById(R.id.conversation_center_title_tv)
        contentView = item.findViewById(R.id.conversation_center_content_tv)
        // Type 7 hides the content text here, once, when the holder is built.
        if (!isNotType7()) {
            contentView?.visibility = View.GONE
        }
        presenter.applyExpandColor(contentView)

        quoteView = item.findViewById(R.id.conversation_center_reference_ll)
        quoteCancelIv = quoteView?.findViewById(R.id.conversation_center_reference_clear)
        quoteHotIv = quoteView?.findViewById(R.id.conversation_center_reference_hot_iv)
        quoteHotTv = quoteView?.findViewById(R.id.conversation_center_reference_hot_tv)
        quoteLine = quoteView?.findViewById(R.id.conversation_center_reference_title_bg)
        quoteTv = quoteView?.findViewById(R.id.conversation_center_reference_title_tv)

        quoteNameTv = quoteView?.findViewById(R.id.conversation_center_reference_name_tv)
        quoteImgIv = quoteView?.findViewById(R.id.conversation_center_reference_img)
        quoteTimeTv = quoteView?.findViewById(R.id.conversation_center_reference_time_tv)
        // Quote mode means not simple and not type 7. It keeps the quote title, image and cancel
        // views and hides the divider line. Otherwise the quote becomes a name-and-time line
        // beside a visible divider, with zero start padding and the subtitle colour.
        if (isQuoteMode()) {
            quoteLine?.visibility = View.GONE
            presenter.applyTextSize(quoteNameTv, false)
            presenter.applyMinHeight(quoteTv, quoteHotTv)
        } else {
            quoteView?.setPaddingRelative(0, quoteView.paddingTop, quoteView.paddingEnd, quoteView.paddingBottom)
            presenter.applyTextSize(quoteNameTv, true)
            quoteLine?.visibility = View.VISIBLE
            quoteTv?.visibility = View.GONE
            quoteImgIv?.visibility = View.GONE
            quoteCancelIv?.visibility = View.GONE
            val color = presenter.getColor(presenter.getSubtitleColorRes())
            quoteTimeTv?.setTextColor(color)
            quoteNameTv?.setTextColor(color)
        }

        moreIv = item.findViewById(R.id.conversation_more_iv)
        val bottomView = item.findViewById<View>(R.id.conversation_bottom)
        // Kotlin needs each val assigned on every path, so the else branch sets the bottom-bar
        // fields to null. In simple mode setCommentCount, setLikeInfo and setShareCount then have
        // no view to write to.
        if (isHeaderVisible()) {
            shareImage = bottomView?.findViewById(R.id.conversation_bottom_forward_iv)
            shareNumTv = bottomView?.findViewById(R.id.conversation_bottom_forward_num_tv)
            answerImage = bottomView?.findViewById(R.id.conversation_bottom_answer_iv)
            answerNumTv = bottomView?.findViewById(R.id.conversation_bottom_answer_num_tv)
            hotImage = bottomView?.findViewById(R.id.conversation_bottom_hot_iv)
            hotNumTv = bottomView?.findViewById(R.id.conversation_bottom_hot_num_tv)
            hotIv = bottomView?.findViewById(R.id.conversation_bottom_hot_img_iv)
            bottomView?.visibility = View.VISIBLE
        } else {
            // With no bottom bar, the root's top padding drops to 0 and its bottom padding takes
            // the presenter's spacing.
            rootLayout?.setPaddingRelative(rootLayout.paddingStart, 0, rootLayout.paddingEnd, presenter.paddingSpacingPx)
            bottomView?.visibility = View.GONE
            shareImage = null
            shareNumTv = null
            answerImage = null
            answerNumTv = null
            hotImage = null
            hotNumTv = null
            hotIv = null
        }
        // Simple mode hides the extra name icon and passes false to limitNameWidth; other modes
        // pass true.
        if (isSimpleMode()) {
            nicknameExtraImage?.visibility = View.GONE
            presenter.limitNameWidth(subtitleView, followView, false)
        } else {
            presenter.limitNameWidth(subtitleView, followView, true)
        }
        // Both calls run last because they use the views found above.
        setClickListeners()
        initContent()
    }

    /**
     * Only a BasePostItemBean is bound field by field. Null or any other bean type takes the else
     * branch, which clears every part so a recycled holder keeps no data from its previous item.
     */
    override fun bind(bean: BaseCircleItemBean<*>?, position: Int) {
        if (bean != null && bean is BasePostItemBean) {
            super.bind(bean, position)
            val item = bean
            setAvatar(item.headSculptureUrl, item.isCircleHeadSculpture, item.avatarFrameUrl)
            bindName(item)
            bindTitle(item)
            setFollowStateFromBean(item)
            // Counts are written only when the bottom bar exists, which means outside simple mode.
            if (isHeaderVisible()) {
                val text = presenter.formatCommentCount(item.commentNum)
                setCommentCount(text)
                // Example: a liked post with likeNum 12 gets the liked star icon, the formatted 12
                // and the liked colour, all supplied by the presenter.
                setLikeInfo(presenter.getStarIconRes(item.isLike()), presenter.formatCount(item.likeNum), presenter.getLikeColor(item.isLike()))
                setShareCount(presenter.formatCount(item.shareCount.toLong()))
            }
            bindActions(item)
            bindReference(item)
        } else {
            super.bind(null, position)
            if (isHeaderVisible()) {
                setLikeInfo(presenter.getStarIconRes(false), presenter.formatCount(0L), presenter.getLikeColor(false))
                setCommentCount(presenter.formatCommentCount(0L))
                setShareCount(presenter.formatCount(0L))
            }
            // The reset follows the bind path in the same order. The follow view is hidden, the
            // avatar emptied and the title and content hidden by the binder. Then name and
            // subtitle are emptied, header actions are bound with null and the quote is cleared.
            setFollowState(false, false)
            setAvatar("", true)
            bindTitle(null)
            setNickname("", "", "")
            setSubtitle("")
            bindActions(null)
            resetQuote()
        }
    }

    /**
     * Returns true only to swallow a fast double click. Every other path returns false, including
     * the blocked cases that return before the presenter is called.
     */
    override fun onViewClick(view: View): Boolean {
        if (ClickUtils.isFastDoubleClick()) {
            return true
        }
        when (view.id) {
            R.id.conversation_center_content_tv -> {
                // In simple mode isTitleBlocked is true, so tapping the title or content opens
                // nothing.
                if (isTitleBlocked()) {
                    return false
                }
                postPresenter().onThreadDetailClicked()
            }
            R.id.conversation_center_reference_title_tv -> postPresenter().onHotThreadTapped()
            R.id.conversation_center_reference_ll -> postPresenter().onHighQuaClicked(isSimpleMode(), isQuoteMode())
            R.id.conversation_head_relation_tv -> postPresenter().onFollowClicked()
            R.id.conversation_bottom_forward_iv -> postPresenter().share()
            R.id.conversation_bottom_answer_iv -> postPresenter().onCommentClicked()
            R.id.conversation_bottom_hot_iv -> postPresenter().onLikeClicked()
            // The subtitle and the extra name icon both open the author page, except in simple
            // mode, where isClickBlocked stops them.
            R.id.conversation_head_time_tv -> {
                if (isClickBlocked()) {
                    return false
                }
                postPresenter().openAuthorPage()
            }
            R.id.conversation_head_name_type_iv -> {
                if (isClickBlocked()) {
                    return false
                }
                postPresenter().openAuthorPage()
            }
            R.id.conversation_head_iv -> postPresenter().onDetailClicked()
            // For a high-quality quote the reference clear view acts as the upvote control;
            // setQuoteHighQua is what makes it visible.
            R.id.conversation_center_reference_clear -> postPresenter().onUpvoteClicked()
            R.id.conversation_center_reference_img -> postPresenter().openImagePreview(quoteImgIv)
            R.id.conversation_head_name_tv -> postPresenter().onDetailClicked()
            R.id.conversation_center_reference_name_tv -> postPresenter().onReadClicked(isSimpleMode())
            R.id.conversation_center_reference_time_tv -> postPresenter().onReadClicked(isSimpleMode())
            R.id.conversation_center_title_tv -> {
                if (isTitleBlocked()) {
                    return false
                }
                postPresenter().onThreadDetailClicked()
            }
        }
        return false
    }

    /**
     * Called from the content view's expand callback. Nothing reaches the presenter unless the
     * text overflows its line limit.
     */
    fun notifyExpandChanged(expanded: Boolean) {
        if (contentView?.isOverflowing() == true) {
            postPresenter().expandPost(expanded)
        }
    }

    /**
     * Also the failure path of the quote thumbnail callback: the quote image gets the placeholder
     * background again.
     */
    fun reloadThumbnail() {
        setImageFallback(quoteImgIv)
    }

    /**
     * Returns without copying when there is no content view; a null realContent is copied as an
     * empty string.
     */
    open fun onContentCopy(context: Context) {
        val contentView = contentView ?: return
        val content = contentView.realContent ?: ""
        postPresenter().copyContent(context, content)
    }

    /**
     * With animate false the follow view is always hidden. With animate true it shows only when
     * follow is false.
     */
    fun setFollowState(follow: Boolean, animate: Boolean) {
        if (animate) {
            setVisibilityWithAction(followView, !follow)
        } else {
            setVisibilityWithAction(followView, false)
        }
    }

    /**
     * Example: isFollow false gives setFollowState(false, true), which shows the follow button;
     * isFollow true gives (true, false), which hides it.
     */
    fun setFollowStateFromBean(bean: BasePostItemBean) {
        setFollowState(bean.isFollow, !bean.isFollow)
    }

    /**
     * With a circle head sculpture, the nickname is the name line. The subtitle is then time plus
     * region in simple mode, or time plus forum name otherwise. Without one, the forum name takes
     * the name line and the formatted nickname moves to the subtitle.
     */
    fun bindName(bean: BasePostItemBean) {
        if (bean.isCircleHeadSculpture) {
            setNickname(bean.getNickName(), bean.colorDay, bean.colorNight)
            if (isCircleSculpture()) {
                setSubtitle(presenter.joinLastTimeAndRegion(bean.getLastTime(), bean.getIpRegion()))
            } else {
                setSubtitle(presenter.formatAuthorLine(bean.getLastTime(), bean.forumsName))
            }
            return
        }
        setNickname(bean.forumsName, bean.colorDay, bean.colorNight)
        setSubtitle(presenter.formatNickName(bean.getNickName()))
    }

    fun setAvatar(avatarUrl: String, headSculpture: Boolean, avatarFrameUrl: String? = null) {
        setAvatarImage(avatarView, avatarUrl, presenter.thumbRadius, headSculpture, avatarFrameUrl)
        // Alpha is 0.8 when canInteractNow() is true and 1 otherwise, and it is applied again on
        // every call.
        avatarView?.alpha = if (canInteractNow()) imageAlpha else normalAlpha
    }

    fun setNickname(nick: String, colorDay: String?, colorNight: String?) {
        setTextSafely(nicknameView, nick)
        // The default colour is set first, so a missing or rejected custom colour still leaves a
        // defined colour.
        if (canInteractNow()) {
            nicknameView?.setTextColor(ClickUtils.getColor(R.color.wz_color_colorGold))
        } else {
            nicknameView?.setTextColor(ClickUtils.getColor(R.color.black))
        }
        try {
            // canInteractNow() picks the night colour; otherwise the day colour is used. A null or
            // blank string is skipped. A string Color.parseColor rejects throws
            // IllegalArgumentException, which is caught and printed, leaving the default colour in
            // place.
            val color = if (canInteractNow()) colorNight else colorDay
            if (!color.isNullOrBlank()) {
                nicknameView?.setTextColor(Color.parseColor(color))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSubtitle(time: String) {
        setTextSafely(subtitleView, time)
        // The quoteLine divider is recoloured here too, so its colour changes with each subtitle
        // update.
        if (canInteractNow()) {
            subtitleView?.setTextColor(ClickUtils.getColor(R.color.wz_color_setting))
            quoteLine?.setBackgroundColor(ClickUtils.getColor(R.color.wz_color_main_page))
        } else {
            subtitleView?.setTextColor(ClickUtils.getColor(R.color.colorSubTitle))
            quoteLine?.setBackgroundColor(ClickUtils.getColor(R.color.wz_color_alpha_skin_black_20))
        }
    }

    fun setImageFallback(imageView: ImageView?) {
        imageHelper.setBackgroundResAndClear(imageView, presenter.getPlaceholderRes())
    }

    /**
     * Kind 0 falls to the else branch of setTextVisibility, which hides all three quote texts. The
     * container is then hidden and its hot text and image cleared.
     */
    fun resetQuote() {
        setTextVisibilityAll(0, true, true)
        setQuoteVisibilityAll(false, false, false)
    }

    fun setReferenceText(quote: String?, time: String) {
        quoteNameTv?.text = quote
        quoteTimeTv?.text = time
        // In kind 1 a true flag hides its view. Example: quote "abc" with time "" leaves the name
        // visible and the time hidden, and shows the container with no cancel or image. When both
        // are empty the container is hidden.
        val quoteEmpty = quote.isNullOrEmpty()
        val timeEmpty = time.isEmpty()
        setTextVisibilityAll(1, quoteEmpty, timeEmpty)
        if (quoteEmpty && timeEmpty) {
            setQuoteVisibilityAll(false, false, false)
        } else {
            setQuoteVisibilityAll(true, false, false)
        }
    }

    fun bindTitle(bean: BasePostItemBean?) {
        if (bean == null) {
            postBinder.hideTextViews(titleView, contentView)
            return
        }
        // The binder gets moreIv only when shouldShowHeadSculpture is false; otherwise it gets
        // null in that slot.
        if (postBinder.shouldShowHeadSculpture(bean)) {
            postBinder.bindTitleAndContent(titleView, contentView, null, bean, isExpandedLayout(), isTypeTwoOrThree())
        } else {
            postBinder.bindTitleAndContent(titleView, contentView, moreIv, bean, isExpandedLayout(), isTypeTwoOrThree())
        }
        // These colours are applied after the binder has run, so they are the colours left on
        // title and content.
        if (canInteractNow()) {
            titleView?.setTextColor(ClickUtils.getColor(R.color.wz_color_colorGold))
            contentView?.setTextColor(ClickUtils.getColor(R.color.wz_color_colorGold))
        } else {
            titleView?.setTextColor(ClickUtils.getColor(R.color.black))
            contentView?.setTextColor(ClickUtils.getColor(R.color.black))
        }
    }

    /**
     * Every bindReference path ends here; simple mode skips it entirely.
     */
    fun setBackgroundType(type: Int) {
        if (isBackgroundBlocked()) return
        bindClick(rootLayout, type)
    }

    protected fun showsAction(): Boolean = !isSimpleMode()

    /**
     * True only when the content is visible, overflows its line limit and is not ellipsized.
     */
    protected fun isContentTruncated(): Boolean {
        val content = contentView ?: return false
        return content.visibility == View.VISIBLE && content.isOverflowing() && !content.isEllipsized()
    }

    protected fun isCompactAuthor(): Boolean = isSimpleMode()

    protected fun isSimpleFooter(): Boolean = isSimpleMode()

    protected fun isClickBlocked(): Boolean = isSimpleMode()

    protected fun isTitleBlocked(): Boolean = isSimpleMode()

    /**
     * Subclasses supply the presenter that handles every click, copy and expand action; it is
     * fetched on each event, not stored here.
     */
    protected abstract fun postPresenter(): BaseCirclePostPresenter<M, V>

    /**
     * The author row at the top of the post.
     */
    fun getTopView(): View? = authorView

    /**
     * The post text as its content view holds it, or "" without one.
     */
    fun getDisplayedContent(): String = contentView?.realContent ?: ""

    /**
     * Normal layouts limit the content to presenter.multiLine lines; simple mode then lifts the
     * limit to Int.MAX_VALUE. The quote title width is computed for hotNumTv showing a formatted
     * zero count; hotNumTv is null in simple mode.
     */
    protected fun initContent() {
        contentView?.setMaxLines(presenter.multiLine)
        contentView?.setLayoutWidth(presenter.maxTextWidth)
        if (isExpandedLayout()) {
            contentView?.maxLines = Int.MAX_VALUE
        }
        quoteTv?.setLayoutWidth(presenter.computeLikeContentWidth(hotNumTv, presenter.formatCount(0L)))
    }

    protected fun isHeaderVisible(): Boolean = !isSimpleMode()

    /**
     * True only outside simple mode and for types other than 7. It chooses between the
     * high-quality quote layout and the plain reference line.
     */
    protected fun isQuoteMode(): Boolean = !isSimpleMode() && holderType != 7

    protected fun isTypeTwoOrThree(): Boolean = holderType == 2 || holderType == 3

    protected fun isNotType7(): Boolean = holderType != 7

    /**
     * Mode 1 is simple mode. Many predicates in this class return this value or its negation, so
     * they all switch together. In simple mode the bottom bar is hidden, author and title taps are
     * blocked, content lines have no limit and long-press copy is enabled.
     */
    protected fun isSimpleMode(): Boolean = mode == 1

    protected fun isCompact(): Boolean = isSimpleMode()

    protected fun isExpandedLayout(): Boolean = isSimpleMode()

    protected fun isBackgroundBlocked(): Boolean = isSimpleMode()

    protected fun isCircleSculpture(): Boolean = isSimpleMode()

    protected fun isLongPressEnabled(): Boolean = isSimpleMode()

    protected fun isCompactTitle(): Boolean = isSimpleMode()

    /**
     * Every view uses this holder as its click listener, so all taps go to onViewClick and are
     * routed by view id.
     */
    protected fun setClickListeners() {
        followView?.setOnClickListener(this)
        quoteCancelIv?.setOnClickListener(this)
        shareImage?.setOnClickListener(this)
        answerImage?.setOnClickListener(this)
        hotImage?.setOnClickListener(this)
        subtitleView?.setOnClickListener(this)
        nicknameExtraImage?.setOnClickListener(this)
        nicknameView?.setOnClickListener(this)
        quoteImgIv?.setOnClickListener(this)
        avatarView?.setOnClickListener(this)
        titleView?.setOnClickListener(this)
        contentView?.setOnClickListener(this)
        quoteTv?.setOnClickListener(this)
        quoteNameTv?.setOnClickListener(this)
        quoteTimeTv?.setOnClickListener(this)
        // The long-press popup exists only in simple mode. Returning false reports the long press
        // as not consumed.
        if (isLongPressEnabled()) {
            contentView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    showPopup()
                    return false
                }
            })
        }
        // Mentions and topics in the text go to the subclass presenter; expand changes pass
        // through notifyExpandChanged.
        contentView?.setOnFaceTextClickListener(object : FaceTextView.OnFaceTextClickListener {
            override fun onUserClicked(userId: Long) {
                postPresenter().mentionUser()
            }

            override fun onTrendClicked(trend: AppForumTrend) {
                postPresenter().openSubject()
            }

            override fun onExpandStateChanged(expanded: Boolean) {
                notifyExpandChanged(expanded)
            }
        })
        quoteView?.setOnClickListener(this)
    }

    /**
     * Shows nothing unless there is a content view and an Activity that ClickUtils accepts. The
     * text stays highlighted while the popup is open. The copy action and dismissal both remove
     * the highlight; copy removes it before copying.
     */
    protected fun showPopup() {
        val content = contentView ?: return
        val activity = findActivity(content) ?: return
        if (!ClickUtils.isActivityValid(activity)) return
        presenter.setHighlight(content, true)
        val window = ActionPopupWindow(activity)
        window.showAboveAnchor(content, object : ActionPopupWindow.ActionListener {
            override fun onActionClick() {
                // Reads contentView again at click time instead of capturing it, and returns if it
                // is null.
                val parent = contentView ?: return
                presenter.setHighlight(parent, false)
                onContentCopy(activity)
            }

            override fun onDismiss() {
                val item = contentView ?: return
                presenter.setHighlight(item, false)
            }
        })
    }

    /**
     * Passes null for the views this holder does not own. A null bean is allowed, and bind's reset
     * path uses it.
     */
    protected fun bindActions(bean: BasePostItemBean?) {
        postBinder.bindHeader(possessAvatarView, null, null, null, null, moreIv, null, possessAvatarLayout, showsAction(), isCompactAuthor(), bean)
    }

    /**
     * In quote mode a high-quality post takes precedence over the chapter reference; outside quote
     * mode only the chapter reference is used. Every path finishes by setting the background type.
     */
    protected fun bindReference(bean: BasePostItemBean) {
        if (isQuoteMode()) {
            val highQua = bean.highQuaPost
            if (highQua == null) {
                val content = bean.refChapterContent
                val time = bean.refChapterName
                // With neither content nor chapter name, the quote is cleared rather than shown
                // empty.
                if (content.isNullOrEmpty() && time.isNullOrEmpty()) {
                    resetQuote()
                    setBackgroundType(bean.backgroundType)
                    return
                }
                setReferenceText(content, presenter.formatChapterName(time))
                setBackgroundType(bean.backgroundType)
                return
            }
            val likeNum = presenter.formatCount(highQua.upvoteNum)
            // The like icon, count and colour are written before setQuoteHighQua. That call shows
            // the quote with its cancel view visible, a case that leaves the hot text as it is.
            val liked = postBinder.isUpvoted(highQua)
            setQuoteLike(presenter.getStarIconRes(liked), likeNum, presenter.getLikeColor(liked))
            setQuoteHighQua(highQua, likeNum)
            setBackgroundType(bean.backgroundType)
            return
        }
        val content = bean.refChapterContent
        val time = bean.refChapterName
        if (content.isNullOrEmpty() && time.isNullOrEmpty()) {
            resetQuote()
            setBackgroundType(bean.backgroundType)
            return
        }
        setReferenceText(content, presenter.formatChapterName(time))
        setBackgroundType(bean.backgroundType)
    }

    protected fun setCommentCount(count: String) {
        setTextSafely(answerNumTv, count)
    }

    protected fun setShareCount(count: String) {
        setTextSafely(shareNumTv, count)
    }

    protected fun setQuoteHighQua(bean: HighQuaPostBean, likeNum: String) {
        // Only the first thumbnail is used. A null or empty list leaves picture null, so the quote
        // image is hidden and cleared.
        val picture = bean.thumbnailPictures?.getOrNull(0)
        setTextVisibilityAll(2, true, true)
        setQuoteVisibilityAll(true, true, picture != null)
        postBinder.bindQuote(quoteTv, quoteHotTv, bean, likeNum)
        if (picture != null) {
            loadThumbnail(picture)
        }
    }

    protected fun setQuoteLike(likeIcon: Int?, likeNum: String, likeColor: Int) {
        // A null icon id gives a null drawable, which the helper gets in place of an icon.
        val drawable: Drawable? = likeIcon?.let { presenter.getDrawable(it) }
        imageHelper.setDrawable(quoteHotIv, drawable)
        quoteHotTv?.setTextColor(likeColor)
        setTextSafely(quoteHotTv, likeNum)
    }

    protected fun setLikeInfo(likeIcon: Int?, likeNum: String, likeColor: Int) {
        val drawable: Drawable? = likeIcon?.let { presenter.getDrawable(it) }
        imageHelper.setDrawable(hotIv, drawable)
        hotNumTv?.setTextColor(likeColor)
        setTextSafely(hotNumTv, likeNum)
    }

    protected fun getContentText(): String {
        return contentView?.realContent ?: ""
    }

    /**
     * Adds the root's top to the content's bottom and subtracts the text height from the
     * presenter. Example: root top 300, content bottom 120 and text height 80 give 340. Returns 0
     * when either view is missing.
     */
    protected fun getContentTop(): Int {
        val content = contentView ?: return 0
        val root = rootLayout ?: return 0
        return root.top + content.bottom - presenter.computeTextHeight(content)
    }

    /**
     * Root top plus content top, so 300 and 40 give 340. Returns 0 when either view is missing.
     */
    protected fun getContentOffset(): Int {
        val content = contentView ?: return 0
        val root = rootLayout ?: return 0
        return root.top + content.top
    }

    fun clearContentHighlight() {
        contentView?.resetContent()
    }

    /**
     * In simple mode the view is forced GONE, whatever visible asks for.
     * Otherwise the follow layout is rebuilt with the view, or with null when it is hidden.
     */
    protected fun setVisibilityWithAction(view: TextView?, visible: Boolean) {
        val blocked = isSimpleMode()
        if (blocked) {
            ScreenUtils.setVisibility(view, View.GONE)
            return
        }
        if (visible) {
            // In both branches limitNameWidth gets the subtitle and either the follow view just
            // shown or null.
            presenter.applyFollowText(view, false)
            ScreenUtils.setVisibility(view, View.VISIBLE)
            presenter.limitNameWidth(subtitleView, view, !isSimpleMode())
        } else {
            ScreenUtils.setVisibility(view, View.GONE)
            presenter.limitNameWidth(subtitleView, null, !isSimpleMode())
        }
    }

    /**
     * Show makes both views visible. Hide clears the image first, then sets both views GONE.
     */
    protected fun setImageAndBadge(view: View?, imageView: ImageView?, show: Boolean) {
        if (show) {
            ScreenUtils.setVisibility(imageView, View.VISIBLE)
            ScreenUtils.setVisibility(view, View.VISIBLE)
        } else {
            imageHelper.clearImage(imageView)
            ScreenUtils.setVisibility(imageView, View.GONE)
            ScreenUtils.setVisibility(view, View.GONE)
        }
    }

    protected fun setQuoteVisibilityAll(show: Boolean, showCancel: Boolean, showImage: Boolean) {
        setQuoteVisibility(quoteView, quoteCancelIv, quoteHotTv, quoteImgIv, show, showCancel, showImage)
    }

    /**
     * When shown, the default background is applied only in quote mode. A hidden cancel view also
     * empties the hot text, and a hidden image is cleared. Hiding the whole quote empties the hot
     * text and clears the image as well.
     */
    protected fun setQuoteVisibility(view: View?, cancelView: View?, hotTextView: TextView?, imageView: ImageView?, show: Boolean, showCancel: Boolean, showImage: Boolean) {
        if (show) {
            if (isQuoteMode()) {
                presenter.applyDefaultBackground(view)
            }
            ScreenUtils.setVisibility(view, View.VISIBLE)
            if (showCancel) {
                ScreenUtils.setVisibility(cancelView, View.VISIBLE)
            } else {
                ScreenUtils.setVisibility(cancelView, View.GONE)
                ScreenUtils.setText(hotTextView, "")
            }
            if (showImage) {
                ScreenUtils.setVisibility(imageView, View.VISIBLE)
            } else {
                ScreenUtils.setVisibility(imageView, View.GONE)
                imageHelper.clearImage(imageView)
            }
        } else {
            ScreenUtils.setVisibility(view, View.GONE)
            ScreenUtils.setText(hotTextView, "")
            imageHelper.clearImage(imageView)
        }
    }

    protected fun setTextVisibilityAll(quote: Int, showPlaceholder: Boolean, showTime: Boolean) {
        val titleView = quoteTv
        val nameView = quoteNameTv
        val timeView = quoteTimeTv
        setTextVisibility(quote, titleView, nameView, showPlaceholder, timeView, showTime)
    }

    // quote 1: chapter reference, 2: high-quality post, anything else hides the quote texts
    protected fun setTextVisibility(quote: Int, titleView: TextView?, nameView: TextView?, showPlaceholder: Boolean, timeView: TextView?, showTime: Boolean) {
        // Before a name or time view is hidden, its text is emptied when presenter.isVisible
        // reports it as not visible. Kind 1 instead empties the title text when the name is not
        // visible.
        when (quote) {
            1 -> {
                ScreenUtils.setVisibility(titleView, View.GONE)
                if (showPlaceholder) {
                    if (!presenter.isVisible(nameView)) {
                        titleView?.text = ""
                    }
                    ScreenUtils.setVisibility(nameView, View.GONE)
                } else {
                    ScreenUtils.setVisibility(nameView, View.VISIBLE)
                }
                if (showTime) {
                    if (!presenter.isVisible(timeView)) {
                        timeView?.text = ""
                    }
                    ScreenUtils.setVisibility(timeView, View.GONE)
                } else {
                    ScreenUtils.setVisibility(timeView, View.VISIBLE)
                }
            }
            2 -> {
                if (!presenter.isVisible(nameView)) {
                    nameView?.text = ""
                }
                if (!presenter.isVisible(timeView)) {
                    timeView?.text = ""
                }
                ScreenUtils.setVisibility(nameView, View.GONE)
                ScreenUtils.setVisibility(timeView, View.GONE)
                ScreenUtils.setVisibility(titleView, View.VISIBLE)
            }
            else -> {
                if (!presenter.isVisible(nameView)) {
                    nameView?.text = ""
                }
                if (!presenter.isVisible(timeView)) {
                    timeView?.text = ""
                }
                ScreenUtils.setVisibility(nameView, View.GONE)
                ScreenUtils.setVisibility(titleView, View.GONE)
                ScreenUtils.setVisibility(timeView, View.GONE)
            }
        }
    }

    /**
     * With a head sculpture, the frame view loads the avatar and its frame, and the possession
     * badge is updated with the frame url. Otherwise the badge gets no frame, the avatar is not
     * circular, and the image helper loads it with the given placeholder. A failed load then
     * switches to the avatar placeholder.
     */
    protected fun setAvatarImage(view: AvatarFrameView?, url: String, placeholder: Int, headSculpture: Boolean, avatarFrameUrl: String?) {
        val frameView = view ?: return
        if (headSculpture) {
            frameView.setAvatarCircular(true)
            frameView.setShowFrame(true)
            frameView.loadUrl(url, avatarFrameUrl)
            AvatarFrameView.updateBadge(possessAvatarView, frameView, avatarFrameUrl, true)
        } else {
            AvatarFrameView.updateBadge(possessAvatarView, frameView, null, false)
            frameView.setAvatarCircular(false)
            frameView.setShowFrame(false)
            imageHelper.loadImageWithPlaceholder(frameView.getAvatarView(), url, placeholder, thumbnailListener(frameView.getAvatarView()))
        }
    }

    protected fun loadThumbnail(picture: CommentBean.ThumbnailPicture) {
        val url = picture.getUrl()
        // A null url is passed as an empty string, and the picture goes along as the callback
        // data.
        imageHelper.loadImageWithData(quoteImgIv, url ?: "", picture, presenter.thumbRadius, getThumbnailCallback())
    }

    /**
     * Created once and stored in thumbnailCallback. Success removes the placeholder background
     * from the quote image; failure calls reloadThumbnail, which puts it back.
     */
    protected fun getThumbnailCallback(): ImageLoader.LoadCallback<CommentBean.ThumbnailPicture> {
        val callback = thumbnailCallback
        if (callback != null) {
            return callback
        }
        val next = object : ImageLoader.LoadCallback<CommentBean.ThumbnailPicture> {
            override fun onLoadSuccess(bitmap: Bitmap?, data: CommentBean.ThumbnailPicture) {
                imageHelper.clearBackground(quoteImgIv)
            }

            override fun onLoadFailed(data: CommentBean.ThumbnailPicture) {
                reloadThumbnail()
            }
        }
        thumbnailCallback = next
        return next
    }

    /**
     * Stored after the first call, so later calls return that first listener, bound to the first
     * view, whatever view they pass. The view is held through a WeakReference, so the listener
     * does not keep it reachable.
     */
    protected fun thumbnailListener(view: ImageView?): BookCoverLoader.ImageLoadListener {
        val listener = imageLoadListener
        if (listener != null) {
            return listener
        }
        val ref = WeakReference(view)
        val next = object : BookCoverLoader.ImageLoadListener {
            override fun onLoadFailed() {
                imageHelper.setBackgroundResAndClear(ref.get(), presenter.getAvatarPlaceholderRes())
            }

            override fun onLoadSuccess() {
            }
        }
        imageLoadListener = next
        return next
    }

    /**
     * Uses the presenter's context first if it is an Activity, then the view's own context.
     * Otherwise it unwraps ContextWrapper layers and returns the first FragmentActivity it finds.
     * If the chain ends without one, it returns null and showPopup does nothing.
     */
    protected fun findActivity(view: View?): Activity? {
        val context = presenter.context
        if (context is Activity) {
            return context
        }
        var current: Context? = view?.context
        if (current is Activity) {
            return current
        }
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
