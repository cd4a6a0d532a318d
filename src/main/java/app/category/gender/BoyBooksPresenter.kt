/*
 * Loads the category list for one gender and flattens it into a single adapter list, plus the list
 * of section names, for a BoyBooksView. readArguments sets the gender and current index, and
 * readPosition records this page's position. loadCategories shows loading and requests the list
 * through a BoyBooksCallback. On success the view's content is hidden before handleResponse
 * rebuilds it; on error, loading is dismissed.
 */
package app.category.gender

import android.content.Context
import android.os.Bundle
import analytics.events.EventTracker
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryListBean
import com.telsavo.reader.net.bean.TitleEntity
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.WeakReference

class BoyBooksPresenter(model: CategoryListDataSource) :
    BaseDataHolder<CategoryListDataSource, BoyBooksView>(model) {

    private val defaultGender = "0"
    private var position = 0
    private var currentIndex = 0
    private var gender = defaultGender

    /**
     * Compares the value stored by readPosition with the one from readArguments, so both must have
     * run first; otherwise both are 0 and this returns true.
     */
    fun isCurrentIndex(): Boolean {
        return currentIndex == position
    }

    /**
     * Stores and returns -1 only for a null Bundle; a missing key gives 0.
     */
    fun readPosition(arguments: Bundle?): Int {
        val value = arguments?.getInt("position_key") ?: -1
        position = value
        return value
    }

    fun readArguments(arguments: Bundle?) {
        val value = arguments?.getString("gender")
        gender = value ?: defaultGender
        currentIndex = arguments?.getInt("current_index") ?: 0
    }

    fun getGender(): String {
        return gender
    }

    fun setGender(gender: String) {
        this.gender = gender
    }

    fun loadCategories() {
        view?.showLoading2()
        model.fetchCategoryList(gender, BoyBooksCallback(this))
    }

    /**
     * Loading is dismissed without showing anything when the body is null, or when it has neither
     * a main category nor any marked categories. Otherwise the names are shown before the items.
     */
    fun handleResponse(response: ZHResponse<CategoryListBean>?) {
        try {
            val body = response?.result
            if (body == null) {
                view?.dismissLoading()
                return
            }
            val hasCategory = body.category != null
            val hasSimpleCategories = body.categoryMarkList.size != 0
            if (!hasCategory) {
                if (!hasSimpleCategories) {
                    view?.dismissLoading()
                    return
                }
            }
            val adapterList = ArrayList<Any>()
            val categoryNames = ArrayList<String>()
            fillItems(body, adapterList, categoryNames)
            view?.showCategoryNames(categoryNames)
            // A trailing empty string always follows the last section, so items has one more entry
            // than the titles and entries combined.
            adapterList.add("")
            view?.showCategoryItems(adapterList)
        } catch (e: Exception) {
            view?.dismissLoading()
            e.printStackTrace()
        }
    }

    /**
     * Builds the main category first, then each marked category in order. Each section adds a
     * TitleEntity, then its entries, whose title is overwritten with the section name. For
     * example, main "A" with two entries and mark "B" with one gives names [A, B] and items [Title
     * A, a1, a2, Title B, b1]. Sections with no entries still add their title and name.
     */
    fun fillItems(body: CategoryListBean, adapterList: ArrayList<Any>, categoryNames: ArrayList<String>) {
        body.category?.let { mainCategory ->
            categoryNames.add(mainCategory.name)
            adapterList.add(TitleEntity(mainCategory.name, mainCategory.desc))
            if (mainCategory.list.isNotEmpty()) {
                mainCategory.list.forEach { it.title = mainCategory.name }
                adapterList.addAll(mainCategory.list)
            }
        }
        if (body.categoryMarkList.isNotEmpty()) {
            body.categoryMarkList.forEach { simpleCategory ->
                simpleCategory.list.forEach { it.title = simpleCategory.name }
                adapterList.add(TitleEntity(simpleCategory.name, simpleCategory.desc))
                categoryNames.add(simpleCategory.name)
                adapterList.addAll(simpleCategory.list)
            }
        }
    }

    /**
     * Only records a tracking event; a null context skips it.
     */
    fun openBookType(context: Context?, bookType: String) {
        context?.let {
            EventTracker.trackCategoryListView(it, bookType)
        }
    }

    class BoyBooksCallback(presenter: BoyBooksPresenter) : SimpleResponseCallback<ZHResponse<CategoryListBean>>() {

        /**
         * Weak, so a collected presenter makes both callbacks return without effect.
         */
        private val presenterRef: WeakReference<BoyBooksPresenter> = WeakReference(presenter)

        override fun onSuccess(response: ZHResponse<CategoryListBean>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.hideContent()
            presenter.handleResponse(response)
        }

        override fun onError(response: ZHResponse<CategoryListBean>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.dismissLoading()
        }
    }
}
