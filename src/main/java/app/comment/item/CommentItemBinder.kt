/*
 * Binds comment and floor-reply data onto Android list-item views, taking colors and drawable ids
 * from a SparseIntArray palette looked up by small integer keys. The palette and the upvote count
 * formatter are chosen once at construction from nightMode. The expanded flag decides between two
 * layouts: content capped at five lines with the recommended books handed to the content view, or
 * uncapped content with the books shown in a separate RecyclerView. Icon sizes, glyph metrics and
 * the assistant name width are computed on first use and cached in fields, so later binds reuse
 * them. The UserTagRenderer companion builds tag image and number views inside a LinearLayout.
 */
package app.comment.item

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.FloorBean
import com.telsavo.reader.net.bean.RecommendAssistantBean
import com.telsavo.reader.net.bean.RecommendBook
import com.telsavo.reader.net.bean.UserTag
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.comment.adapter.RecommendBookAdapter
import com.telsavo.reader.ui.comment.commentlist.UserTagDialog
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import com.telsavo.reader.ui.read.view.Imageview6Night
import com.telsavo.reader.ui.setting.CircleImageView
import com.telsavo.reader.ui.user.widget.AvatarFrameView
import com.telsavo.reader.view.FaceTextView
import com.telsavo.reader.view.FrameAnimationView

import app.login.FavLoadingHelper
import account.AccountManager
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.DensityUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import app.util4.StringUtils
import app.util4.TextViewUtils
import app.util4.TimeFormatter
import app.circle.detail.WanUnitFormatter

/**
 * 评论条目视图绑定器，颜色与图标资源取自主题色表。
 */
class CommentItemBinder(private val nightMode: Boolean, private var expanded: Boolean) {

    /**
     * The two alpha values are applied to avatars and comment images: dimAlpha when
     * AppPrefs.isAppDayNightMode() returns true, fullAlpha otherwise.
     */
    private val dimAlpha = 0.8f
    private val fullAlpha = 1.0f
    /**
     * The integer division runs before the doubling: with a 1080px screen and 72dp converted to
     * 216px, (1080 - 216) / 3 * 2 = 576. This value is the base size for comment thumbnails and is
     * computed once per binder.
     */
    private val imageSize = (ScreenUtils.getScreenWidth(TelsaVoApp.mApp) - DensityUtils.dpToPx(TelsaVoApp.mApp, 72f)) / 3 * 2
    /**
     * Nicknames longer than this are cut to their first 12 characters, with no ellipsis added.
     */
    private val nicknameMaxLength = 12
    private val expandedMaxLines = 5
    /**
     * These dp sizes are converted once by getIconSize and getSmallIconSize and then cached.
     */
    private val iconSizeDp = 12
    private val smallIconSizeDp = 8

    /**
     * In night mode, applyTheme() runs first and the shared CommentThemeColors.themeColors array
     * is used. In day mode, this binder fills and owns its own array. A missing key reads as 0
     * from SparseIntArray. Some keys are used as colors through ClickUtils.resolveColor, and
     * others as resource ids (4, 7, 15, 24, 29, 30).
     */
    private val colorPalette: SparseIntArray = if (nightMode) {
        CommentThemeColors.applyTheme()
        CommentThemeColors.themeColors
    } else {
        SparseIntArray().also {
            CommentThemeColors.fillTheme(it, false)
        }
    }

    /**
     * Night binders format upvote counts with CountFormatter and day binders with
     * WanUnitFormatter; only bindUpvote uses this formatter.
     */
    private val upvoteFormatter: NumberFormatter = if (nightMode) {
        CountFormatter()
    } else {
        WanUnitFormatter()
    }

    /**
     * A value of zero or less in these caches means "not computed yet", so each one is recomputed
     * on every use until it turns positive.
     */
    private var cachedIconSize = 0
    private var cachedSmallIconSize = 0
    /**
     * fontLeading is filled only when measuring the sample glyph gives a zero height.
     */
    private var fontLeading = 0
    private var textWidth = 0
    private var textHeight = 0
    /**
     * This spacing is clamped at zero. fitTextLines passes it only for non-empty text and passes 0
     * for empty text.
     */
    private val tagSpacing: Int = Math.max(0, DensityUtils.dpToPx(TelsaVoApp.mApp, 4f))
    private var maxTextWidth = 0

    // ═══════════════════════════════════════════════════════
    // 所有条目共享的交互
    // ═══════════════════════════════════════════════════════

