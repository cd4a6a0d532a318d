/*
 * Binds an achievement card: three icon, number and label trios plus a vertical list of text
 * paragraphs. It acts as the ContentsView for its own AchievementCardPresenter, which gets this
 * holder in the first init block. bindData lets ListHolder bind the shared header first, then
 * passes the bean to that presenter, which calls back into showTitles, showLinks, showInfo,
 * showContents or showEmpty. The paragraph list lives in contentsAdapter, which also answers
 * isFolded and receives the expand flag.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.AchievementCardBase
import app.baike.card2.AchievementCardPresenter
import app.baike.card2.ContentsView
import app.util4.DisplayUtils
import app.util4.ImageLoader
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.ContentsItemAdapter
import com.telsavo.reader.ui.user.author.card.bean.AchievementCardBean
import com.telsavo.reader.view.LineItemDecoration
import com.telsavo.reader.view.SpecialFontTextView

class AchievementHolder(view: View?, baikeCardParams: BaikeCardParams) :
    ListHolder<AchievementCardBean>(view, baikeCardParams, true), ContentsView {
    private val presenter = AchievementCardPresenter(
        object : AchievementCardBase(baikeCardParams) {}
    )

    init {
        presenter.setView(this)
    }

    private val wordsNumberIcon: ImageView? = view?.findViewById(R.id.icon_word_number)
    private val writingDaysIcon: ImageView? = view?.findViewById(R.id.icon_writing_day)
    private val representativeWorksIcon: ImageView? = view?.findViewById(R.id.icon_works_number)
    private val wordsNumberText: SpecialFontTextView? = view?.findViewById(R.id.text_word_number)
    private val writingDaysText: SpecialFontTextView? = view?.findViewById(R.id.text_writing_days)
    private val representativeWorksText: SpecialFontTextView? = view?.findViewById(R.id.text_works_number)
    private val wordsNumberLabel: TextView? = view?.findViewById(R.id.label_word_number)
    private val writingDaysLabel: TextView? = view?.findViewById(R.id.label_writing_days)
    private val representativeWorksLabel: TextView? = view?.findViewById(R.id.label_works_number)
    /**
     * Assigned only in the second init block. Kotlin runs initializers in declaration order, so it
     * is set after the view lookups above and before presenter.refreshView at the end of that
     * block.
     */
    private val contentsAdapter: ContentsItemAdapter

    /**
     * Does nothing when the icon view was not found; otherwise the same placeholder drawable is
     * passed for both placeholder slots of the loader.
     */
    fun loadIcon(imageView: ImageView?, url: String) {
        if (imageView != null) {
            run {
                val context = imageView.context
                val loader = ImageLoader.getInstance()
                val placeholder = R.drawable.icon_placeholder
                loader.loadImageWithPlaceholders(context, imageView, url, placeholder, placeholder)
            }
        }
    }

    override fun isFolded(): Boolean {
        return contentsAdapter.isFitColumnCount
    }

    override fun showInfo(res: BaikeResParams) {
        applyTextColor(wordsNumberText, res.bgColor)
        applyTextColor(writingDaysText, res.bgColor)
        applyTextColor(representativeWorksText, res.bgColor)
        applyTextColor(wordsNumberLabel, res.linkColor)
        applyTextColor(writingDaysLabel, res.linkColor)
        applyTextColor(representativeWorksLabel, res.linkColor)
    }

    /**
     * Keeps the header icon and padding (ListHolder.updateExpanded) and the adapter's own expand
     * state in step with the same flag.
     */
    override fun setExpanded(isCollapsed: Boolean) {
        updateExpanded(isCollapsed)
        contentsAdapter.setExpanded(isCollapsed)
    }

    override fun bindData(data: AchievementCardBean?, cardNumber: Int, position: Int) {
        super.bindData(data, cardNumber, position)
        presenter.bind(data, position)
    }

    /**
     * A null content becomes an empty string; nothing happens when the view lookup failed.
     */
    fun setTextSafe(text: TextView?, content: String?) {
        text?.setText(content ?: "")
    }

    init {
        // recyclerView comes from ListHolder and is non-null only if the layout has
        // R.id.recyclerview, since this holder passes true for hasRecyclerview.
        val recyclerView = recyclerView
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false)
        }
        // The value 12 is scaled by app density before it is given to the decoration.
        recyclerView?.addItemDecoration(LineItemDecoration(DisplayUtils.scaleIntByAppDensity(12), LinearLayoutManager.VERTICAL, 0))
        contentsAdapter = ContentsItemAdapter(presenter.getResParams())
        recyclerView?.setAdapter(contentsAdapter)
        // Runs last, so a presenter callback that reaches showContents or isFolded finds
        // contentsAdapter assigned and attached.
        presenter.refreshView()
    }

    override fun setLoading(isLoading: Boolean) {
        // Loading is shown by forwarding the flag to the adapter's setExpanded, without touching
        // the header icon.
        contentsAdapter.setExpanded(isLoading)
    }

    override fun showContents(t: List<String>) {
        contentsAdapter.paragraphs = t.toMutableList()
    }

    override fun showLinks(
        wordsNumberLabelUrl: String,
        writingDaysLabelUrl: String,
        representativeWorksLabelUrl: String
    ) {
        loadIcon(wordsNumberIcon, wordsNumberLabelUrl)
        loadIcon(writingDaysIcon, writingDaysLabelUrl)
        loadIcon(representativeWorksIcon, representativeWorksLabelUrl)
    }

    override fun showEmpty() {
        contentsAdapter.paragraphs = mutableListOf()
    }

    override fun showTitles(wordsNumber: String, writingDays: String, representativeWorks: String) {
        setTextSafe(wordsNumberText, wordsNumber)
        setTextSafe(writingDaysText, writingDays)
        setTextSafe(representativeWorksText, representativeWorks)
    }
}
