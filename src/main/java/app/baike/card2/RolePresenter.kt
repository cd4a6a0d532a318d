/*
 * Presents a role card by mapping each RoleBean to image, name and role strings, with null shown
 * as empty. It measures text through the holder's resource params. It also builds a tag label that
 * fits the available width, using the paint of the label TextView. bindContent drops null entries
 * before showing the list, or else shows the collapsed empty state.
 */
package app.baike.card2

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import app.util4.StringUtils
import com.telsavo.reader.ui.user.author.card.bean.RoleBean
import com.telsavo.reader.ui.user.author.card.bean.RoleCardBean

class RolePresenter(imodel: RoleCardBase) : BaseCardPresenter<RoleCardBean, RoleView>(imodel) {

    val maxShown = 5
    /**
     * The two-character string's length times repeatCount; for example, a repeatCount of 3 gives
     * 6, which measureText passes to getContentWidth.
     */
    private val labelWidth = "角色".length * model.resParams.repeatCount

    fun bindView(){
        view?.showInfo(model.resParams)
    }

    fun imageOf(bean: RoleBean): String = bean.img.orEmpty()

    fun nameTextOf(bean: RoleBean): String = bean.name.orEmpty()

    fun roleTextOf(bean: RoleBean): String = bean.role.orEmpty()

    /**
     * Returns an empty string for null or empty tags, and also when the TextView has no paint.
     */
    fun buildTagLabel(bean: RoleBean, tvLabel: TextView): String {
        val tag = bean.tag
        return if (tag.isNullOrEmpty()) {
            ""
        } else truncateTags(tag, tvLabel.paint ?: return "")
    }

    fun measureRoleId(roleIdView:TextView): Int {
        return model.resParams.measureRepeatedWidth(roleIdView, "角色")
    }

    fun measureText(content:String, view:TextView?): Int {
        return model.resParams.getContentWidth(content, view, labelWidth)
    }

    fun getIconDrawable(): Drawable {
        return model.resParams.createIconDrawable()
    }

    /**
     * Starts from getAvailableWidth and appends tags in order while each measured width fits,
     * subtracting every appended width from the remaining space.
     */
    fun truncateTags(list:List<String>, paint: Paint): String {
        val separator = model.resParams.commaSeparator
        return StringBuilder().let { label ->
            var rest = model.resParams.getAvailableWidth()
            var first = true

            // Tags wider than the remaining space are skipped; the label ends once the space is used up
            list.forEachIndexed { _, tag ->
                var item = tag
                if (TextUtils.isEmpty(item)) return@forEachIndexed
                // Every tag after the first counted one carries the separator in front, and its
                // width is measured together with it.
                if (!first) item = separator + item
                val width = StringUtils.getTextWidth(item, paint)
                if (width > 0) {
                    // For example, with 100 available, a first tag of 40 fits and leaves 60; a
                    // next tag plus separator of 70 is skipped; a following one of 30 fits and
                    // leaves 30.
                    if (width > rest) return@forEachIndexed
                    label.append(item)
                    rest -= width
                }
                // The lambdas are inline, so this return ends truncateTags at once with the label
                // built so far.
                if (rest <= 0) return label.toString()
                // A tag skipped for being too wide leaves first set, so the next tag still gets no
                // separator.
                if (first) first = false
            }
            label.toString()
        }
    }

    override fun bindContent(bean: RoleCardBean?, position: Int) {
        if (bean?.contents.isNullOrEmpty()) {
            view?.showEmpty() ?: return
            view?.setExpanded(isExpanded = false) ?: return
        } else {
            // Null entries are dropped before the list reaches the view.
            view?.showContents(bean?.contents?.filterNotNull() ?: emptyList()) ?: return
            view?.setExpanded(isExpanded = bean?.isExpanded == true) ?: return
        }
    }

}