    private fun openCommentImage(bean: CommentBean, context: Context, ivItemCommentImage: ImageView, view: View) {
        // Only the first image URL is opened. The context is cast to Activity, so it must be an
        // Activity or the tap throws ClassCastException.
        if (bean.imageUrlList != null && bean.imageUrlList?.size!! > 0) {
            PhotoActivity.start(context as Activity, ivItemCommentImage, bean.imageUrlList?.get(0));
        }
    }

    /**
     * This is the floor counterpart of openCommentImage and has the same first-image and
     * Activity-context rules.
     */
    private fun openFloorImage(bean: FloorBean, context: Context, ivItemCommentImage: ImageView, view: View) {
        if (bean.getImageUrlList() != null && bean.getImageUrlList().size > 0) {
            PhotoActivity.start(context as Activity, ivItemCommentImage, bean.getImageUrlList().get(0));
        }

    }

    // ═══════════════════════════════════════════════════════
    // 助理书籍名显示策略
    // ═══════════════════════════════════════════════════════

    fun bindAssistantBookName(
        bean: RecommendAssistantBean?,
        tvItemCommentAssistantName: TextView?,
        tvItemCommentAuthorTag: TextView?
    ) {
        // Sets the assistant book name and decides how many lines the author tag may use. The tag
        // gets one line when the name is wider than maxTextWidth or when fitTextLines returns
        // true, and two lines when fitTextLines returns false. A null bean only clears the name
        // and leaves the tag's line count unchanged.
        if (bean == null) {
            tvItemCommentAssistantName?.text = ""
            return
        }
        val name = bean.bookName ?: ""
        // Without a tag view there is nothing to size, so the name is set unmeasured.
        if (tvItemCommentAuthorTag == null) {
            tvItemCommentAssistantName?.text = name
            return
        }
        // Without a name view, the tag is always allowed two lines.
        if (tvItemCommentAssistantName == null) {
            tvItemCommentAuthorTag.maxLines = 2
            return
        }
        // Without a paint, no measuring is possible, so the name is set directly and the tag is
        // limited to one line.
        val paint: TextPaint? = tvItemCommentAssistantName.paint
        if (paint == null) {
            tvItemCommentAssistantName.text = name
            tvItemCommentAuthorTag.maxLines = 1
            return
        }

        // 计算最大宽度
        if (maxTextWidth <= 0) {
            // Cached across items: for example, a 1080px screen minus 171 scaled units. A result
            // clamped to 0 stays uncached and is recomputed on the next call.
            maxTextWidth = Math.max(0, ScreenUtils.getScreenWidth(TelsaVoApp.mApp) - DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 171))
        }
        // 计算字体尺寸
        if (textWidth <= 0 || textHeight <= 0) {
            val bounds = Rect()
            // The bounds of one Chinese character give the per-glyph width and height.
            // fitTextLines passes these to TextViewUtils, so they must be measured before it runs.
            paint.getTextBounds("好", 0, 1, bounds)
            textWidth = Math.max(0, bounds.width())
            textHeight = Math.max(0, bounds.height())
            // If the bounds height is zero, the font height from StringUtils is used instead, and
            // the font leading is fetched at this point.
            if (textHeight <= 0) {
                if (fontLeading <= 0) {
                    fontLeading = Math.max(0, ScreenUtils.getFontLeading(paint))
                }
                textHeight = Math.max(0, StringUtils.getFontHeight(paint))
            }
        }

        // An empty name skips width measuring. It is passed with length 0, and fitTextLines then
        // uses zero spacing.
        if (name.isEmpty()) {
            if (fitTextLines(tvItemCommentAssistantName, name, maxTextWidth, 0)) {
                tvItemCommentAuthorTag.maxLines = 1
            } else {
                tvItemCommentAuthorTag.maxLines = 2
            }
            return
        }

        val textLength = StringUtils.getTextWidth(name, paint)
        val maxTextWidthVal = maxTextWidth
        // A non-positive available width still goes through fitTextLines, which decides the tag's
        // lines.
        if (maxTextWidthVal <= 0) {
            if (fitTextLines(tvItemCommentAssistantName, name, maxTextWidthVal, textLength)) {
                tvItemCommentAuthorTag.maxLines = 1
            } else {
                tvItemCommentAuthorTag.maxLines = 2
            }
            return
        }

        // A name wider than the available width is still fitted, but the return value is ignored
        // and the tag is forced to one line.
        if (textLength > maxTextWidthVal) {
            fitTextLines(tvItemCommentAssistantName, name, maxTextWidthVal, textLength)
            tvItemCommentAuthorTag.maxLines = 1
            return
        }

