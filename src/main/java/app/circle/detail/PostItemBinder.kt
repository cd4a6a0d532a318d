/*
 * Writes circle post data into list item views: quoted replies, title and body text with their
 * spacing, and the user header's icons and labels. Most view-writing methods return early on a
 * null view, so a holder can pass only the views its layout has. Styling is delegated to the
 * ChapterItemStyler given at construction. This class only picks which small integer code or text
 * that styler receives, based on the bean's flags. bindHeader is the entry point for the header,
 * fanning out to the bind and hide helpers below.
 */
package app.circle.detail

import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.comment.item.CommentItemBinder
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.view.FaceTextView
import app.util4.AppPrefs
import app.util4.ScreenUtils

/**
 * 圈子帖子列表项的视图绑定工具。
 *
 * 样式资源来自 [ChapterItemStyler]，本类只做组装与视图写入。
 */
class PostItemBinder(val resWrapPrams: ChapterItemStyler) {

    /**
     * Shows the quoted post's text, or hides the view when the bean's content is null or empty. A
     * null tvReplaceUser leaves everything untouched.
     */
    fun bindQuote(tvReplaceUser: FaceTextView?, tvReplyTo: TextView?, bean: HighQuaPostBean, numStr: String) {
        if (tvReplaceUser == null) {
            return
        }
        val content: String = bean.content ?: ""
        if (TextUtils.isEmpty(content)) {
            tvReplaceUser.visibility = View.GONE
            return
        }
        // The width comes from the styler, using the reply-to view and the count string, and is
        // applied before the content is written.
        tvReplaceUser.setLayoutWidth(resWrapPrams.computeLikeContentWidth(tvReplyTo, numStr))
        tvReplaceUser.visibility = View.VISIBLE
        tvReplaceUser.repliedUserId = bean.userId
        // Uses mention type "2", the poster's nickname (empty when null) and style 8. That is the
        // same style value bindContent uses when simpleStyle is true.
        tvReplaceUser.setMentionContent(content, bean.mentionedNickNames, "2", bean.nickName ?: "", bean.mentionedUserIdList, bean.forumsTrends, bean.includeThreadDetailList, bean.recommendBookList, AppPrefs.isAppDayNightMode(), 8)
    }

