/*
 * Presenter that loads milestone lists for authorId through MilepostApi and renders them on an
 * EncyclopediaListView. The PagingController supplies the page type sent with each request, the
 * layout id and the edit check. loadData's callback sends successes to handleResponse, which
 * flattens the tree with buildMilestoneTree, and sends errors to onLoadError. refreshIfNeeded,
 * onRefresh and onResume all avoid starting a request while the view reports loading.
 */
package app.author

import analytics.events.EventTracker
import android.content.Context
import android.os.Bundle
import app.account.session.BaseDataHolder
import app.author.circle.MilepostGroup
import app.author.circle.MilepostItem
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.MilepostBean
import com.telsavo.reader.net.response.ZHResponse

class MilepostPresenter(
    presenterPrams: PagingController,
    iMilepostModel: MilepostApi
) : BaseDataHolder<MilepostApi, EncyclopediaListView>(iMilepostModel) {

    val params: PagingController = presenterPrams
    private val pageSize: Int = 20
    var authorId: Long = -1

    fun getPageType(): Int = params.getPageIndex()
    fun getPageSize(): Int = pageSize

    fun readArguments(bundle: Bundle?) {
        // A null bundle gives -1, but a bundle lacking the key gives 0, the getLong default.
        authorId = bundle?.getLong("authorId") ?: -1
        view?.showEmptyView() // 显示空视图
    }

    fun getLayoutId(): Int = params.getPageSize()

    fun onLoadError() {
        //失败的时候显示占位图
        view?.hideLoading() //隐藏loading
        view?.showContent()
    }

    fun handleResponse(response: ZHResponse<List<MilepostBean>>?, net: SimpleResponseCallback<ZHResponse<List<MilepostBean>>>) {
        // The refresh indicator ends before the success check, so it also stops on failed
        // responses. A failed response only hides loading and adds no placeholder.
        view?.showRefreshEnd()  // 隐藏刷新视图
        if (response == null || !net.isSuccess(response)) {
            view?.hideLoading() //隐藏加载中
            return
        }

        val result = response.result
        //如果有数据
        if (result != null && result.size > 0) {
            val groups: List<MilepostGroup> = buildMilestoneTree(result)
            view?.showFriendCards(groups.toMutableList())
            // A successful, non-empty load is shown as complete, so no further pages are
            // requested.
            view?.showNoMore() //添加没有更多
            view?.showContent()
        } else {
            view?.showError() //添加占位图
            view?.showContent()
        }
    }

    /**
     * Each top-level bean becomes one group. Its children are added at level 0, and each child is
     * followed directly by its own children at level 1. For children A(a1,a2) and B the rows are
     * A, a1, a2, B: A and a1 are marked completed, and B and a2 are marked rewarded. A single
     * child gets both flags.
     */
    fun buildMilestoneTree(list: List<MilepostBean>) : List<MilepostGroup> {
        var groups = mutableListOf<MilepostGroup>()
        list.forEach {
            val group = MilepostGroup()
            group.milepost = it
            val milestones = mutableListOf<MilepostItem>()
            it.childMilestone?.forEachIndexed { index, child ->
                val item = MilepostItem()
                item.milepost = child
                item.level = 0
                if (index == 0) {
                    item.completed = true
                }
                // 一级列表的最后一项
                if (it.childMilestone?.size == index + 1) {
                    item.rewarded = true
                }
                milestones.add(item)

                child.childMilestone?.forEachIndexed { i, consume ->
                    val deep = MilepostItem()
                    deep.milepost = consume
                    deep.level = 1
                    if (i == 0) {
                        deep.completed = true
                    }
                    // 二级列表的最后一项
                    if (child.childMilestone?.size == i + 1) {
                        deep.rewarded = true
                    }
                    milestones.add(deep)
                }
            }
            group.groups = milestones
            groups.add(group)
        }
        return groups
    }
    /**
     * 判断是否是作者页
     */
    fun isAuthorPage(): Boolean = params.getPageIndex() == 0

    fun canEditAuthor(): Boolean {
        return params.attachView(view)
    }

    //请求网络
    fun loadData() {
        model.requestMilepostList(
            authorId,
            getPageType(),
            object : SimpleResponseCallback<ZHResponse<List<MilepostBean>>>() {
                override fun onError(response: ZHResponse<List<MilepostBean>>?, apiId: Int) {
                    onLoadError() //显示占位图
                }

                override fun onSuccess(response: ZHResponse<List<MilepostBean>>?, apiId: Int) {
                    handleResponse(response, this)
                }
            })
    }

    fun refreshIfNeeded() {
        // While loading, it returns without touching the view. Otherwise it hides the refresh
        // indicator and reloads.
        if (view?.isLoading() == true) {
            return
        }
        view?.hideRefresh()
        loadData()
    }

    fun onRefresh() {
        // Unlike refreshIfNeeded, a request already loading is answered with onLoadError, which
        // hides loading instead of starting a second request. onResume behaves the same way.
        if (view?.isLoading() == true) {
            onLoadError() //显示占位图
        } else {
            view?.hideRefresh()
            loadData()
        }
    }

    fun reportExposure(context: Context?) {
        if (context == null) {
            return
        }
        val map: HashMap<String, Any?> = HashMap()
        // Same id reporting as the encyclopedia presenter, under the milestone event names.
        if (isAuthorPage()) {
            map["author_id"] = authorId.toString()
            map["author_name"] = view?.getAuthor()?.pseudonym ?: ""
            EventTracker.trackView(context, "milestone", null, map)
        } else {
            map["book_id"] = authorId.toString()
            EventTracker.trackView(context, "bookDetailMilestone", null, map)
        }
    }

    fun onResume() {
        if (view?.isLoading() == true) {
            onLoadError() //显示占位图
        } else {
            view?.hideRefresh()
            loadData()
        }
    }
}
