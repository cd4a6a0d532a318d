/*
 * Builds a feed card with an optional title bar above a vertical list of book rows, each showing
 * cover, recommendation text, corner mark, name and description, a type and size line, and mark
 * labels. createView inflates the root once and caches it in mContentView. onViewCreated looks up
 * the title and list views and then binds. onBind replaces moduleData when the payload fits and
 * rebinds. Title and book clicks send click events and open the item's href. onVisibleBounds and
 * onRecycle send visibility, exposure and read records through ExposureDataManager.
 */
package app.card.module

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.BookMarkBean
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CornerMarkBean
import com.telsavo.reader.ui.card.view.WrapContentLinearLayout
import com.telsavo.reader.ui.card.view.WrapLinesLinearLayout

import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.card.feed.BookMarkCardFactory
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker

/**
 * 书本列表卡片
 */
class BookListCard(context: Context, var moduleData: CardData<CardBodyBean<CommonBookBean>>) : CardModule(context) {

  /**
   * These views are looked up in onViewCreated and stay null before it; bindTitle and bindBooks
   * return early while their layout is null.
   */
  private var titleLayout: RelativeLayout? = null
  private var mainTitleView: TextView? = null
  private var subTitleView: TextView? = null
  private var bookListLayout: LinearLayout? = null

  /**
   * Two (drawable resource, color string) slots, filled by initMarkColors.
   */
  private val markColors = arrayOfNulls<Pair<Int, String>>(2)

