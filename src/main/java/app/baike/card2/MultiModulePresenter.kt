/*
 * Drives the multi-module card. bindContent hands the view the non-null modules and the collapsed
 * module count, and helpers classify each MultiModuleBean as video, single image, three images or
 * text block and supply its text. The two open methods put the module's image list in
 * WeakListHolder before starting a photo screen.
 */
package app.baike.card2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import app.util4.ActivityNavigator2
import app.util4.ClickUtils
import app.util4.WeakListHolder
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleCardBean
import com.telsavo.reader.ui.user.author.works.PhotoListActivity

class MultiModulePresenter(model: MultiModuleCardBase)
    : BaseCardPresenter<MultiModuleCardBean, MultiModuleView>(model) {

    /**
     * 刷新 View（发生在外部改变 View 并且改变颜色与尺寸时）
     */
    fun refreshView() {
        getView()?.showInfo(model.resParams)
    }

    /**
     * 绑定数据
     */
    override fun bindContent(bean: MultiModuleCardBean?, position: Int) {
        getView()?.let { view ->
            val list = bean?.contents
            if (list?.isNotEmpty() == true) {
                // notExpandedSize tells the view how many modules to show while collapsed; the
                // bean cannot be null once its list has been read.
                view.showModules(list.filterNotNull(), bean!!.notExpandedSize)
                view.setExpanded(bean.isExpanded)
            } else {
                view.showEmpty()
                view.setExpanded(false)
            }
        }
    }

    /**
     * 获取资源参数
     */
    fun getLayoutManager() = model.resParams

    fun getColumnCount() = columnCount

    fun getItemSpacing() = model.resParams.iconResId

    fun getRowSpacing() = model.resParams.getNarrowWidth()

    fun getPaddingValue() = model.resParams.maxNumber

    /**
     * View type 5 marks video modules and view type 1 marks a single image.
     */
    fun isVideoType(viewType: Int) = viewType == 5

    fun isSingleImageType(viewType: Int) = viewType == 1

    fun isThreeImageLayout(bean: MultiModuleBean): Boolean {
        return isThreeImages(bean.imageList)
    }

    fun isThreeImages(imageList: List<String>?): Boolean {
        // A null list does not equal 3, so it yields false.
        return imageList?.size == 3
    }

    fun isExpandable(bean: MultiModuleBean): Boolean {
        // Only text blocks can expand: for example, 5 content lines against a limit of 3 is
        // expandable, while 3 against 3 is not.
        return isTextBlock(bean) && bean.contentLineCount > bean.notExpandedLine
    }

    fun isTextBlock(bean: MultiModuleBean) = bean.viewType == MultiModuleBean.TYPE_VIEW_SUB_CONTENT

    fun getPlainText(bean: MultiModuleBean): String {
        return bean.content ?: ""
    }

    fun getPrefixedText(bean: MultiModuleBean): String {
        // Empty or null content returns an empty string, so no separator is shown on its own.
        if (TextUtils.isEmpty(bean.content)) return ""
        return "$separator${bean.content}"
    }

    /**
     * 获取显示的文字
     */
    fun getDisplayText(bean: MultiModuleBean): String {
        return bean.content ?: ""
    }

    /**
     * 尺寸控制
     */
    fun setLayoutParams(tv: TextView, marginSize: Int, selected: Boolean) {
        model.resParams.applyMaxLines(tv, marginSize, selected)
    }

    /**
     * 跳转查大图
     */
    fun openPhoto(con: Context?, bean: MultiModuleBean?, marginSize: Int) {
        // Returns without acting on a rapid repeat tap, a missing or empty list, or an index past
        // the end; for example, index 3 with 3 images does nothing.
        if (ClickUtils.isFastClick()) return
        val selectedCount: List<String>? = bean?.imageList
        if (selectedCount == null || selectedCount.isEmpty() || marginSize >= selectedCount.size) return
        con?.let { context ->
            WeakListHolder.setList(selectedCount)
            PhotoActivity.startActivity(context, marginSize)
        }
    }

    /**
     * 跳转查看大图列表
     */
    fun openPhotoList(con: Context?, bean: MultiModuleBean?) {
        // Uses the same guards as openPhoto minus the index check; the whole list is handed over
        // and PhotoListActivity is opened through ActivityNavigator2.
        if (ClickUtils.isFastClick()) return
        val imageList: List<String>? = bean?.imageList
        if (imageList == null || imageList.isEmpty()) return
        con?.let { context ->
            WeakListHolder.setList(imageList)
            val intent = Intent(context, PhotoListActivity::class.java)
            ActivityNavigator2.startActivity(context, intent)
        }
    }

    private val columnCount = 3
    /**
     * A middle dot plus a space, placed before the content by getPrefixedText.
     */
    private val separator = "\u00b7 " // 分隔符
}
