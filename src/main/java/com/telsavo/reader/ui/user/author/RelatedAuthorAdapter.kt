/*
 * Shows a list of related authors, each row with avatar, pseudonym, tag and a follow button, and
 * reports follow taps to an OnAuthorClickListener. The host sets authors and listener directly and
 * calls applyTheme, which resolves colors and builds two rounded stroked drawables into adapter
 * fields. RelatedAuthorViewHolder reads those shared fields on every bind. applyTheme must run
 * before rows are bound for the theme to show, and it does not refresh rows already on screen, so
 * the host must notify after switching theme.
 */
package com.telsavo.reader.ui.user.author

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RelatedAuthor
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.setting.CircleImageView

class RelatedAuthorAdapter(context: Context?) :
    RecyclerView.Adapter<RelatedAuthorAdapter.RelatedAuthorViewHolder>() {
    private var itemBackground: Drawable? = null
    private var tagBackground: Drawable? = null
    /**
     * These colors stay 0 until applyTheme runs, and bind applies them without a check, so a row
     * bound earlier receives color value 0.
     */
    private var pseudonymColor: Int = 0
    private var tagColor: Int = 0

    private var borderColor: Int = 0

    private val context: Context
    var authors: MutableList<RelatedAuthor>? = null
    var listener: OnAuthorClickListener? = null


    init {

        // Falls back to the application object when no context is passed, so applyTheme still has
        // a context to resolve colors from.
        this.context = context ?: TelsaVoApp.mApp
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedAuthorViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(2131493388, parent, false)
        return RelatedAuthorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RelatedAuthorViewHolder, position: Int) {
        // authors is non-null whenever rows exist here, because getItemCount reports 0 for a null
        // list.
        holder.bind(authors?.get(position))
    }

    override fun getItemCount(): Int = authors?.size ?: 0


    /**
     * Recomputes every theme-dependent value from resources: night uses white for the pseudonym
     * and the avatar border, and day uses resource colors for all of them.
     */
    fun applyTheme(night: Boolean) {
        val tagBackgroundColor: Int
        val tagBackgroundBorder: Int

        if (night) {
            pseudonymColor = ColorDrawableUtils.getColorFromContext(context, R.color.white)
            tagColor = ColorDrawableUtils.getColorFromContext(context, 2131100651)
            borderColor = ColorDrawableUtils.getColorFromContext(context, R.color.white)
            tagBackgroundColor = ColorDrawableUtils.getColorFromContext(context, 2131100650)
            // At night the tag stroke uses the fill color, so the tag shows as one solid shape; by
            // day the stroke gets its own color.
            tagBackgroundBorder = tagBackgroundColor

        } else {
            pseudonymColor = ColorDrawableUtils.getColorFromContext(context, 2131099905)
            tagColor = ColorDrawableUtils.getColorFromContext(context, 2131099956)
            borderColor = ColorDrawableUtils.getColorFromContext(context, 2131100552)
            tagBackgroundColor = ColorDrawableUtils.getColorFromContext(context, 2131100552)
            tagBackgroundBorder = ColorDrawableUtils.getColorFromContext(context, 2131100001)
        }

        tagBackground = ScreenUtils.createRoundedStrokedDrawable(
            DisplayUtils.scaleIntByAppDensity(10),
            tagBackgroundColor,
            DisplayUtils.scaleFloatToPxInt(context, 0.5f),
            tagBackgroundBorder
        )
        // The row background is built from the same resources in both branches, so only the text
        // colors, avatar border and tag background differ between night and day.
        itemBackground = ScreenUtils.createRoundedStrokedDrawable(
            DisplayUtils.scaleIntToPx(context, 14),
            ColorDrawableUtils.getColorFromContext(context, 2131100552),
            DisplayUtils.scaleFloatToPxInt(context, 0.5f),
            ColorDrawableUtils.getColorFromContext(context, 2131099783)
        )
    }

    interface OnAuthorClickListener {
        fun onAuthorClick(author: RelatedAuthor?)
    }

    inner class RelatedAuthorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are nullable and used through safe calls, so a layout lacking one of these ids
         * leaves that part unset.
         */
        val rootView: View?
        val avatarView: CircleImageView?
        val pseudonymView: TextView?
        val tagView: TextView?
        val followView: TextView?

        init {
            this.rootView = itemView.findViewById(R.id.related_author_root)
            this.avatarView = itemView.findViewById(R.id.related_author_img)
            this.pseudonymView = itemView.findViewById(R.id.related_author_pseudonym)
            this.tagView = itemView.findViewById(R.id.related_author_tag)
            this.followView = itemView.findViewById(R.id.related_author_follow)

        }

        fun bind(author: RelatedAuthor?) {
            avatarView?.setBorderColor(borderColor)
            pseudonymView?.setTextColor(pseudonymColor)
            tagView?.setTextColor(tagColor)
            // Backgrounds are assigned only once applyTheme has built them; before that the
            // layout's own backgrounds stay. itemBackground goes on the row root and
            // tagBackground on the tag view.
            itemBackground?.let { rootView?.background = it }
            tagBackground?.let { tagView?.background = it }

            // A null author or null fields bind as empty text and an empty image URL.
            pseudonymView?.text = author?.pseudonym ?: ""
            tagView?.text = author?.tag ?: ""


            ImageLoader.getInstance().loadWithPlaceholder(
                avatarView?.context,
                author?.coverUrl ?: "",
                2131231366,
                avatarView
            )

            // Only the follow view is clickable. The lambda captures this bind's author but reads
            // listener at tap time, so a listener set after binding still gets taps. Every bind
            // replaces the click listener, so a recycled holder never reports the author it showed
            // before.
            followView?.setOnClickListener { v: View? ->
                listener?.onAuthorClick(author)
                SensorsDataAutoTrackHelper.trackViewOnClick(
                    v
                )
            }
        }
    }

}
