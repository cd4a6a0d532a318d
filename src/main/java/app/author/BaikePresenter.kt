/*
 * Presenter that fetches encyclopedia cards for authorId through EncyclopediaApi and drives an
 * AuthorEncyclopediaView. readArguments sets authorId from the bundle and shows the empty view
 * first. loadData, loadIfNeeded and refreshOnResume request the cards, and the last two skip the
 * request while the view reports refreshing. Each response passes through handleBaikeResult, which
 * shows the cards, shows the empty view, or falls back to onLoadError. The injected
 * LoginFlagProvider decides whether analytics report authorId as an author id or as a book id.
 */
package app.author

import analytics.events.EventTracker
import android.content.Context
import android.os.Bundle
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import app.util4.UiHelper
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.cover.BookCoverActivity
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import com.telsavo.reader.ui.user.author.card.bean.WorksBean
import com.telsavo.reader.ui.user.author.card.bean.WorksCardBean
import java.util.HashMap

class BaikePresenter(
    baikeFragPresenter: LoginFlagProvider,
    iBaikeFragModel: EncyclopediaApi
) : BaseDataHolder<EncyclopediaApi, AuthorEncyclopediaView>(iBaikeFragModel) {

    val presenter: LoginFlagProvider = baikeFragPresenter
    private val pageSize: Int = 3
    var authorId: Long = 0

    fun getPageSize(): Int = pageSize

    fun readArguments(bundle: Bundle?) {
        // A null bundle and a bundle without the key both leave authorId at 0.
        authorId = bundle?.getLong("authorId") ?: 0
        view?.showEmptyView()
    }

    fun onLoadError() {
        //失败的时候显示占位图
        view?.hideLoading()
        view?.showContent()
    }

    //打开书籍封面
    fun openWorkCover(
        context: Context?,
        item: BaseCardBean?,
        pageIndex: Int,  // 分页坐标
        index: Int // 作品坐标
    ) {
        if (context == null) {
            return
        }
        if (item == null) {
            return
        }
        // Only type 3 cards that are also WorksCardBean instances can open a cover, and any other
        // card is ignored.
        if (item.getType() != 3 || item !is WorksCardBean) {
            return
        }
        val cards: List<WorksBean?>? = item.contents
        // A null contents list counts as size 0, so every index returns early. An index at or past
        // the end is also ignored.
        if ((cards?.size ?: 0) <= index) {
            return
        }
        val target = cards?.get(index)
        if (target == null) {
            return
        }
        BookCoverActivity.startActivity(context, target.bookId.toInt())
    }

    fun handleBaikeResult(
        d: SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>>,
        response: ZHResponse<List<EncyclopediaCardBean>>?
    ) {
        // A null response, or one the callback's isSuccess rejects, is handled the same way as a
        // network error.
        if (response == null || !d.isSuccess(response)) {
            onLoadError()
            return
        }
        val result = response.result
        // A non-empty result is copied into a mutable list for the view, and a null or empty
        // result shows the empty view. Both branches then call showContent.
        if (result != null && result.size > 0) {
            view?.showEncyclopediaCards(result.toMutableList())
            view?.showContent()
        } else {
            view?.showEmptyView()
            view?.showContent()
        }
    }

    fun isAuthorMode(): Boolean {
        return presenter.isEnabled()
    }

    /**
     * 是否是大神作者页
     */
    fun isVerified() : Boolean {
        // Returns false when there is no view or the view has no author.
        val author = view?.getAuthor() ?: return false
        return UiHelper.isGodAuthor(author)
    }

    fun loadData() {
        model.requestEncyclopedia(
            authorId,
            object : SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>>() {
                override fun onError(
                    response: ZHResponse<List<EncyclopediaCardBean>>?,
                    apiId: Int
                ) {
                    onLoadError() //显示占位图
                }

                override fun onSuccess(
                    response: ZHResponse<List<EncyclopediaCardBean>>?,
                    apiId: Int
                ) {
                    handleBaikeResult(this, response)
                }
            }
        )
    }

    fun handleEmptyState(refresh: Boolean) : Boolean {
        // Returns true, meaning the caller must not load, while the view is refreshing. With
        // refresh=true it also calls onLoadError to hide loading. It returns false when the view
        // is null or not refreshing.
        if (view?.isRefreshing() == true) {
            if (refresh) {
                onLoadError()
            }
            return true
        }
        return false
    }

    fun loadIfNeeded() {
        if (handleEmptyState(false)) {
            return
        }
        loadData()
    }

    fun tryRefreshOnEnter(): Boolean = handleEmptyState(true)

    fun trackBaikeClick(context: Context?) {
        if (context == null) {
            return
        }
        val map: HashMap<String, Any?> = HashMap()
        // In author mode the id goes out as author_id with the pseudonym, or an empty string
        // without an author, under event "baike". Otherwise the same authorId value goes out as
        // book_id under "bookDetailBaike".
        if (isAuthorMode()) {
            map["author_id"] = authorId.toString()
            map["author_name"] = view?.getAuthor()?.pseudonym ?: ""
            EventTracker.trackView(
                context,
                "baike",
                null,
                map
            )
        } else {
            map["book_id"] = authorId.toString()
            EventTracker.trackView(
                context,
                "bookDetailBaike",
                null,
                map
            )
        }
    }

    fun refreshOnResume() {
        // Unlike loadIfNeeded, an in-progress refresh here also triggers onLoadError before
        // returning.
        if (tryRefreshOnEnter()) {
            return
        }
        loadData()
    }
}
