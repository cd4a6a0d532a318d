/*
 * Supplies the category list for a gender, delivering the reply through the given callback instead
 * of a return value.
 */
package app.category.gender

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryListBean
import com.telsavo.reader.net.response.ZHResponse

interface CategoryListDataSource {

    fun fetchCategoryList(gender: String, netBack: SimpleResponseCallback<ZHResponse<CategoryListBean>>)
}
