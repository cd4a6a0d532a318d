/*
 * Renders one recommended-book card on the reader's end page and handles its clicks. bindPosition
 * fills the card's content from the bean list. bindItem reapplies only theme colors, keyword tags
 * and shadow visibility from EndPageManager, so it can restyle a card that is already filled. The
 * cover loads asynchronously, and its palette color feeds applyShadowGradient. Tapping the action
 * text tracks the click, opens the book at its first chapter, and saves an exposure record and an
 * operation record.
 */
package com.telsavo.reader.ui.read.endPage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.system.TelsaVoApp

import app.exposure.ExposureDataManager
import app.image.BitmapTarget
import app.card.rank.BookOperationCache
import g.t.o.t.p.tagspan.EndPageManager
import g.t.o.t.p.tagspan.SolidTagSpan
import app.reader.page.BookOpener
import app.reader.statusbar.ReadTextUtils
import app.util4.BitmapUtils
import app.util4.ClickUtils
import app.util4.ImageLoader

import java.text.DecimalFormat

open class ReadEndPageItemHolder : ReadEndPageAdapter.IReadEndPageItemHolder {
        /**
         * Each view is looked up once at construction and may be null, so every use goes through a
         * safe call; a layout lacking a view simply skips that part.
         */
        private val coverView: ImageView? = itemView.findViewById(R.id.iv_book_cover)
        private val titleView: TextView? = itemView.findViewById(R.id.tv_book_title)
        private val infoView: TextView? = itemView.findViewById(R.id.tv_book_desc)
        private val keywordsView: TextView? = itemView.findViewById(R.id.tv_book_keywords)
        private val gradientView: View? = itemView.findViewById(R.id.tv_book_cover_gradient)
        val shadowView: View? = itemView.findViewById(R.id.view_shadow)
        private val chapterView: TextView? = itemView.findViewById(R.id.tv_first_chapter_content)
        private val actionView: TextView? = itemView.findViewById(R.id.tv_read_end_view_book)
        private var group: Group? = null
        /**
         * Placed between author, serial status and word count in bindBookInfo.
         */
        private val separator = " · "

        constructor(itemView: View, clickListener: ReadEndPageAdapter.ItemClickListener) : super(itemView) {
            // A tap anywhere on the card reports action 1 to the adapter's listener; the action
            // text gets its own listener in bindActionButton.
            itemView.setOnClickListener { view: View? ->
                clickListener.onActionClick(
                    1
                )
            }
            group?.visibility = View.GONE
        }

        /**
         * Position both picks the bean and, through bindActionButton, is the index reported for
         * click tracking; it must be within the list or the lookup throws.
         */
        override fun bindPosition(readEndPageBeans: List<ReadEndPageBean>, position: Int) {
            val bean = readEndPageBeans[position]
            loadCover(bean.coverUrl)
            titleView?.text = bean.name
            bindChapterContent(chapterView, bean)
            bindBookInfo(infoView, bean)
            bindKeywords(keywordsView, bean)
            applyGradientBackground(gradientView)
            bindActionButton(actionView, position, bean)
        }

        /**
         * Only restyles and does not touch cover, title, info or chapter text, so those must
         * already be set by bindPosition; keywords are rebuilt because their span colors come from
         * the current theme.
         */
        override fun bindItem(bean: ReadEndPageBean) {
            applyCardBackground()
            bindKeywords(keywordsView, bean)
            applyGradientBackground(gradientView)
            applyTextColors()
            refreshShadowVisibility()
        }

