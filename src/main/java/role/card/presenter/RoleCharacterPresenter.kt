/*
 * Binds one BookRoleBean to a RoleDetailView each time the bound data changes. onDataChanged fills
 * the head image, name, role text, formatted upvote count and like icon, then asks cardParams for
 * a width measured from the title and subtitle views. A missing bean resets every field. The
 * subtitle comes from getDescText, which takes the role's mark, then its short description, then a
 * default string, in that order. All measuring and drawable lookups go through the
 * PresenterBinding held as cardParams.
 */
package role.card.presenter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import app.wrap.PresenterBinding
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import valbemex.util.ValueHolder

class RoleCharacterPresenter(
    iRoleCharacterModel: RoleMarkParams,
    valbeMexCardParams: PresenterBinding
) :
    BaseRolePresenter<BookRoleBean, RoleMarkParams, RoleDetailView>(
        iRoleCharacterModel,
        valbeMexCardParams
    ) {


    val roleLabel = "角色"
    /**
     * Computed once at construction as the repeat count times the two characters of roleLabel, so
     * a repeat count of 3 gives 6.
     */
    private val labelWidth = cardParams.getRepeatCount() * roleLabel.length

    fun getRoleNameWidth(textView: TextView): Int {
        return cardParams.getRoleIdWidth(textView, roleLabel)
    }

    fun getRoleDrawable(): Drawable? {
        return cardParams.getNormalDrawable()
    }

    fun getLabelLayout(
        textView: RoleDetailView,
        charatcer: String?,
        likeContent: String?
    ): Int {
       // Null texts are measured as empty strings. The result is what onDataChanged passes to
       // setLikeColor.
       return  cardParams.getRemainingWidth(charatcer ?: "", textView.titleView, likeContent ?: "", textView.subtitleView, labelWidth)
    }

    override fun getLikeDrawable(like: Boolean): Drawable? {
        return cardParams.getToggleIconDrawable(like)
    }

    override fun onDataChanged(valueHolder: ValueHolder<BookRoleBean>?, position: Int) {
        view?.let {
            val value = extractValue(valueHolder)
            if (null != value) {
                val character = value.role ?: ""
                val likeCount = formatCount(value.upvoteNum)
                it.setTitle(value.headImg ?: "")
                it.setNameText(value.name ?: "")
                it.setDescText(character)
                it.setLikeText(likeCount)
                it.setLikeIcon(getLikeDrawable(value.isLike), getLikeIconRes(value.isLike))
                it.setLikeColor(getLabelLayout(it, character, likeCount))
            } else {
                it.setTitle("")
                it.setNameText("")
                it.setDescText("")
                it.setLikeText(formatCount(0))
                it.setLikeIcon(getLikeDrawable(false), getLikeIconRes(false))
                it.setLikeColor(0)
            }
            val desText = getDescText(value)
            it.setSubtitle(desText)
        }
    }

    fun getDefaultText(): String {
        return cardParams.getContext()?.getString(R.string.role_card_no_desc) ?: ""
    }

    fun onRelease() {
    }

    /**
     * TextUtils.isEmpty treats null and empty alike. So an empty mark with a non-empty short
     * description yields that description.
     */
    private fun getDescText(roleBean: BookRoleBean?): String {
        return if (roleBean == null) {
            getDefaultText()
        } else {
            if (TextUtils.isEmpty(roleBean.mark)) {
                if (TextUtils.isEmpty(roleBean.shortDesc)) {
                    return getDefaultText()
                } else {
                    roleBean.shortDesc ?: ""
                }
            } else {
                roleBean.mark ?: ""
            }
        }
    }
}
