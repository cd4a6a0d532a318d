/*
 * Loads one role's detail for a fragment. restoreArguments copies bookId, raleId and showType out
 * of the argument Bundle and shows the loading state. requestDetail then asks the model and routes
 * the callback result into the view. Arguments must be restored before the first request, or the
 * request goes out with the -1 defaults. reload and retry simply repeat the same request.
 */
package role.card.presenter

import android.content.Context
import android.os.Bundle
import app.account.session.BaseDataHolder
import app.account.session.ServiceFactoryImpl
import app.net.api.SimpleResponseCallback
import app.wrap.PresenterBinding
import app.wrap.RoleMarkStyleHelper
import com.telsavo.reader.net.bean.BookRoleDetailBean
import com.telsavo.reader.net.response.ZHResponse

class RoleDesFragPresenter(iRoleDesFragModel: RoleDetailRequest) :
    BaseDataHolder<RoleDetailRequest, RoleDetailView2>(iRoleDesFragModel) {
    /**
     * -1 marks an id that was never supplied; it stays -1 when the bundle is null or lacks the
     * key.
     */
    private var bookId = -1L
    private var raleId = -1L
    private var showType = false
    /**
     * Ends loading by calling showEmpty on the view; this is the request error path.
     */
    fun hideLoading() {
        val view = getView()?:return
        view.showEmpty()
    }

    fun requestDetail() {
        getModel().requestRoleDetail(bookId, raleId, object : SimpleResponseCallback<ZHResponse<BookRoleDetailBean>>() {
            override fun onError(response: ZHResponse<BookRoleDetailBean>?, code: Int) {
                this@RoleDesFragPresenter.hideLoading()
            }

            override fun onSuccess(response: ZHResponse<BookRoleDetailBean>?, code: Int) {
                // Passes the callback along so that onResponse can use its isSuccess check.
                this@RoleDesFragPresenter.onResponse(response,this)
            }


        })
    }

    fun getBookId(): Long {
        return bookId
    }
    fun getRaleId(): Long {
        return raleId
    }

    fun isShowType(): Boolean {
        return showType
    }

    /**
     * Only a successful response with a non-null result shows the detail and returns. A failed
     * response calls showError with its message, or an empty string, and then also falls through
     * to showEmpty. A null response or a null result goes straight to showEmpty.
     */
    fun onResponse(response: ZHResponse<BookRoleDetailBean>?,d:SimpleResponseCallback<ZHResponse<BookRoleDetailBean>>) {
        if (response != null) {
            if (d.isSuccess(response)) {
                val data = response.getResult()
                if (data != null) {
                    val view = getView()?:return
                    view.showRoleDetail(data)
                    return
                }
            } else {
                val view = getView()
                if (view != null) {
                    view.showError(response.getMessage() ?: "")
                }
            }
        }

        val view = getView()?:return
        view.showEmpty()
    }

    /**
     * Builds the binding from a RoleMarkStyleHelper and a ServiceFactoryImpl over the same
     * context.
     */
    fun createActCardParams(context: Context?): PresenterBinding {
        val styleHelper = RoleMarkStyleHelper(context)
        return PresenterBinding(styleHelper, ServiceFactoryImpl(context))
    }

    fun reload() {
        requestDetail()
    }

    fun restoreArguments(bundle: Bundle?) {
        if (bundle != null) {
            setBookId(bundle.getLong("bookId", -1))
            setRaleId(bundle.getLong("raleId", -1))
            setShowType(bundle.getBoolean("showType", false))
        }
        val view = getView()?:return
        view.showLoading()
    }

    fun setBookId(bookId: Long) {
        this.bookId = bookId
    }

    fun setRaleId(raleId: Long) {
        this.raleId = raleId
    }

    fun retry() {
        requestDetail()
    }

    fun setShowType(showType: Boolean) {
        this.showType = showType
    }

}