    /**
     * Null and "" both count as empty. The text is cleared as well as hidden, so no earlier text
     * stays in the view.
     */
    fun setTextOrHide(view: TextView?, text: String?) {
        if (view == null) {
            return
        }
        if (TextUtils.isEmpty(text)) {
            view.text = ""
            view.visibility = View.GONE
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }

    /**
     * 绑定标题与正文，并按需调整标题 / 正文 / 间距锚点的上边距。
     *
     * @param marginAnchor 间距锚点视图，空标题+空正文时为它加大间距
     * @param simpleStyle 正文使用精简的链接样式
     * @param applyMargins 为 false 时不调整边距
     */
    fun bindTitleAndContent(tvTitle: TextView?, tvContent: FaceTextView?, marginAnchor: View?, bean: BasePostItemBean, simpleStyle: Boolean, applyMargins: Boolean) {
        // The text is bound even when applyMargins is false; only the margin changes are skipped.
        setTextOrHide(tvTitle, bean.title)
        bindContent(tvContent, bean, simpleStyle)
        if (!applyMargins) {
            return
        }
        when {
            // The view checks use the view references, while the nested branches below use the
            // bean's title and getContentText() text.
            tvTitle == null && tvContent == null -> {
                // 都没有，为底部留点空间，不然都贴一起了
                setTopMargin(marginAnchor, resWrapPrams.gapLargePx)
            }

            // Reached only with a non-null tvTitle, because the both-null case is matched first.
            tvContent == null -> {
                // 只有 Title
                if (TextUtils.isEmpty(bean.title)) {
                    return
                }
                setTopMargin(tvTitle, resWrapPrams.gapLargePx)
                setTopMargin(marginAnchor, resWrapPrams.gapLargePx)
            }

            // Reached only with a non-null tvContent and a null tvTitle.
            tvTitle == null -> {
                // 只有正文
                if (TextUtils.isEmpty(bean.getContentText())) {
                    return
                }
                setTopMargin(tvContent, resWrapPrams.gapLargePx)
                setTopMargin(marginAnchor, resWrapPrams.gapLargePx)
            }

            else -> {
                // Worked example: title "Hi" with empty content sets the title and the anchor to
                // gapLargePx. If both are present, the title gets gapLargePx while the content and
                // the anchor get gapMediumPx.
                val noContent = TextUtils.isEmpty(bean.getContentText())
                val noTitle = TextUtils.isEmpty(bean.title)
                if (noContent && noTitle) {
                    // 都没有，为底部留点空间，不然都贴一起了
                    setTopMargin(marginAnchor, resWrapPrams.gapLargePx)
                    return
                }
                // title 和 正文 - 之间要留点空间
                when {
                    noContent -> {
                        setTopMargin(tvTitle, resWrapPrams.gapLargePx)
                        setTopMargin(marginAnchor, resWrapPrams.gapLargePx)
                    }

                    noTitle -> {
                        setTopMargin(tvContent, resWrapPrams.gapLargePx)
                        setTopMargin(marginAnchor, resWrapPrams.gapLargePx)
                    }

                    else -> {
                        setTopMargin(tvTitle, resWrapPrams.gapLargePx)
                        setTopMargin(tvContent, resWrapPrams.gapMediumPx)
                        setTopMargin(marginAnchor, resWrapPrams.gapMediumPx)
                    }
                }
            }
        }
    }

    /**
     * Empty when the fans level is 0 or the user is the author. Otherwise it is the bean's
     * showNum.
     */
    fun fansLabelText(bean: BasePostItemBean): String {
        return if (bean.fansScoreLevel == 0 || bean.isAuthor) "" else bean.showNum
    }

    /**
     * Zero or negative margins are ignored, so this helper never sets a margin to 0. It also skips
     * views whose params are not MarginLayoutParams.
     */
    fun setTopMargin(view: View?, topMargin: Int) {
        if (view == null || topMargin <= 0) {
            return
        }
        val layoutParams: ViewGroup.LayoutParams = view.layoutParams ?: return
        if (layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }
        // An unchanged value skips setLayoutParams, which would request a new layout pass.
        if (layoutParams.topMargin == topMargin) {
            return
        }
        layoutParams.topMargin = topMargin
        view.setLayoutParams(layoutParams)
    }

    /**
     * Empty content also resets bean.isExpand and clears link detection, so a later bind of the
     * same bean does not try to expand.
     */
    fun bindContent(tvContent: FaceTextView?, bean: BasePostItemBean, simpleStyle: Boolean) {
        if (tvContent == null) {
            return
        }
        val content: String? = bean.getContentText()
        if (TextUtils.isEmpty(content)) {
            bean.isExpand = false
            tvContent.visibility = View.GONE
            tvContent.autoLinkMask = 0
            return
        }
        tvContent.visibility = View.VISIBLE
        // simpleStyle selects style 8, otherwise 9. The value is passed straight to
        // setMentionContent.
        val style = if (simpleStyle) 8 else 9
        tvContent.setMentionContent(content, bean.mentionedNickNames, "0", "", bean.mentionedUserIdList, bean.forumsTrends, bean.includeThreadDetailList(), null, AppPrefs.isAppDayNightMode(), style)
        // The mask is reset to 0 when links are not clickable, so a view previously bound with
        // WEB_URLS does not keep it.
        if (bean.clickableLink) {
            tvContent.autoLinkMask = Linkify.WEB_URLS
        } else {
            tvContent.autoLinkMask = 0
        }
        // Expansion is tried only after the text and link mask are in place.
        if (bean.isExpand) {
            tvContent.tryAutoExpand()
        }
    }

    /**
     * 绑定用户头部的各个图标与标签；bean 不带头像挂饰时全部隐藏。
     *
     * @param onlyAuthor true 时隐藏粉丝等级标签，官方签章只认楼主
     */
    fun bindHeader(signIcon: ImageView?, vipIcon: ImageView?, officialIcon: ImageView?, tagLabel: View?, tvUserName: TextView?, levelIcon: ImageView?, avatarFrame: ImageView?, labelContainer: LinearLayout?, onlyAuthor: Boolean, active: Boolean, bean: BasePostItemBean?) {
        // A null bean, or one without the head-sculpture flag, takes the hide path below.
        // avatarFrame is touched only on that path.
        if (bean != null && bean.isCircleHeadSculpture) {
            CommentItemBinder.renderUserTags(bean.userTags, labelContainer, bean.colorDay, bean.colorNight, false)
            bindUserTag(signIcon, bean)
            bindAuthorBadge(officialIcon, onlyAuthor, bean)
            // active selects VIP code 1 through showVipIcon, otherwise code 0 through hideVipIcon.
            if (active) {
                showVipIcon(vipIcon)
            } else {
                hideVipIcon(vipIcon)
            }
            if (onlyAuthor) {
                hideLabel(tagLabel)
            } else {
                bindNameLabel(tagLabel, tvUserName, bean)
            }
            bindLockIcon(levelIcon, bean)
            return
        }
        // Each icon hide helper passes code 0 to the styler. hideLabel passes empty text instead,
        // and hideImage sets GONE directly.
        hideSignIcon(signIcon)
        hideVipIcon(vipIcon)
        hideOfficialIcon(officialIcon)
        hideLabel(tagLabel)
        hideLevelIcon(levelIcon)
        hideImage(avatarFrame)
        labelContainer?.visibility = View.GONE
    }

    /**
     * 官方签章：楼主为 1，圈主为 2，其余为 0。
     *
     * @param onlyAuthor true 时只认楼主；false 时楼主优先，其次圈主
     */
    fun bindAuthorBadge(officialIcon: ImageView?, onlyAuthor: Boolean, bean: BasePostItemBean) {
        if (officialIcon == null) {
            return
        }
        // In this mode a forum leader who is not the author gets code 0.
        if (onlyAuthor) {
            if (bean.isAuthor) {
                resWrapPrams.applyStatusIcon(officialIcon, 1)
            } else {
                resWrapPrams.applyStatusIcon(officialIcon, 0)
            }
            return
        }
        if (bean.isAuthor) {
            resWrapPrams.applyStatusIcon(officialIcon, 1)
        } else if (bean.isForumLeader) {
            resWrapPrams.applyStatusIcon(officialIcon, 2)
        } else {
            resWrapPrams.applyStatusIcon(officialIcon, 0)
        }
    }

    /** 粉丝等级标签：非楼主且 fansScoreLevel 不为 0 时显示 showNum。 */
    fun bindNameLabel(tagLabel: View?, tvUserName: TextView?, bean: BasePostItemBean) {
        resWrapPrams.applyShowNum(tagLabel, tvUserName, fansLabelText(bean))
    }

    fun showVipIcon(vipIcon: ImageView?) {
        if (vipIcon == null) {
            return
        }
        resWrapPrams.applyNewFlag(vipIcon, 1)
    }

    /**
     * True for a null bean or one with isCircleHeadSculpture false. This is the exact inverse of
     * the condition bindHeader uses for its full branch.
     */
    fun shouldShowHeadSculpture(bean: BasePostItemBean?): Boolean {
        return bean == null || !bean.isCircleHeadSculpture
    }

    /**
     * Only an upvote value of exactly 1 counts; any other number returns false.
     */
    fun isUpvoted(highQuaPostBean: HighQuaPostBean): Boolean {
        return highQuaPostBean.upvote == 1
    }

    fun hideOfficialIcon(officialIcon: ImageView?) {
        if (officialIcon == null) {
            return
        }
        resWrapPrams.applyStatusIcon(officialIcon, 0)
    }

    fun hideSignIcon(signIcon: ImageView?) {
        if (signIcon == null) {
            return
        }
        resWrapPrams.applyLevelIcon(signIcon, 0)
    }

    fun hideVipIcon(vipIcon: ImageView?) {
        if (vipIcon == null) {
            return
        }
        resWrapPrams.applyNewFlag(vipIcon, 0)
    }

    /**
     * Passes a null name view and empty text, whereas bindNameLabel passes the user name view.
     * tagLabel is not null-checked here.
     */
    fun hideLabel(tagLabel: View?) {
        resWrapPrams.applyShowNum(tagLabel, null, "")
    }

    fun hideLevelIcon(levelIcon: ImageView?) {
        if (levelIcon == null) {
            return
        }
        resWrapPrams.applyFavoriteIcon(levelIcon, 0)
    }

    /**
     * isRsuv takes priority over isLock, so a bean with both gets code 1 and one with neither gets
     * 0.
     */
    fun bindLockIcon(levelIcon: ImageView?, bean: BasePostItemBean) {
        if (levelIcon == null) {
            return
        }
        if (bean.isRsuv()) {
            resWrapPrams.applyFavoriteIcon(levelIcon, 1)
        } else if (bean.isLock()) {
            resWrapPrams.applyFavoriteIcon(levelIcon, 2)
        } else {
            resWrapPrams.applyFavoriteIcon(levelIcon, 0)
        }
    }

    fun hideImage(imgView: ImageView?) {
        if (imgView != null) {
            imgView.visibility = View.GONE
        }
    }

    /**
     * Clears the link mask as well as hiding both views, the same reset bindContent does for empty
     * content.
     */
    fun hideTextViews(tvTitle: TextView?, tvRichText: FaceTextView?) {
        if (tvRichText != null) {
            tvRichText.autoLinkMask = 0
        }
        ScreenUtils.setViewVisibility(tvTitle, View.GONE)
        ScreenUtils.setViewVisibility(tvRichText, View.GONE)
    }

    /** 用户身份标签（官方/认证/自定义） */
    fun bindUserTag(iconUserTag: ImageView?, bean: BasePostItemBean) {
        if (iconUserTag == null) {
            return
        }
        when {
            // The checks run in order, so an official account that is also an authorized author
            // only ever gets code 1.
            bean.isOfficialAccount -> {
                resWrapPrams.applyLevelIcon(iconUserTag, 1)
            }

            bean.isAuthorizationAuthor -> {
                resWrapPrams.applyLevelIcon(iconUserTag, 2)
            }

            bean.isUserCustomSign() -> {
                resWrapPrams.applyLevelIcon(iconUserTag, 3)
            }

            else -> {
                resWrapPrams.applyLevelIcon(iconUserTag, 0)
            }
        }
    }

}