  /**
   * release sets this to null, so any later visibility check yields null instead of true and
   * nothing is reported.
   */
  private var exposureChecker: ItemVisibilityChecker? = ItemVisibilityChecker()


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    titleLayout = view.findViewById(R.id.card_book_list_below_title_layout)
    val bookCoverView = view.findViewById<ImageView>(R.id.card_book_list_below_book_cover_view)
    mainTitleView = view.findViewById(R.id.card_book_list_below_main_title_view)
    subTitleView = view.findViewById(R.id.card_book_list_below_sub_title_view)
    bookListLayout = view.findViewById(R.id.card_book_list_below_book_list)
    initMarkColors()
    // Binding must come after the findViewById calls; if it ran earlier, both bind methods would
    // hit their null guards and draw nothing.
    bindModule()
  }

  /**
   * The inflater and attachToParent arguments are ignored. The root is inflated at most once per
   * instance and is never attached here; passing parent only resolves its layout params.
   */
  override fun createView(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): View {
    var root = mContentView
    if (root == null) {
      root = LayoutInflater.from(mContext).inflate(R.layout.module_book_list_below_layout, parent, false)
      mContentView = root
    }
    return root
  }

  override fun onBind(data: CardData<*>?) {
    val bean = data?.data as? CardBodyBean<*>
    // Only the last element is type-checked before the cast below. With a null or empty list, or a
    // different payload, moduleData keeps its old value and bindModule redraws that old data.
    if (bean != null && !bean.data.isNullOrEmpty() && bean.data!!.last() is CommonBookBean) {
      moduleData = data as CardData<CardBodyBean<CommonBookBean>>
    }
    bindModule()
  }

  override fun release() {
    super.release()
    exposureChecker = null
  }

  override fun onVisibleBounds(left: Int, top: Int) {
    super.onVisibleBounds(left, top)

    // Reporting needs extend info, an identification not yet registered for the page, a
    // LinearLayout parent, and the checker's approval at a 0.7 threshold. The left and top
    // arguments go to rvTop and rvBottom.
    val extendInfo = moduleData.cardExtendInfo ?: return

    if (IdentificationRegistry.containsIdentification(extendInfo.pageId, extendInfo.identification)) {
      return
    }

    val parentView = contentView.parent as? LinearLayout ?: return

    if (exposureChecker?.isItemVisible(itemView = parentView, rvTop = left, rvBottom = top, visibilityThreshold = 0.7f) == true) {
      // 触发曝光数据上报
      reportClick(extendInfo, moduleData.data.title?.main)
    }
  }

  private fun bindModule() {
    bindTitle(moduleData.data.title)
    bindBooks(moduleData.data.data)
  }

  private fun bindTitle(title: CardTitleBean?) {
    if (titleLayout == null) return

    if (title == null) {
      titleLayout!!.visibility = View.GONE
    } else {
      titleLayout!!.visibility = View.VISIBLE

      // A null or empty main or sub leaves the view's previous text in place, which shows when a
      // reused view is rebound.
      val main = title.main?.takeIf { it.isNotEmpty() }
      main?.let { mainTitleView?.text = it }
      val sub = title.sub?.takeIf { it.isNotEmpty() }
      sub?.let { subTitleView?.text = sub }

      // The listener is replaced on each bind and captures the current title.
      titleLayout!!.setOnClickListener { v -> onTitleClick(title, v) }
    }
  }

  private fun bindBooks(books: List<CommonBookBean>?) {
    if (bookListLayout == null) return

    if (books == null || books.isEmpty()) {
      bookListLayout!!.visibility = View.GONE
    } else {
      bookListLayout!!.visibility = View.VISIBLE
      // Clearing first keeps a rebind from duplicating rows.
      bookListLayout!!.removeAllViews()

      val inflater = LayoutInflater.from(bookListLayout!!.context)
      books.forEachIndexed { i, bean ->
        val bookView = inflater.inflate(R.layout.module_book_list_below_book_layout, bookListLayout, false)
        bindBookView(bookView, bean, i, books.lastIndex)

        // The first row keeps its inflated params. Later rows get a 13-unit top margin, so 3 books
        // give margins only on rows 1 and 2.
        if (i == 0) {
          bookListLayout!!.addView(bookView)
        } else {
          addBookItemView(bookListLayout!!, bookView)
        }
      }
    }
  }

  private fun addBookItemView(parentLayout: LinearLayout, child: View) {
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    params.topMargin = DisplayUtils.scaleIntByAppDensity(13)
    parentLayout.addView(child, params)
  }

  private fun bindBookView(view: View, book: CommonBookBean, index: Int, last: Int) {
    val recommendTextView: TextView = view.findViewById(R.id.tv_note)
    val bookCoverView: ImageView = view.findViewById(R.id.iv_cover)
    val iconView: TextView = view.findViewById(R.id.tv_cover_icon)
    val bookAndDescLayout: WrapLinesLinearLayout = view.findViewById(R.id.wl_name_des)
    val markLayout: WrapContentLinearLayout = view.findViewById(R.id.ll_mark_label_container)
    val divider: View = view.findViewById(R.id.view_separate)
    val typeAndSizeView: TextView = view.findViewById(R.id.tv_type_size)

    bindRecommendText(book.recommendText, recommendTextView)
    // A null cover url becomes an empty string before reaching loadCover.
    loadCover(book.frontCover.orEmpty(), bookCoverView)
    bindCornerMark(book.icon, iconView)
    bindBookName(book.bookName, book.bookDesc, bookAndDescLayout)
    bindTypeSize(typeAndSizeView, book.bookTypeName, book.bookSize)
    // This must run after bindTypeSize, because bindMarks picks its gravity from the type/size
    // view's visibility.
    bindMarks(book.mark, book.label, book.bookSize, markLayout, typeAndSizeView)
    // The last row drops its divider entirely; other rows use INVISIBLE, which keeps the divider's
    // space. With 3 books, rows 0 and 1 are INVISIBLE and row 2 is GONE.
    divider.visibility = if (index == last) View.GONE else View.INVISIBLE

    view.setOnClickListener { v -> onBookClick(book, index, v) }
  }

  private fun bindRecommendText(text: String?, textView: TextView?) {
    if (textView == null) return

    val recommendText = text.takeIf { it.isNullOrEmpty().not() }
    if (recommendText != null) {
      textView.text = recommendText
      textView.visibility = View.VISIBLE
    } else {
      textView.visibility = View.GONE
    }
  }

  /**
   * CoverImageTarget writes the url tag only after a bitmap arrives. Rebinding with the same url
   * skips the load, while a new url starts one and the old bitmap stays until the new one is
   * ready.
   */
  private fun loadCover(frontCover: String, bookCoverView: ImageView?) {
    if (bookCoverView == null) return

    val tag = bookCoverView.getTag(R.id.card_book_list_below_cover_url_tag) as? String
    when {
      tag == null || tag != frontCover -> {
        ImageLoader.getInstance().loadBitmapToTarget(
          TelsaVoApp.mApp,
          frontCover,
          CoverImageTarget(bookCoverView, frontCover)
        )
      }
    }
  }

  private fun bindCornerMark(corner: CornerMarkBean?, cornerView: TextView?) {
    if (cornerView == null) return

    if (corner == null) {
      cornerView.visibility = View.GONE
    } else {
      // Name and visibility are set before the try block, so a failure inside it hides the view
      // that already holds the text.
      cornerView.visibility = View.VISIBLE
      cornerView.text = corner.name
      // Color.parseColor throws IllegalArgumentException for a malformed color string; such a
      // mark is hidden.
      try {
        cornerView.setTextColor(Color.parseColor(corner.textColor))
        val gd = createGradient(corner.startColor, corner.endColor)
        gd.shape = GradientDrawable.RECTANGLE
        applyGradient(gd)
        gd.cornerRadii = buildCornerRadii()
        cornerView.background = gd
      } catch (e: Exception) {
        cornerView.visibility = View.GONE
      }
    }
  }

  private fun bindBookName(name: String?, desc: String?, layout: WrapLinesLinearLayout?) {
    if (layout == null) return

    // A null name becomes empty, while desc is passed on as is.
    layout.setTexts(name.orEmpty(), desc)
  }

  @SuppressLint("SetTextI18n")
  private fun bindTypeSize(typeSizeView: TextView, type: String?, size: String?) {
    // Both parts are required. For example, "Novel" and "1.2M" give "Novel · 1.2M", but a missing
    // size hides the whole line.
    if (type.isNullOrEmpty() || size.isNullOrEmpty()) {
      typeSizeView.visibility = View.GONE
    } else {
      typeSizeView.visibility = View.VISIBLE
      typeSizeView.text = "$type · $size"
    }
  }

  private fun bindMarks(colorMarks: List<BookMarkBean>?,
                        textMarks: List<String>?,
                        size: String?,
                        layout: WrapContentLinearLayout?,
                        typeSizeView: TextView) {
    // Each call comes from a freshly inflated row, so marks go into an empty container.
    if (layout == null) return

    // The container hides only when all three inputs are empty. A non-empty size keeps it visible
    // even though size itself never becomes a mark view here.
    if ((colorMarks == null || colorMarks.isEmpty()) && (textMarks == null || textMarks.isEmpty()) && (size == null || size.isEmpty())) {
      layout.visibility = View.GONE
    } else {
      layout.visibility = View.VISIBLE
      // When the type/size line is hidden, marks align to START; otherwise they align to END
      // beside it.
      val gravity = if (typeSizeView.visibility == View.GONE) Gravity.START else Gravity.END
      layout.gravity = gravity

      val colorCount = colorMarks?.size ?: 0
      // Three colored marks give setLineLimits(3, 1, 1); no colored marks give (0, 2, 1).
      val textCount = if (colorMarks == null || colorMarks.isEmpty()) 2 else 1
      layout.setLineLimits(colorCount, textCount, 1)
      // 带颜色的标签
      if (colorMarks != null && colorMarks.isNotEmpty()) {
        colorMarks.forEach {
          // A null result, from a missing context or from the factory, skips that mark.
          createBookMark(it, layout)?.run {
            // 标记为带颜色的标签: 1
            setTag(R.id.wrap_mark_tag_type, 1)
            addMarkView(layout, this)
          }
        }
      }

      // 无颜色的标签
      if (textMarks != null && textMarks.isNotEmpty()) {
        textMarks.forEach {
          createTextMark(it, layout).run {
            // Plain text marks are tagged with type 2.
            setTag(R.id.wrap_mark_tag_type, 2)
            addMarkView(layout, this)
          }
        }
      }
    }
  }

  private fun createBookMark(mark: BookMarkBean, parent: WrapContentLinearLayout): View? =
      mContext?.let { BookMarkCardFactory.createView(mark, it, parent) }

  private fun addMarkView(parentLayout: WrapContentLinearLayout, child: View) {
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    params.marginStart = DisplayUtils.scaleIntByAppDensity(5)
    // The first mark gets default params with no leading margin, and each later mark gets a 5-unit
    // start margin.
    if (parentLayout.childCount == 0) {
      parentLayout.addView(child)
    } else {
      parentLayout.addView(child, params)
    }
  }

  private fun createTextMark(mark: String, parent: WrapContentLinearLayout): View {
    // The inflated root is cast to TextView, so the layout's root must be one, or the cast throws.
    val view = LayoutInflater.from(mContext).inflate(R.layout.module_book_list_below_mark_text_layout, parent, false)
    val markTv = (view as TextView)
    markTv.text = mark
    return view
  }

  private fun onTitleClick(title: CardTitleBean, view: View) {
    // 点击上报
    reportTitleClick(title, moduleData.cardExtendInfo)
    // 打开链接
    openUrl(title.href)
  }

  /**
   * The steps run in order: click event, link opening, exposure report, then the exposure record
   * keyed by isCH, bookId and the extend info title.
   */
  private fun onBookClick(book: CommonBookBean, index: Int, view: View) {
    // 点击上报
    reportCardClick(book, index)
    // 打开链接
    openUrl(book.href)
    // 上报曝光
    reportExposure(moduleData.cardExtendInfo, book.bookId, book.sourceType)
    ExposureDataManager.recordExposure(book.isCH, book.bookId, moduleData.cardExtendInfo?.title)
  }

  /**
   * 卡片点击上报
   */
  private fun reportCardClick(book: CommonBookBean, index: Int) {
    // Without extend info no click is sent. Otherwise the label fills both label slots, the module
    // id comes from the book's href, index is the row position and info.index is the card's
    // position.
    val info: CardData.CardExtendInfo? = moduleData.cardExtendInfo
    if (info == null) {
      return
    } else {
      val label = info.label
      val moduleId = CardDispatcher.extractCardId(book.href)
      EventTracker.trackCardAndBookClick(mContext, info.pageId, info.identification.cardId, label, label, moduleId,
              index, null, null, null, null, info.index, book.sourceType)
    }
  }

  /**
   * 标题点击上报
   */
  private fun reportTitleClick(title: CardTitleBean, info: CardData.CardExtendInfo?) {
    if (info == null) return

    val href = title.href
    val moduleId = CardDispatcher.extractCardId(href)
    // A title click sends -1 in place of a row index, passes the href along, and uses an empty
    // source type.
    EventTracker.trackCardAndBookClick(mContext, info.pageId, info.identification.cardId, info.label, info.label, moduleId,
            -1, null, href, null, null, info.index, "")
  }


  override fun onRecycle() {
    super.onRecycle()
    // For each book, a read record is added only when isCH is true, and an exposure record with
    // the book's list position is always attempted.
    moduleData.data.data?.forEachIndexed { i, b -> reportBookRead(b); reportBookExposure(b, i) }
  }

  private fun reportBookExposure(bean: CommonBookBean, num: Int) {
    val title = moduleData.data?.title
    val cardExtendInfo = moduleData.cardExtendInfo

    // Without extend info no exposure record is built, though reportBookRead still runs for the
    // same book.
    if (cardExtendInfo == null) return

    val record = ExposureDataInfo(
            cardExtendInfo.pageId,
            cardExtendInfo.identification.cardId,
            cardExtendInfo.label,
            title?.main ?: "",
            cardExtendInfo.index,
            bean.sourceType,
            bean.bookId,
            System.currentTimeMillis(),
            num
    )

    // Each book goes into its own call as a one-element list.
    ExposureDataManager.putExposureDataList(listOf(record))
  }

  private fun reportBookRead(book: CommonBookBean) {
    if (book.isCH.not()) return

    val record = BookReadRecord(book.bookId, System.currentTimeMillis())
    // Records are grouped under the extend info title, which may be null.
    ExposureDataManager.addDataList(moduleData.cardExtendInfo?.title, listOf(record))
  }

  /**
   * The same two slots are overwritten on each call, so repeated onViewCreated calls do not grow
   * anything.
   */
  private fun initMarkColors() {
    // 有颜色的标签
    markColors[0] = Pair(R.drawable.shape_label_line_d79b60, "#BD8854")
    markColors[1] = Pair(R.drawable.shape_label_line_6491eb, "#6194F2")
  }
}