        if (!fitTextLines(tvItemCommentAssistantName, name, maxTextWidthVal, textLength)) {
            tvItemCommentAuthorTag.maxLines = 2
        } else {
            tvItemCommentAuthorTag.maxLines = 1
        }
    }

    /** 绑定标题文字（主色） */
    fun bindMainTitle(title: String?, tvTitle: TextView?) {
        // Palette key 0 is also the color used for comment content and titles.
        tvTitle?.setTextColor(ClickUtils.resolveColor(colorPalette.get(0)))
        tvTitle?.text = title ?: ""
    }

    /** 首个文本用色表 26，其余三个用色表 27 */
    fun applyTextColors(tvPrimary: TextView?, tvSecond: TextView?, tvThird: TextView?, tvFourth: TextView?) {
        tvPrimary?.setTextColor(ClickUtils.resolveColor(colorPalette.get(26)))
        tvSecond?.setTextColor(ClickUtils.resolveColor(colorPalette.get(27)))
        tvThird?.setTextColor(ClickUtils.resolveColor(colorPalette.get(27)))
        tvFourth?.setTextColor(ClickUtils.resolveColor(colorPalette.get(27)))
    }

    /** 设置强调色（与昵称同色） */
    fun applyAccentTextColor(textView: TextView?) {
        textView?.setTextColor(ClickUtils.resolveColor(colorPalette.get(11)))
    }

    /**
     * Delegates to TextViewUtils.setEllipsizedTextWithIcon using the cached glyph width, height
     * and leading plus palette key 31, and returns its result. bindAssistantBookName turns true
     * into a one-line author tag. If called before any assistant bind, the cached metrics are
     * still 0.
     */
    fun fitTextLines(textView: TextView?, text: String, maxWidth: Int, textLength: Int): Boolean {
        return if (text.isEmpty()) {
            TextViewUtils.setEllipsizedTextWithIcon(textView, text, maxWidth, textLength, textWidth, textHeight, 0, fontLeading, colorPalette.get(31))
        } else {
            TextViewUtils.setEllipsizedTextWithIcon(textView, text, maxWidth, textLength, textWidth, textHeight, tagSpacing, fontLeading, colorPalette.get(31))
        }
    }

    fun setSideIcon(tvText: TextView?, isDown: Boolean) {
        if (tvText == null) return
        val existingIcons = tvText.compoundDrawablesRelative
        // The array order is start, top, end, bottom, so this returns early when the bottom slot
        // already holds a drawable.
        if (existingIcons.size == 4 && existingIcons.get(3) != null) return
        val ctx = tvText.context ?: return
        val drawable: Drawable? = if (isDown) {
            // The isDown flag picks one of two fixed drawable ids.
            ScreenUtils.getDrawable(ctx, 2131232134)
        } else {
            ScreenUtils.getDrawable(ctx, 2131232133)
        }
        // setCompoundDrawablesRelative draws with each drawable's own bounds, so the square icon
        // bounds must be set before attaching.
        drawable?.bounds = getIconBounds(ctx)
        // SRC_IN keeps the icon's shape and replaces its pixels with palette color 11, matching
        // the nickname color.
        drawable!!.colorFilter = PorterDuffColorFilter(ClickUtils.resolveColor(colorPalette.get(11)), PorterDuff.Mode.SRC_IN)
        // Setting the drawable this way replaces all four slots, which clears any start, top or
        // bottom drawable.
        tvText.setCompoundDrawablesRelative(null, null, drawable, null)
    }

    fun setGoodCommentVisibility(type: Int, ivGoodComment: ImageView) {
        // Only type 1 shows the good-comment mark; any other value removes it from layout.
        ivGoodComment.visibility = if (type == 1) View.VISIBLE else View.GONE
    }

    fun clearCompoundDrawables(textView: TextView?) {
        if (textView == null) return
        textView.setCompoundDrawablesRelative(null, null, null, null)
    }

    // ═══════════════════════════════════════════════════════
    // 辅助方法
    // ═══════════════════════════════════════════════════════

    fun getIconBounds(ctx: Context): Rect {
        // The result is a new square Rect at the origin, sized by the cached icon size.
        val bounds = Rect()
        val size = getIconSize(ctx)
        bounds.set(0, 0, size, size)
        return bounds
    }

    fun getIconSize(ctx: Context): Int {
        // Once the size is positive it is reused, so the first context passed fixes it. A zero
        // result is recomputed on later calls.
        if (cachedIconSize > 0) return cachedIconSize
        cachedIconSize = Math.max(0, DisplayUtils.scaleIntToPx(ctx, iconSizeDp))
        return cachedIconSize
    }

    fun getSmallIconSize(ctx: Context): Int {
        if (cachedSmallIconSize > 0) return cachedSmallIconSize
        cachedSmallIconSize = Math.max(0, DisplayUtils.scaleIntToPx(ctx, smallIconSizeDp))
        return cachedSmallIconSize
    }

    fun updateLoadingAnimation(loadingView: FrameAnimationView?) {
        if (loadingView == null) return
        // A hidden view only has a running animation cleared, then returns. Any error during this
        // is printed and swallowed.
        if (loadingView.visibility != View.VISIBLE) {
            try {
                val animation = loadingView.animation
                if (animation != null && animation.hasStarted()) {
                    loadingView.clearAnimation()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return
        }
        val ctx = loadingView.context ?: return
        val size = getSmallIconSize(ctx)
        // The view is resized only when it differs from the small icon size, which avoids an extra
        // layout request on every rebind.
        if (loadingView.viewHeight != size || loadingView.viewWidth != size) {
            loadingView.viewWidth = size
            loadingView.viewHeight = size
            loadingView.requestLayout()
        }
        // The frame background from palette key 15 is set and started only when the background or
        // animation is missing, so rebinding does not restart it. A key that resolves to 0 means
        // there is no resource, and nothing starts.
        if (loadingView.background == null || loadingView.animation == null) {
            val resId = colorPalette.get(15)
            if (resId == 0) return
            loadingView.setBackgroundResource(resId)
            FavLoadingHelper.startLoadingAnimation(ctx, loadingView)
        }
    }

    // ═══════════════════════════════════════════════════════
    // 通用评论视图绑定
    // ═══════════════════════════════════════════════════════

    /** 绑定圆形头像并按日/夜模式设置透明度 */
    fun bindAvatar(context: Context, avatarUrl: String?, ciItemCommentAvatar: CircleImageView) {
        ImageLoader.getInstance().loadAvatar(context, avatarUrl, ciItemCommentAvatar)
        // The alpha is set on every bind, so a recycled view follows the current mode.
        ciItemCommentAvatar.alpha = if (AppPrefs.isAppDayNightMode()) dimAlpha else fullAlpha
    }

    /** 绑定评论头像及头像框 */
    fun bindAvatarFrame(
        iconUrl: String?, frameUrl: String?,
        ciItemCommentAvatar: AvatarFrameView, isSquareAvatar: Boolean,
        ivItemCommentUserVip: ImageView?
    ) {
        // The frame is shown and its URL passed only for square avatars. Other avatars load with a
        // null frame URL, and updateBadge receives that same null.
        ciItemCommentAvatar.setShowFrame(isSquareAvatar)
        val shownFrameUrl = if (isSquareAvatar) frameUrl else null
        ciItemCommentAvatar.loadUrl(iconUrl, shownFrameUrl)
        ciItemCommentAvatar.alpha = if (AppPrefs.isAppDayNightMode()) dimAlpha else fullAlpha
        AvatarFrameView.updateBadge(ivItemCommentUserVip, ciItemCommentAvatar, shownFrameUrl, isSquareAvatar)
    }

    fun bindContent(commentBean: CommentBean, tvItemCommentContent: FaceTextView) {
        // This overload is for bindings outside a reply list, so the replied-to nickname is kept.
        bindContent(commentBean, tvItemCommentContent, false)
    }

    /** 绑定评论内容（含被回复昵称、推荐书） */
    fun bindContent(
        commentBean: CommentBean,
        tvItemCommentContent: FaceTextView,
        inReplyList: Boolean
    ) {
        // Null or empty content hides the view entirely.
        if (!TextUtils.isEmpty(commentBean.content)) {
            tvItemCommentContent.visibility = View.VISIBLE
            // Content gets a run of leading spaces when rsuv or lockStatus is 1, the same two
            // flags that make bindTypeIcon show an icon.
            val content = if (commentBean.rsuv == 1 || commentBean.lockStatus == 1) {
                "         " + commentBean.content
            } else {
                commentBean.content
            }
            // 回复列表中 moreType 为 1 的条目不显示被回复昵称
            val beRepliedNickName = if (!inReplyList || commentBean.moreType != 1L) {
                commentBean.beRepliedNickName ?: ""
            } else {
                ""
            }
            val copy: List<RecommendBook>?
            val maxLine: Int
            // When expanded, content is capped at five lines and the book list goes into the
            // content view, and bindRecommendBooks hides its RecyclerView. When collapsed, lines
            // are unlimited, null books are passed, and the RecyclerView shows the list.
            if (expanded) {
                copy = commentBean.recommendBookList
                maxLine = expandedMaxLines
            } else {
                copy = null
                maxLine = Int.MAX_VALUE
            }
            tvItemCommentContent.maxLines = maxLine
            tvItemCommentContent.setContent(
                content, commentBean.mentionedNickNames, commentBean.type, beRepliedNickName,
                commentBean.getmentionedUserIdList(), commentBean.forumsTrends, commentBean.includeThreadDetailList,
                copy, AppPrefs.isAppDayNightMode(), 5
            )
            // The color is applied after setContent on every bind, using palette key 0.
            tvItemCommentContent.setTextColor(ClickUtils.resolveColor(colorPalette.get(0)))
        } else {
            tvItemCommentContent.visibility = View.GONE
        }
    }

    /** 绑定用户 Tag 徽标 */
    fun bindUserTags(tags: List<UserTag>?, tagContainer: LinearLayout?, nmColor: String?, dColor: String?) {
        // nightMode is passed so each tag's enableNight follows this binder's mode.
        UserTagRenderer.renderUserTags(tags, tagContainer, nmColor, dColor, nightMode)
    }

    /** 展开/收起回复按钮文字颜色 */
    fun bindFoldReplyColors(tvFoldMoreReply: TextView, tvPackReply: TextView) {
        val color = ClickUtils.resolveColor(colorPalette.get(11))
        tvFoldMoreReply.setTextColor(color)
        tvPackReply.setTextColor(color)
    }

    /** 绑定评论图片（取首张缩略图），点击查看大图 */
    fun bindImages(
        context: Context,
        commentBean: CommentBean?,
        floorBean: FloorBean?,
        ivItemCommentImage: ImageView
    ) {
        // The alpha is set before any early return, so it applies even when the image ends up
        // hidden.
        ivItemCommentImage.alpha = if (AppPrefs.isAppDayNightMode()) dimAlpha else fullAlpha
        // If the comment has no thumbnails, the return below ends the whole method and the floor
        // block is skipped. If both beans are usable, the floor block runs second and overrides
        // visibility and the click listener.
        if (commentBean != null) {
            if (commentBean.thumbnailPictures == null || commentBean.thumbnailPictures.size == 0) {
                ivItemCommentImage.visibility = View.GONE
                return
            }
            // Only the first thumbnail is shown.
            val url = commentBean.thumbnailPictures.get(0) as CommentBean.ThumbnailPicture
            val defaultImageUrl = commentBean.defaultImageUrl

            if (!TextUtils.isEmpty(defaultImageUrl)) {
                ivItemCommentImage.visibility = View.VISIBLE
                // The view tag keeps the last defaultImageUrl, so rebinding a recycled view with
                // the same value skips reloading. The first size argument follows the thumbnail's
                // aspect: a 400x300 thumbnail with imageSize 576 gives 576 * 300 / 400 = 432. A
                // zero width falls back to imageSize.
                val oldUrl = ivItemCommentImage.getTag(R.id.tag_avatar_url) as String?
                if (oldUrl == null || oldUrl != defaultImageUrl) {
                    ImageLoader.getInstance().loadImageSized(
                        context, ivItemCommentImage, url?.url,
                        R.drawable.default_cover, if (url.width > 0) imageSize * url.height / url.width else imageSize, imageSize
                    )
                    ivItemCommentImage.setTag(R.id.tag_avatar_url, defaultImageUrl)
                }
            } else {
                ivItemCommentImage.visibility = View.GONE
            }
            // The listener is attached even when the image was hidden.
            ivItemCommentImage.setOnClickListener { v -> openCommentImage(commentBean, context, ivItemCommentImage, v) }
        }
        if (floorBean != null) {
            if (floorBean.getThumbnailPictures() == null || floorBean.getThumbnailPictures().size == 0) {
                ivItemCommentImage.visibility = View.GONE
                return
            }
            // Same flow as the comment branch: first thumbnail, view tag compared with
            // getDefaultImageUrl(), and aspect-scaled size.
            val url = floorBean.getThumbnailPictures().get(0)
            val url2 = floorBean.getDefaultImageUrl()

            if (!TextUtils.isEmpty(url2)) {
                ivItemCommentImage.visibility = View.VISIBLE
                val oldUrl2 = ivItemCommentImage.getTag(R.id.tag_avatar_url) as String?
                if (oldUrl2 == null || oldUrl2 != url2) {
                    ImageLoader.getInstance().loadImageSized(
                        context, ivItemCommentImage, url?.url,
                        R.drawable.default_cover, if (url.width > 0) imageSize * url.height / url.width else imageSize, imageSize
                    )
                    ivItemCommentImage.setTag(R.id.tag_avatar_url, url2)
                }
            } else {
                ivItemCommentImage.visibility = View.GONE
            }

            ivItemCommentImage.setOnClickListener { v -> openFloorImage(floorBean, context, ivItemCommentImage, v) }
        }
    }

    /** 绑定评论昵称（含日/夜模式自定义颜色） */
    fun bindNickname(nickName: String?, tvItemCommentNickname: TextView, nmColor: String?, dColor: String?) {
        // For example, a 15-character name shows its first 12 characters. The length is counted in
        // UTF-16 units.
        val name = nickName ?: ""
        if (name.length > nicknameMaxLength) {
            tvItemCommentNickname.text = name.substring(0, nicknameMaxLength)
        } else {
            tvItemCommentNickname.text = name
        }
        // Palette color 11 is the default. A non-blank custom color for the current mode replaces
        // it, and an unparsable string throws inside the try, leaving the palette color.
        tvItemCommentNickname.setTextColor(ClickUtils.resolveColor(colorPalette.get(11)))
        try {
            val colorStr = if (AppPrefs.isAppDayNightMode()) dColor else nmColor
            if (!colorStr.isNullOrBlank()) {
                tvItemCommentNickname.setTextColor(Color.parseColor(colorStr))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 绑定 VIP/官方标识 */
    fun bindVipBadge(commentBean: CommentBean, ciItemCommentUserVip: ImageView) {
        // Official accounts take precedence over authorized authors. A custom sign alone shows the
        // default avatar drawable.
        val isVip = commentBean.officialAccount == 1 || commentBean.isAuthorizationAuthor == 1
        val hasCustomSign = !TextUtils.isEmpty(commentBean.userCustomSign)
        if (isVip || hasCustomSign) {
            ciItemCommentUserVip.visibility = View.VISIBLE
            if (commentBean.officialAccount == 1) {
                ciItemCommentUserVip.setImageResource(R.drawable.icon_official_authentication)
            } else if (commentBean.isAuthorizationAuthor == 1) {
                ciItemCommentUserVip.setImageResource(R.drawable.icon_official_authorize)
            } else {
                ciItemCommentUserVip.setImageResource(R.drawable.avatar_default_normal)
            }
        } else {
            ciItemCommentUserVip.visibility = View.GONE
        }
    }

    /** 绑定评论推荐书籍列表 */
    fun bindRecommendBooks(commentBean: CommentBean, recyclerView: RecyclerView) {
        // When expanded, the books go through bindContent instead, so this list stays hidden and
        // no adapter is set.
        if (expanded) {
            recyclerView.visibility = View.GONE
        } else {
            if (commentBean.recommendBookList == null || commentBean.recommendBookList.size == 0) {
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
            }
            // A new adapter and layout manager are created on every collapsed bind, even when the
            // list is empty and hidden.
            val adapter: BaseQuickAdapter<RecommendBook, BaseViewHolder> = RecommendBookAdapter(commentBean)
            val layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setAdapter(adapter)
            recyclerView.setLayoutManager(layoutManager)
            adapter.setList(commentBean.recommendBookList)
        }
    }

    /** 绑定评论时间和地址 */
    fun bindReplyTime(commentBean: CommentBean, tvItemReplyTimeAddress: TextView) {
        bindTimeAndAddress(commentBean, tvItemReplyTimeAddress, 0L)
    }

    /** 绑定时间 + 地址（本人/作者评论带前缀） */
    fun bindTimeAndAddress(commentBean: CommentBean, tvItemReplyTimeAddress: TextView, addTime: Long) {
        // The line uses palette color 1, the same secondary color as unliked upvote counts and
        // subtitles.
        tvItemReplyTimeAddress.setTextColor(ClickUtils.resolveColor(colorPalette.get(1)))
        val address = commentBean.ipRegion
        var prefix = ""
        val account = AccountManager.getInstance().getAccount()
        // An own comment gets the owner prefix, which takes precedence over the author prefix for
        // posterStatus 1. Both prefixes end in " · ".
        if (account != null && commentBean.getUserId() == account.getUserId().toLong()) {
            prefix = StringUtils.getString(R.string.icome_owner_comemnt) + " · "
        } else if (commentBean.posterStatus == 1) {
            prefix = StringUtils.getString(R.string.author_txt) + " · "
        }

        val time: String?
        if (address.isNullOrEmpty()) {
            // With an empty prefix and addTime 3, this reads as "3", then the add_time string,
            // then " · " and the short date.
            time = if (addTime > 0) {
                prefix + addTime + tvItemReplyTimeAddress.context?.getString(R.string.add_time) + " · " +
                    TimeFormatter.formatShortDate(commentBean.createTime)
            } else {
                // This branch only, when there is neither an address nor a positive addTime, turns
                // a null date into an empty string.
                prefix + (TimeFormatter.formatShortDate(commentBean.createTime) ?: "")
            }
        } else {
            time = if (addTime > 0) {
                prefix + addTime + tvItemReplyTimeAddress.context?.getString(R.string.add_time) + " · " +
                    TimeFormatter.formatShortDate(commentBean.createTime) +
                    " · " + address
            } else {
                // The address always comes last, after " · ".
                prefix + TimeFormatter.formatShortDate(commentBean.createTime) + " · " + address
            }
        }
        tvItemReplyTimeAddress.text = time
    }

    /** 绑定评论标题 */
    fun bindTitle(commentBean: CommentBean, tvItemCommentTitle: TextView) {
        val title: String = commentBean.title ?: ""
        // A null title becomes an empty string, so a missing title hides the view. The color is
        // applied either way.
        if (title != null && title.length > 0) {
            tvItemCommentTitle.visibility = View.VISIBLE
            tvItemCommentTitle.text = title
        } else {
            tvItemCommentTitle.visibility = View.GONE
        }
        tvItemCommentTitle.setTextColor(ClickUtils.resolveColor(colorPalette.get(0)))
    }

    /** 绑定评论类型图标 */
    fun bindTypeIcon(commentBean: CommentBean, ivItemCommentType: ImageView) {
        // rsuv takes precedence over lockStatus; an item with neither hides the icon.
        if (commentBean.rsuv == 1) {
            ivItemCommentType.visibility = View.VISIBLE
            ivItemCommentType.setImageResource(R.drawable.icon_small_title)
        } else if (commentBean.lockStatus == 1) {
            ivItemCommentType.visibility = View.VISIBLE
            ivItemCommentType.setImageResource(R.drawable.icon_floor_hint_lock)
        } else {
            ivItemCommentType.visibility = View.GONE
        }
    }

    /** 绑定评论点赞（支持格式化 + 已赞/未赞区分） */
    fun bindUpvote(context: Context, commentBean: CommentBean, tvItemCommentUpvoteNum: TextView, ivItemCommentUpvote: ImageView) {
        // A zero count uses INVISIBLE instead of GONE, so the row keeps its space.
        if (commentBean.upvoteNum == 0L) {
            tvItemCommentUpvoteNum.visibility = View.INVISIBLE
        } else {
            tvItemCommentUpvoteNum.visibility = View.VISIBLE
            tvItemCommentUpvoteNum.text = upvoteFormatter.formatCount(commentBean.upvoteNum)
        }
        // A liked comment uses color key 34 and drawable key 7; otherwise color key 1 and drawable
        // key 4 are used.
        if (commentBean.upvote == 1) {
            tvItemCommentUpvoteNum.setTextColor(ClickUtils.resolveColor(colorPalette.get(34)))
            ivItemCommentUpvote.setImageDrawable(
                ContextCompat.getDrawable(context, colorPalette.get(7))
            )
        } else {
            tvItemCommentUpvoteNum.setTextColor(ClickUtils.resolveColor(colorPalette.get(1)))
            ivItemCommentUpvote.setImageDrawable(
                ContextCompat.getDrawable(context, colorPalette.get(4))
            )
        }
    }

    // ═══════════════════════════════════════════════════════
    // 楼中楼回复视图绑定
    // ═══════════════════════════════════════════════════════

    /** 绑定副标题 */
    fun bindSubtitle(subTitle: String?, tvItemReplyReplyName: TextView?) {
        // A null subtitle shows as empty text in palette color 1.
        tvItemReplyReplyName?.setTextColor(ClickUtils.resolveColor(colorPalette.get(1)))
        tvItemReplyReplyName?.text = subTitle ?: ""
    }

    /** 绑定背景装饰 */
    fun bindBackground(
        ivSwitchLeft: View?, ivSwitchReplyBg: ImageView?,
        ivSwitchRight: ImageView?, ivSwitchReplyText: TextView?
    ) {
        // These palette entries are resource ids, not colors, so they are passed directly without
        // resolveColor.
        ivSwitchReplyBg?.setImageResource(colorPalette.get(24))
        ivSwitchReplyText?.setBackgroundResource(colorPalette.get(29))
        ivSwitchRight?.setImageResource(colorPalette.get(30))
        // If the app instance is null, this returns after the three resource sets and before the
        // rounded drawable is built.
        val ctx = TelsaVoApp.mApp ?: return
        val cornerRadius = DisplayUtils.scaleIntToPx(ctx, 8).toFloat()
        var strokeWidth = DisplayUtils.scaleFloatToPxInt(TelsaVoApp.mApp, 0.5f)
        if (cornerRadius < 0f) return
        // A stroke that scales to zero pixels is raised to 1px so the outline stays visible.
        if (strokeWidth <= 0) strokeWidth = 1
        // The drawable uses an 8-unit corner radius and colors from palette keys 25 and 28. It is
        // applied only when creation returns non-null.
        val gradientDrawable = ScreenUtils.createGradientDrawable(
            cornerRadius, ClickUtils.resolveColor(colorPalette.get(25)),
            strokeWidth, ClickUtils.resolveColor(colorPalette.get(28))
        )
        if (gradientDrawable != null) {
            ivSwitchLeft?.background = gradientDrawable
        }
    }

    /**
     * bindUserTags calls renderUserTags with the binder's nightMode. These functions use only
     * their arguments and app-wide helpers.
     */
    companion object UserTagRenderer {
        fun renderUserTags(tags: List<UserTag>?, tagContainer: LinearLayout?, nmColor: String?, dColor: String?, isNight: Boolean) {
            if (tagContainer == null) return
            // A null or empty list hides the container and leaves its old children in place.
            if (tags.isNullOrEmpty()) {
                tagContainer.visibility = View.GONE
                return
            }
            tagContainer.visibility = View.VISIBLE
            // Clearing first keeps a recycled container from accumulating tags from earlier binds.
            tagContainer.removeAllViews()
            tagContainer.showDividers = LinearLayout.SHOW_DIVIDER_NONE
            for (tag in tags) {
                // A tag without an image URL is skipped entirely, including its number label.
                if (TextUtils.isEmpty(tag.imgUrl)) continue
                // This mutates the caller's tag object to carry the night flag.
                tag.enableNight = isNight
                val imageView = Imageview6Night(tagContainer.context)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Every image after the first child gets a 4dp start margin. An inserted number
                // label counts as a child too.
                if (tagContainer.childCount > 0) {
                    layoutParams.setMarginStart(ClickUtils.dipToPxInt(4f))
                }
                imageView.setLayoutParams(layoutParams)
                tagContainer.addView(imageView)
                ImageLoader.getInstance().loadBitmapScaledHeight(
                    tagContainer.context, imageView, tag.imgUrl, ClickUtils.dipToPxInt(20f)
                )
                // Only tags with a description open the dialog; the others are made non-clickable.
                if (!TextUtils.isEmpty(tag.tagDesc)) {
                    imageView.setOnClickListener { v -> openTagDialog(tag, v) }
                } else {
                    imageView.setClickable(false)
                }
                // A non-empty number inflates a label placed right after its image, with a 1dp
                // start margin.
                if (!TextUtils.isEmpty(tag.no)) {
                    val inflate = LayoutInflater.from(tagContainer.context)
                        .inflate(R.layout.item_cover_tag2, tagContainer, false)
                    val view2 = inflate.findViewById<TextView>(R.id.tag21)
                    val textView2 = inflate.findViewById<TextView>(R.id.tag22)
                    // Gray is the default color. If both colors are set, the current mode picks
                    // one. If only nmColor is set, it is used. If only dColor is set, gray stays.
                    // A parse failure also leaves gray.
                    var colorPrimary = ContextCompat.getColor(tagContainer.context, R.color.FF9D9D9D)
                    try {
                        if (!nmColor.isNullOrEmpty() && !dColor.isNullOrEmpty()) {
                            colorPrimary = if (AppPrefs.isAppDayNightMode()) {
                                Color.parseColor(dColor)
                            } else {
                                Color.parseColor(nmColor)
                            }
                        } else if (!nmColor.isNullOrEmpty() && dColor.isNullOrEmpty()) {
                            colorPrimary = Color.parseColor(nmColor)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    view2.setTextColor(colorPrimary)
                    textView2.setTextColor(colorPrimary)
                    textView2.text = tag.no
                    val layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams2.setMarginStart(ClickUtils.dipToPxInt(1f))
                    layoutParams2.setMarginEnd(0)
                    inflate.setLayoutParams(layoutParams2)
                    tagContainer.addView(inflate)
                }
            }
        }

        fun openTagDialog(tag: UserTag, v: View) {
            // The dialog is opened with the tapped view's context.
            UserTagDialog.show2(v.context, tag)
        }

        fun setUserNameColor(str: String?, commentUserName: TextView) {
            // A null or empty string leaves the current color. An unparsable string throws, which
            // is printed and ignored.
            try {
                if (!str.isNullOrEmpty()) {
                    commentUserName.setTextColor(Color.parseColor(str))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
