/*
 * Fetches the category list by passing the gender and callback unchanged to
 * ReaderApi.getCategoryList; it keeps no state.
 */
package app.category.gender

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryListBean
import com.telsavo.reader.net.response.ZHResponse

class CategoryListDataSourceImpl : CategoryListDataSource {

    override fun fetchCategoryList(gender: String, netBack: SimpleResponseCallback<ZHResponse<CategoryListBean>>) {
        ReaderApi.getCategoryList(gender, netBack)
    }
}
