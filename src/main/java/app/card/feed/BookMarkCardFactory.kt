/*
 * Builds the small tag view shown on a book card from a BookMarkBean, choosing one of six builders
 * by the bean's type code in createView. Each builder inflates its own layout against parent
 * without attaching it, puts leftText, rightText or both into a TextView and sets a background.
 * The builders for types 9, 11 and 12 return null when the text they depend on is empty, and any
 * type outside 8 to 13 yields null. The caller is left to attach the returned view.
 */
package app.card.feed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.shape.ViewBackgrounds
import app.util4.ResourceUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.BookMarkBean

object BookMarkCardFactory {
    /**
     * Any text without TOP gives 0, and so does a TOP text that is not exactly TOP1 to TOP10, such
     * as TOP11 or XTOP1.
     */
    private fun getTopIconResId(rightText: String): Int {
        if (!rightText.contains("TOP")) {
            return 0
        }
        return when (rightText) {
            "TOP1" -> R.drawable.ic_book_tag_top_1
            "TOP2" -> R.drawable.ic_book_tag_top_2
            "TOP3" -> R.drawable.ic_book_tag_top_3
            "TOP4" -> R.drawable.ic_book_tag_top_4
            "TOP5" -> R.drawable.ic_book_tag_top_5
            "TOP6" -> R.drawable.ic_book_tag_top_6
            "TOP7" -> R.drawable.ic_book_tag_top_7
            "TOP8" -> R.drawable.ic_book_tag_top_8
            "TOP9" -> R.drawable.ic_book_tag_top_9
            "TOP10" -> R.drawable.ic_book_tag_top_10
            else -> 0
        }
    }

    /**
     * Type 8 shows only rightText; if the layout root is not a TextView, the view is returned with
     * no text set.
     */
    private val plain_right_card: (BookMarkBean, Context, ViewGroup) -> View? =
        {bean, context, parent ->
            val inflate =
                LayoutInflater.from(context).inflate(
                    R.layout.layout_book_mark, parent,
                    false
                )
            (inflate as? TextView)?.text  = bean.rightText
            inflate
        }

    private val left_tag_card: (BookMarkBean, Context, ViewGroup) -> View? =
        {bean, context, parent ->
            val parent1 =
                if (TextUtils.isEmpty(bean.leftText)) {
                    null
                } else {
                    val inflate =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_book_div_icon, parent,
                            false
                        )
                    val textView =
                        inflate as? TextView
                    textView?.run {
                        // The exact one-character leftText compared here selects the div
                        // background, and any other non-empty leftText selects the var one.
                        if (TextUtils.equals(bean.leftText, "爆")) {
                            setBackgroundResource(R.drawable.ic_right_div_icon_tag)
                        } else {
                            setBackgroundResource(R.drawable.ic_right_var_icon_tag)
                        }
                        text = bean.rightText
                    }
                    inflate
                }
            parent1
        }

    @SuppressLint("SetTextI18n")
    private val left_top_card: (BookMarkBean, Context, ViewGroup) -> View? =
        {bean, context, parent ->
            val root =
                LayoutInflater.from(context).inflate(R.layout.layout_book_tag_top, parent, false)
            val cTextView =
                root as? TextView
            cTextView?.apply {
                text = bean.leftText
                // Example: rightText TOP3 gives the top 3 icon; a text such as NEW gives 0, and
                // setBackgroundResource with 0 removes the background.
                setBackgroundResource(getTopIconResId(bean.rightText))
            }
            root
        }

    private val right_text_card: (BookMarkBean, Context, ViewGroup) -> View? =
        {bean, context, parent ->
            val parent2 =
                if (TextUtils.isEmpty(bean.rightText)) {
                    null
                } else {
                    val root =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_book_right_text,
                            parent,
                            false
                        )
                    val cTextView = root as? TextView
                    cTextView
                        ?.apply {
                            text = bean.rightText
                            ViewBackgrounds.setRoundedBackground(
                                this,
                                ResourceUtils.getColor(R.color.theme_color_666666, 8),
                                ResourceUtils.dp2px(3f)
                            )
                        }
                    root
                }
            parent2
        }

    @SuppressLint("SetTextI18n")
    private val left_right_text_card: (BookMarkBean, Context, ViewGroup) -> View? =
        {bean, context, parent ->
            val inflate =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_book_right_div, parent, false)
            val textView = inflate as? TextView
            textView?.text = "${bean.leftText}${bean.rightText}"
            inflate
        }

    private val right_divider_card: (BookMarkBean, Context, ViewGroup) -> View? =
        {bean, context, parent ->
            val parent3 =
                if (TextUtils.isEmpty(bean.rightText)) {
                    null
                } else {
                    val inflate =
                        LayoutInflater.from(context).inflate(
                            R.layout.layout_book_divider_rect, parent,
                            false
                        )
                    // Unlike the other builders, the background goes on the root view and the text
                    // goes into its child with id text; if that child is missing, the text is not
                    // set.
                    ViewBackgrounds.setRoundedBackground(
                        inflate,
                        ResourceUtils.getColor(R.color.theme_color_666666, 8),
                        ResourceUtils.dp2px(3f)
                    )
                    val textView: TextView? =
                        inflate.findViewById(R.id.text)
                    textView?.text = bean.rightText
                    inflate
                }
            parent3
        }

    fun createView(bean: BookMarkBean, context: Context, parent: ViewGroup): View? {
        // Types 8 to 13 select the builders; no other code produces a view.
        return when (bean.type) {
            8 -> this.plain_right_card.invoke(bean, context, parent)
            9 -> this.left_tag_card.invoke(bean, context, parent)
            10 -> this.left_top_card.invoke(bean, context, parent)
            11 -> this.right_text_card.invoke(bean, context, parent)
            12 -> this.right_divider_card.invoke(bean, context, parent)
            13 -> this.left_right_text_card.invoke(bean, context, parent)
            else -> null
        }
    }
}
