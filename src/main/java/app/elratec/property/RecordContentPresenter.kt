/*
 * Drives one record list page: it asks AccountDataSource for account types or a page of records,
 * and weak-referencing callbacks hand the responses to handleAccountTypes or handleRecords.
 * Records arrive grouped by month and are flattened into dataList as a year-month header string
 * followed by that month's items. yearMonthList remembers the headers already emitted so later
 * pages don't repeat them. page, yearMonth, recordType and flowType are read when loadRecords
 * runs, and resetAdapter returns paging to page 1 with empty lists.
 */
package app.elratec.property

import android.content.Context
import android.os.Bundle
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import analytics.events.EventTracker
import com.telsavo.reader.net.bean.AccountRecordBean
import com.telsavo.reader.net.bean.AccountTypeBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.store.rank.RankBooksAdapter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordContentPresenter(model: AccountDataSource) :
    BaseDataHolder<AccountDataSource, RecordContentView>(model) {

    /**
     * Year-month headers already added to dataList, checked so that a month spanning two pages
     * gets only one header.
     */
    val yearMonthList = mutableListOf<String>()
    var hasNext = false
    var bookId = 0
    var pageTitle = ""
    var position = -1
    var page = 1
    var recordType = 1
    var flowType = 1
    /**
     * Starts as the current four-digit year; handleRecords overwrites it with the response's
     * yearMonth, which the next loadRecords sends.
     */
    var yearMonth: String = SimpleDateFormat("yyyy", Locale.CHINA).format(Date())
    /**
     * Mixed list fed to the view, with String headers interleaved with the record items of each
     * month group.
     */
    val dataList = mutableListOf<Any>()

    fun openRecordDetail(context: Context?) {
        context?.let {
            EventTracker.trackAccountHistoryView(it, pageTitle, getTypeKey())
        }
    }

    /**
     * position is set only by restoreState, so this stays false while position is still -1.
     */
    fun isRecordTypeMatched(): Boolean = RecordTypeHolder.recordType == position

    fun loadRecords() {
        model.fetchAccountRecords(
            page, bookId, yearMonth, recordType, flowType,
            RecordListCallback(this)
        )
    }

    /**
     * Only 0 maps to "charge"; 1 and any other value give "pay".
     */
    fun getTypeKey(): String = if (recordType == 0) "charge" else "pay"

    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            position = it.getInt("position_key", -1)
            recordType = it.getInt("recordType", 1)
        }
    }

    fun loadAccountTypes() {
        view.showLoading2()
        model.fetchAccountTypes(AccountTypeCallback(this))
    }

    /**
     * Unlike resetAdapter, this leaves page unchanged.
     */
    fun reset() {
        dataList.clear()
        yearMonthList.clear()
        clearView()
    }

    fun handleAccountTypes(response: ZHResponse<AccountTypeBean>?) {
        // An OK response with a non-empty list shows the categories; a failed, null or empty
        // result only ends the loading state.
        val categories =
            response?.takeIf { NetResultUtils.isOkForResult(it) }?.result?.list?.takeIf { it.isNotEmpty() }
        if (categories != null) {
            view?.showCategories(categories)
        } else {
            view?.dismissLoading()
        }
    }

    fun handleRecords(response: ZHResponse<AccountRecordBean>?) {
        val result = response?.takeIf { NetResultUtils.isOkForResult(it) }?.result
        if (result == null) {
            view?.dismissLoading()
            return
        }

        hasNext = result.hasNext
        yearMonth = result.yearMonth

        // Each month group contributes a year-month header (once) followed by its records
        val newItems = mutableListOf<Any>()
        var totalCount = 0
        // Example: page 1 holds group M1 with 3 items, giving [M1, 3 items]. Page 2 holds M1 with
        // 2 items and M2 with 1, adding the 2 items and then [M2, 1 item], because M1 is already
        // in yearMonthList. Groups with a null or empty list add neither a header nor a count.
        result.list?.forEach { appPurchase ->
            val list = appPurchase.list
            if (!list.isNullOrEmpty()) {
                totalCount += list.size
                if (!yearMonthList.contains(appPurchase.yearMonth)) {
                    newItems.add(appPurchase.yearMonth)
                    yearMonthList.add(appPurchase.yearMonth)
                }
                newItems.addAll(list)
            }
        }

        // An empty result counts as empty only on the first page. An empty later page falls
        // through, re-shows the unchanged list and can still signal load complete.
        if (totalCount == 0 && page == 1) {
            view?.showEmpty()
            return
        }

        // dataList accumulates across pages, so showRecords receives the whole list so far rather
        // than just the new items.
        dataList.addAll(newItems)
        view?.showRecords(dataList)

        if (!result.hasNext) {
            view?.showLoadComplete()
        }
    }

    fun resetAdapter(recordAdapter: RankBooksAdapter) {
        page = 1
        dataList.clear()
        yearMonthList.clear()
        // Clears the adapter too, so stale rows don't stay visible until the next response
        // arrives.
        recordAdapter.setList(null)
    }

    /**
     * Holds the presenter weakly so a pending request doesn't keep it alive; once the presenter is
     * collected, the response is dropped.
     */
    class AccountTypeCallback(presenter: RecordContentPresenter) :
        SimpleResponseCallback<ZHResponse<AccountTypeBean>>() {

        private val presenterRef = WeakReference(presenter)

        override fun onSuccess(response: ZHResponse<AccountTypeBean>?, hasError: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.handleAccountTypes(response)
        }

        override fun onError(response: ZHResponse<AccountTypeBean>?, errorCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.dismissLoading()
        }
    }

    /**
     * Uses the same weak-reference pattern; on success the content is hidden before handleRecords
     * chooses between the empty, list and complete states.
     */
    class RecordListCallback(presenter: RecordContentPresenter) :
        SimpleResponseCallback<ZHResponse<AccountRecordBean>>() {

        private val presenterRef = WeakReference(presenter)

        override fun onSuccess(response: ZHResponse<AccountRecordBean>?, errorCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.hideContent()
            presenter.handleRecords(response)
        }

        override fun onError(response: ZHResponse<AccountRecordBean>?, errorCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.dismissLoading()
        }
    }
}
