/*
 * Shows a book card for a special search result: cover, highlighted name, description, author,
 * status line, an optional role or alias row, and a shelf button. setData stores the bean and
 * listener, then fills the views. onClick handles taps on the shelf button, the extra button and
 * the card, forwarding each to BookCardListener. After a shelf tap it rereads the shelf state.
 * Taps before setData reach no listener, and fast repeat taps are tracked but not forwarded.
 */
package com.telsavo.reader.ui.search.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchSpecialResultBookBean
import com.telsavo.reader.ui.card.view.RoundImageView

import app.shelf.BookShelfHelper
import app.text.format.TextFormats
import app.text.format.TextTrimmer
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.HtmlUtils
import app.util4.ImageLoader

class SpecialBookCardView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {
    private var rootView: View? = null
    private var cardLayout: ConstraintLayout? = null
    private var roleOrAliasView: TextView? = null       //主角、别名
    private var roleOrAliasLabel: TextView? = null      //标签
    private var coverView: RoundImageView? = null         //封面
    private var nameView: TextView? = null              //书名
    private var descriptionView: TextView? = null       //介绍

    private var authorView: TextView? = null            //作者名字
    private var shelfButton: TextView? = null           //放入书架
    private var extraButton: TextView? = null
    private var statusView: TextView? = null            //状态 分类 完结 字数

    private var listener:BookCardListener? = null
    private var statsTracker: TextTrimmer?=null
    /**
     * Public so callers can read the bound book; onClick uses its bookId to refresh the shelf
     * button.
     */
    var bookBean:SearchSpecialResultBookBean? =null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_special_book_card_view, this)
        cardLayout = rootView?.findViewById(R.id.search_book_layout)
        roleOrAliasView = rootView?.findViewById(R.id.role_or_alias_view)
        roleOrAliasLabel = rootView?.findViewById(R.id.role_or_alias_label)
        coverView = rootView?.findViewById(R.id.cover_view)
        nameView = rootView?.findViewById(R.id.name_view)
        descriptionView = rootView?.findViewById(R.id.description_view)

        authorView = rootView?.findViewById(R.id.author_view)
        shelfButton = rootView?.findViewById(R.id.shelf_button)
        extraButton = rootView?.findViewById(R.id.extra_button)
        statusView = rootView?.findViewById(R.id.status_view)

        // Created once and reused on every setData to process the author and status views.
        statsTracker = TextTrimmer()

        // This view handles all three taps itself and tells them apart by view id in onClick.
        shelfButton?.setOnClickListener(this)
        extraButton?.setOnClickListener(this)
        cardLayout?.setOnClickListener(this)
    }

    private fun setTopMargin(marginBottom: Int, view: View?) {
        view?.run {
            layoutParams?.let {
                if (it is MarginLayoutParams) {
                    it.topMargin = DisplayUtils.scaleIntByAppDensity(marginBottom)
                    view.layoutParams = it
                    requestLayout()
                }
            }
        }
    }    @SuppressLint("SetTextI18n", "ResourceAsColor")
    /**
     * Replaces the bound bean and listener on every call. With null data most text views are set
     * to null, while the status line and shelf button keep their earlier values.
     */
    fun setData(data: SearchSpecialResultBookBean?, callBack: BookCardListener) {
        this.bookBean = data
        this.listener = callBack

        //是否有别名或主角
        val isHiddenAliasOrRole = TextUtils.isEmpty(data?.aliasName)
        val type = data?.adType
        // Example: aliasName empty, adType 3 and roleName non-empty gives true. aliasName empty,
        // adType null and roleName empty gives false. Any non-empty aliasName gives true.
        var isShow = if (isHiddenAliasOrRole) {
            type==1||type==2||!TextUtils.isEmpty(data?.roleName)
        } else true

        // The cover sits 10 units from the top when the role or alias row is shown, and 15 when it
        // is hidden.
        if (isShow) {
            roleOrAliasView?.visibility =  View.VISIBLE
            roleOrAliasLabel?.visibility = View.VISIBLE
            //封面距离顶部距离
            setTopMargin(10, coverView)

            // adType 1 or 2 takes precedence and shows aliasName labelled "别名". Otherwise a
            // non-empty roleName is shown labelled "主角", else aliasName labelled "别名".
            if (type==1 || type==2) {
                // In this branch aliasName can be empty, because adType alone may have made the
                // row visible.
                val content = HtmlUtils.highlightWithDefaultColor(context,data?.aliasName, data?.aliasName)
                roleOrAliasView?.text = content
                roleOrAliasLabel?.text = "别名"
            } else if (!TextUtils.isEmpty(data?.roleName)){
                val content = HtmlUtils.highlightWithDefaultColor(context,data?.roleName, data?.roleName)
                roleOrAliasView?.text = content
                roleOrAliasLabel?.text = "主角"
            } else {
                val content = HtmlUtils.highlightWithDefaultColor(context,data?.aliasName, data?.aliasName)
                roleOrAliasView?.text = content
                roleOrAliasLabel?.text = "别名"
            }
        } else {
            setTopMargin(15, coverView)
            roleOrAliasView?.visibility = View.GONE
            roleOrAliasLabel?.visibility = View.GONE
        }

        //封面
        ImageLoader.getInstance().loadRoundedImageNoListener(context,coverView,data?.coverUrl,4)

        //书名
        nameView?.text = HtmlUtils.highlightWithDefaultColor(context,data?.name,data?.name)
        //描述
        descriptionView?.text = data?.description

        // Computed before the null check, so it is also called with null serialStatus when data is
        // null.
        val status = TextFormats.statusText(data?.serialStatus )

        //作者
        authorView?.text = data?.authorName
        data?.run {
            // A null bookWord becomes "", so the line then ends with a trailing " · ".
            val number = data.bookWord?:""
           // Example: categoryName "A", status "B" and bookWord "C" give " · A · B · C", always
           // starting with a separator.
           statusView?.text = " · ${data.categoryName} · $status · $number"
            updateShelfState(data.bookId)
            // Receives the author and status views together with the pieces of the status line,
            // after both texts are set.
            statsTracker?.trimLabels(authorView,statusView,data.categoryName,status,number)
        }

    }

    /**
     * Greys the button, shows "已加入书架" and disables it when the book is in the shelf, so a disabled
     * button gets no further taps. Otherwise it shows "加入书架" and stays enabled.
     */
    fun updateShelfState(id: Int) {
        val inThCache = BookShelfHelper.isBookInShelf(id)
        val color =  ColorDrawableUtils.getColor(if (inThCache) R.color.color18 else R.color.color99)
        shelfButton?.let {
            it.text = if (inThCache) "已加入书架" else "加入书架"
            it.setTextColor(color)
            it.isEnabled = !inThCache
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A fast repeat tap is still reported to the analytics helper, but is not forwarded to the
        // listener.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when(v?.id) {
            R.id.shelf_button ->{
                listener?.onShelfClick()
                // The shelf state is reread after the listener runs, so the button changes only if
                // the book is in the shelf by then. It uses -1 when no bean is bound.
                updateShelfState(bookBean?.bookId?: -1)
            }
            R.id.extra_button ->{
                listener?.onExtraClick()
            }
            R.id.search_book_layout -> {
                listener?.onCardClick()
            }
        }
        // Runs after every tap that is not a fast repeat, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The callbacks carry no arguments; an implementer that needs the book can read bookBean.
     */
    interface BookCardListener{
        fun onCardClick()
        fun onShelfClick()
        fun onExtraClick()
    }
}