        open fun bindActionButton(
            actionView: TextView?,
            position: Int,
            bean: ReadEndPageBean
        ) {
            // Icon resource chosen by EndPageManager, drawn at its intrinsic size to the left of
            // the text.
            val dra =
                ContextCompat.getDrawable(TelsaVoApp.mApp, EndPageManager.getIconDrawable())
            actionView?.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null)
            // Captures the position and bean of this bind; each rebind replaces the listener, so
            // the tap opens the book currently shown.
            actionView?.setOnClickListener { view ->
                onActionClick(
                    position,
                    bean,
                    view
                )
            }
        }

        private fun onActionClick(
            position: Int,
            bean: ReadEndPageBean,
            view: View
        ) {
            // 终末页-书籍推荐-阅读产品埋点
            EndPageManager.trackClickAt(position, "read")
            // The cast requires the view to sit in an Activity context, otherwise it throws and
            // the two records below are not saved; firstChapterIdNoIntroduction is converted to
            // Int as the starting chapter.
            BookOpener.openBook(
                view.context as Activity, bean.bookId, false, true,
                "endPage", null, bean.firstChapterIdNoIntroduction.toInt()
            )
            saveChapterRecord(bean)
            reportRecommendClick(bean)
        }

        /**
         * Saves an operation tagged bookLastChapterRecommend with the book id as a Long and the
         * bean's source type; the first argument is passed empty.
         */
        private fun reportRecommendClick(readEndPageBean: ReadEndPageBean) {
            BookOperationCache.saveOperation(
                BookOperationCache.createOperation(
                    "", "bookLastChapterRecommend",
                    readEndPageBean.bookId.toLong(), readEndPageBean.sourceType
                )
            )
        }

        private fun saveChapterRecord(readEndPageBean: ReadEndPageBean) {
            // Records an exposure keyed by the isCH flag, the book id as a Long and
            // chUniqueCharId.
            ExposureDataManager.recordExposure(
                readEndPageBean.isCH,
                readEndPageBean.bookId.toLong(), readEndPageBean.chUniqueCharId
            )
        }

        private fun loadCover(cover: String?) {
            try {
                // The url is stored as the view's tag before the request starts, so the callback
                // can tell whether the view was rebound to another book in the meantime.
                coverView?.tag = cover
                ImageLoader.getInstance().loadBitmapWithPlaceholder(
                    TelsaVoApp.mApp,
                    cover, R.drawable.ic_default_book_cover_background,
                    R.drawable.ic_default_book_cover_background,
                    8, object : BitmapTarget<Bitmap>(coverView) {
                        public override fun onResourceReady(
                            coverBitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Example: bind book A, then recycle the view for book B before A's
                            // cover arrives; the tag now holds B's url, so A's bitmap is dropped.
                            val currentTag = coverView?.tag?.toString()
                            if (!TextUtils.equals(currentTag, cover)) {
                                return  // tag 不匹配，说明不是当前数据，直接丢弃
                            }
                            coverView?.setImageBitmap(coverBitmap)
                            // Removes the placeholder background so only the bitmap shows.
                            coverView?.setBackgroundResource(0)
                            // The extracted palette color drives the shadow gradient, which
                            // applyShadowGradient shows only in special mode.
                            BitmapUtils.withPalette(coverBitmap) { color, _ ->
                                applyShadowGradient(color)
                            }
                        }

                        // Without a cover there is no palette color, so the shadow background is
                        // cleared and the default cover is shown.
                        public override fun onLoadFailed(errorDrawable: Drawable?) {
                            shadowView?.setBackgroundResource(0)
                            coverView?.setImageResource(R.drawable.ic_default_book_cover_background)
                        }
                    }
                )
            } catch (throwable: Throwable) {
                // Errors raised while starting the request are only logged; the view keeps
                // whatever it showed before.
                throwable.printStackTrace()
            }
        }

        private fun bindBookInfo(infoView: TextView?, bean: ReadEndPageBean) {
            // Builds author, status and word count joined by the separator; with author A,
            // serialStatus 0 and totalWord 25000 it yields A · 连载 · 2.5万字, and an empty author
            // drops both the name and its separator.
            val remain = StringBuilder()
            // 作者
            if (!TextUtils.isEmpty(bean.authorName)) {
                remain.append(bean.authorName).append(separator)
            }
            // 连载/完结
            if (bean.serialStatus == 0) {
                remain.append("连载")
            } else {
                remain.append("完结")
            }
            remain.append(separator)
            // 字数
            if (bean.totalWord > 10000) {
                val formatter = DecimalFormat("#.0")
                remain.append(formatter.format(bean.totalWord.toDouble() / 10000)).append("万字")
            } else {
                remain.append(bean.totalWord).append("字")
            }
            infoView?.text = remain
        }

        open fun bindKeywords(keywordsView: TextView?, bean: ReadEndPageBean) {
            val p = bean.keywords
            // Keywords are split on commas, and each entry becomes one SolidTagSpan tag followed
            // by a space.
            val rs = p.split(",".toRegex()).toTypedArray()
            val sb = SpannableStringBuilder()
            val pm = EndPageManager
            val bgColor = pm.getTitleColor()
            val textColor = pm.getPanelColor() // 标签文本颜色
            for (r in rs) {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = ClickUtils.dpToPx(3f).toFloat()
                    setColor(bgColor) // 标签背景颜色
                }
                val tag = SpannableString(r)
                tag.setSpan(
                    SolidTagSpan(bgColor, textColor),
                    0, r.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                sb.append(tag).append(" ")
            }
            keywordsView?.text = sb
        }

        private fun applyGradientBackground(gradientView: View?) {
            // Fades from transparent at the top to the end page background color at the bottom,
            // blending the cover area into the card.
            val gradientColor = EndPageManager.getBackgroundColor()
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.TRANSPARENT, gradientColor)
            )
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            gradientView?.background = gradientDrawable
        }

        private fun bindChapterContent(
            chapterView: TextView?,
            bean: ReadEndPageBean
        ) {
            // However many newlines the formatted text begins with, the loop strips them all, so a
            // leading \n\n before the first paragraph is removed and the excerpt starts on text.
            val s = ReadTextUtils.formatParagraphs(bean.firstChapterIdNoIntroductionContent)
            var text = s
            // 去掉开头的换行
            while (text.startsWith("\n")) {
                text = text.substring(1)
            }
            chapterView?.text = text
        }

        private fun applyTextColors() {
            // Title, info, chapter excerpt and action text share one theme color, while keyword
            // tags keep their own span colors.
            val color = EndPageManager.getTextColor()
            titleView?.setTextColor(color)
            infoView?.setTextColor(color)
            chapterView?.setTextColor(color)
            actionView?.setTextColor(color)
        }

        open fun applyCardBackground() {
            val tc = EndPageManager.getBackgroundColor()
            // Only a CardView root gets the background color; any other root keeps its own.
            if (itemView is CardView) {
                (itemView as CardView).setCardBackgroundColor(tc)
            }
        }

        open fun applyShadowGradient(solidColor: Int) {
            val mode = EndPageManager
            // Outside special mode the shadow is hidden and no gradient is built.
            if (!mode.isSpecialMode()) {
                shadowView?.visibility = View.GONE
                return
            }
            // The palette color at the top fades to transparent, drawn at 15% opacity before the
            // view is shown.
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(solidColor, Color.TRANSPARENT)
            )
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            shadowView?.background = drawable
            shadowView?.alpha = 0.15f
            shadowView?.visibility = View.VISIBLE
        }

        open fun refreshShadowVisibility() {
            // Only toggles visibility for the current mode and does not rebuild the gradient, so a
            // shown shadow keeps whatever background applyShadowGradient last set.
            shadowView?.visibility =
                if (EndPageManager.isSpecialMode()) View.VISIBLE else View.GONE
        }
    }
