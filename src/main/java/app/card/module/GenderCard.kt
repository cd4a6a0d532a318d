/*
 * Shows a two-page card where the user first picks one of two genders and then picks categories,
 * with each page a custom view held in a pager. Picking a gender saves it through ReaderApi,
 * stores the reading preference on success, logs a card click, and after 400 ms updates the switch
 * text and tag data and moves the pager. Finishing the category page saves again behind a loading
 * dialog and, on success, asks the feed to refresh. The switch text toggles isMale and flips the
 * tag list half way, swaps its data when that ends, then flips it back. moduleData is replaced on
 * each onBind and read by every step, with index 0 used when isMale is true and index 1 otherwise.
 */
package app.card.module

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SavePreferenceBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.adapter.GenderWrapPagerAdapter
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.GenderStyleBean
import com.telsavo.reader.ui.card.bean.SelectGenderBean
import com.telsavo.reader.ui.card.view.GenderSelectView
import com.telsavo.reader.ui.card.view.GenderTagWrapView
import com.telsavo.reader.ui.card.view.GenderViewPager

import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.CardPropelEvent
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.net.api.LegacyApiCallback
import app.net.api.ReaderApi
import app.home.task.ReadingPreferenceUtil
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.SafeHandler
import app.util5.LoadingDialogHelper
import analytics.events.EventTracker

/**
 * 性别选择卡片
 */
class GenderCard(
    context: Context?,
    var moduleData: CardData<List<SelectGenderBean>>
) : CardModule(context), GenderSelectView.GenderSelectListener, GenderTagWrapView.OnSelectOverListener,
    View.OnClickListener {
    private var viewPager: GenderViewPager? = null
    private var selectView: GenderSelectView? = null
    private var tagWrapView: GenderTagWrapView? = null
    private var pagerAdapter: GenderWrapPagerAdapter? = null
    private var genderTitleBean: CardTitleBean? = null
    private var titleTv: TextView? = null
    private var changeTv: TextView? = null
    /**
     * Pages for the adapter, filled once in initPager in this order: selectView at 0, tagWrapView
     * at 1.
     */
    private val pagerViewList: ArrayList<ConstraintLayout> = ArrayList<ConstraintLayout>()
    /**
     * Picks which data entry the tag page shows: true reads index 0 and false index 1. The switch
     * text toggles it, and saveGenderDelayed sets it from the chosen position.
     */
    private var isMale: Boolean = true
    private var visibilityChecker: ItemVisibilityChecker? = ItemVisibilityChecker()

    /**
     * Views must be found before showGenderData, because that method writes through the pager,
     * select view and title fields and skips any that are still null.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAllViews()
        showGenderData(moduleData.getData())
    }

    override fun onVisibleBounds(top: Int, bottom: Int) {
        super.onVisibleBounds(top, bottom)
        // Without extend info there is nothing to report, so the method stops here.
        val extendInfo: CardData.CardExtendInfo = moduleData.getCardExtendInfo() ?: return

        // 父布局不是LinearLayout时直接返回
        val view: LinearLayout = rootView?.getParent() as? LinearLayout ?: return

        // Calls reportClick only when the checker finds the card visible at the 0.7f threshold and
        // the registry does not yet hold this key and filter pair. A null checker counts as not
        // visible.
        if (visibilityChecker?.isItemVisible(view, bottom, top, 0.7f) ?: false) {
            val moduleKey: String = extendInfo.getKey()
            val filterKey = extendInfo.getFilter()
            if (!IdentificationRegistry.containsIdentification(moduleKey, filterKey)) {
                reportClick(extendInfo, extendInfo.getLabel())
            }
        }
    }

    override fun onBind(newData: CardData<*>?) {
        super.onBind(newData)
        if (newData != null) {
            // Only a CardData whose data is a List replaces moduleData, and the element type is
            // not checked. Any other payload keeps the previous data, and the card is redrawn with
            // it.
            val finalData = if (newData.data is List<*>) newData else null
            if (finalData != null) {
                @Suppress("UNCHECKED_CAST") moduleData = finalData as CardData<List<SelectGenderBean>>
            }
        }
        showGenderData(moduleData.getData())
    }

    /**
     * 更新UI
     */
    fun showGenderData(genderBeanList: List<SelectGenderBean>) {
        // An empty list returns at once and leaves title and pages as they were. This also guards
        // the index 0 read below.
        if (genderBeanList.isEmpty()) {
            return
        }
        // If no entry is selected, the pager goes back to page 0, the gender page; otherwise it
        // stays on its current page.
        val boolean = isAllUnSelectGender(genderBeanList)
        if (viewPager != null) {
            viewPager!!.setCurrentItem(if (boolean) 0 else viewPager!!.getCurrentItem())
        }
        if (selectView != null) {
            selectView!!.setData(genderBeanList)
        }
        // The switch text is hidden on page 0 and shown on any other page, and also when the pager
        // is null, since 0 never equals null.
        changeTv?.visibility =
            if (0 == viewPager?.getCurrentItem()) View.GONE else View.VISIBLE
        // The title always comes from the first entry, whatever gender is selected.
        genderTitleBean = genderBeanList[0].title
        titleTv?.text = genderTitleBean?.main
    }

    private fun isAllUnSelectGender(genderBeanList: List<SelectGenderBean>): Boolean {
        return genderBeanList.none { it.gender.isSelect }
    }

    /**
     * 创建翻转动画集合
     */
    private fun createFlipAnimator(
        view: RecyclerView, t1: Float, t2: Float,
        s1: Float, s2: Float, s3: Float, s4: Float
    ): AnimatorSet {
        // Rotation and scaling turn around the view's centre, taken from its size at the moment
        // the animation is built.
        setPivotToCenter(view)
        val animator1: ObjectAnimator = ObjectAnimator.ofFloat(view, "rotationY", t1, t2)
        animator1.setDuration(300)
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", s1, s2)
        animator2.setDuration(300)
        val animator3: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", s3, s4)
        animator3.setDuration(300)
        // All three animators run together for 300 ms. t1 and t2 are the rotationY range, and s1
        // to s4 the scaleX and scaleY ranges; for example 0 to -90 degrees while shrinking from 1
        // to 0.7.
        val animSet: AnimatorSet = AnimatorSet()
        animSet.playTogether(animator1, animator2, animator3)
        return animSet
    }

    private fun getGenderCategoryList(isMale: Boolean): List<GenderStyleBean> {
        // Fewer than two entries gives an empty list, so a switch then resets and animates no
        // categories.
        if (moduleData.getData().size < 2) {
            return emptyList()
        }
        val bean: SelectGenderBean? = moduleData.getData()[if (isMale) 0 else 1]
        return bean!!.category
    }

    private fun showGenderDialog() {
        // Uses the shared LoadingDialogHelper instance, the same one dismissDialog closes.
        LoadingDialogHelper.getInstance().showDialog(context, 2131493202)
    }

    /**
     * 初始化标题控件
     */
    private fun initTitleViews() {
        val closeIv = rootView.findViewById<ImageView?>(R.id.item_switch_change_iv)
        titleTv = rootView.findViewById<TextView?>(R.id.item_switch_title_tv)
        changeTv = rootView.findViewById<TextView?>(R.id.item_switch_change_tv)
        changeTv?.setOnClickListener(this)
    }

    private fun initAllViews() {
        initPager()
        initTitleViews()
    }

    /**
     * 初始化Pager
     */
    private fun initPager() {
        viewPager = rootView.findViewById<GenderViewPager?>(R.id.gender_preference_vp)
        selectView = GenderSelectView(context, null)
        tagWrapView = GenderTagWrapView(context, null)
        selectView?.setGenderListener(this)
        tagWrapView?.setClickSelectOverListener(this)
        pagerViewList.add(selectView!!)
        pagerViewList.add(tagWrapView!!)
        pagerAdapter = GenderWrapPagerAdapter(pagerViewList)
        viewPager?.setAdapter(pagerAdapter)
        viewPager?.setScrollDurationFactor(3.0)
    }

    private fun dismissDialog() {
        LoadingDialogHelper.getInstance().dismiss()
    }

    /**
     * Logs a click with the title's main text as the card name when a title is known. Position 0
     * is sent as 0, and any other position as 1.
     */
    private fun trackCardClick(
        titleBean: CardTitleBean?,
        extendInfo: CardData.CardExtendInfo,
        positon: Int,
        categoryName: String?
    ) {
        var cardName: String? = null
        if (titleBean != null) {
            cardName = titleBean.main
        }
        EventTracker.trackCardClick(
            context, extendInfo.getKey(),
            extendInfo.getFilter().cardId, extendInfo.getLabel(), cardName, "",
            if (positon == 0) 0 else 1, categoryName, null, "", "",
            extendInfo.getIndex(), "", false
        )
    }

    /**
     * Clears selectStatus on every category in place, so after a switch the tag page shows none
     * chosen.
     */
    fun resetSelectStatus(categoryList: List<GenderStyleBean>) {
        for (styleBean in categoryList) {
            styleBean.selectStatus = false
        }
    }

    /**
     * Saves in mode 1, which shows no dialog and stores the reading preference on success. It then
     * schedules the tag-page update and logs the click with the gender string.
     */
    override fun onGenderSelected(positon: Int, gender: String?) {
        saveGenderPreference(positon, "", 1)
        saveGenderDelayed(positon)
        val titleBean: CardTitleBean? = genderTitleBean
        val extendInfo: CardData.CardExtendInfo = moduleData.getCardExtendInfo()
        trackCardClick(titleBean, extendInfo, positon, gender)
    }

    /**
     * 更新标签
     */
    private fun updateTags(position: Int) {
        // Any nonzero position maps to index 1.
        val index: Int = if (position == 0) 0 else 1
        val categoryList: List<GenderStyleBean> =
            moduleData.getData()[index].category
        if (moduleData.getData().size >= 2) {
            tagWrapView?.setData(categoryList, position)
        }
    }

    private fun setPivotToCenter(view: View) {
        view.setPivotX(view.getWidth() / 2f)
        view.setPivotY(view.getHeight() / 2f)
    }

    /**
     * First half of the flip: turns the list from 0 to -90 degrees while shrinking it to 0.7.
     * GenderAnimEndListener then swaps the data, and flipTagsBack plays the second half. Without a
     * RecyclerView nothing runs and the data is not swapped.
     */
    private fun animateTags(position: Int, categoryList: List<GenderStyleBean>) {
        val recyclerView: RecyclerView? = tagWrapView?.getRecyclerview()
        recyclerView ?: return
        val animSet: AnimatorSet =
            createFlipAnimator(recyclerView, 0f, -90f, 1f, 0.7f, 1f, 0.7f)
        animSet.addListener(
            GenderAnimEndListener(
                recyclerView,
                this,
                categoryList,
                position
            )
        )
        animSet.start()
    }

    /**
     * Saves in mode 2, which shows the loading dialog and refreshes the feed on success, then logs
     * the click with the category names.
     */
    override fun onSelectOver(positon: Int, cateIds: String, cateNames: String) {
        saveGenderPreference(positon, cateIds, 2)
        val titleBean: CardTitleBean? = genderTitleBean
        val extendInfo: CardData.CardExtendInfo = moduleData.getCardExtendInfo()
        trackCardClick(
            titleBean, extendInfo, positon,
            cateNames
        )
    }

    /**
     * Carries the card and the target data, so the swap happens only after the first half ends,
     * while the list is edge-on at -90 degrees.
     */
    class GenderAnimEndListener constructor(
        private val view: RecyclerView,
        private val card: GenderCard,
        private val categoryList: List<GenderStyleBean>,
        private val position: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // postOnAnimation defers the data swap and the reverse flip to the next animation
            // frame.
            view.postOnAnimation(Runnable {
                card.tagWrapView?.setData(categoryList, position)
                // 翻转回去
                card.flipTagsBack()
            })
        }
    }

    private fun flipTagsBack() {
        val recyclerView: RecyclerView? = tagWrapView?.getRecyclerview()
        recyclerView ?: return
        // Second half of the flip: starts at 90 degrees, the opposite edge, and returns to 0 while
        // growing from 0.7 back to 1. The list thus seems to keep turning the same way.
        val animatorSet: AnimatorSet =
            createFlipAnimator(recyclerView, 90f, 0f, 0.7f, 1f, 0.7f, 1f)
        animatorSet.start()
    }

    /**
     * 切换男女频，切换对应的tag
     */
    private fun onSwitchGenderClicked() {
        // Example: with isMale true, it becomes false and index becomes 1. The switch shows the
        // second label, and the categories of entry 1 are reset and flipped in.
        isMale = !isMale
        val index: Int = if (isMale) 0 else 1
        updateSwitchText(index)

        val categoryList: List<GenderStyleBean> = getGenderCategoryList(isMale)
        resetSelectStatus(categoryList)
        animateTags(index, categoryList)
    }

    /**
     * 延时更新切换文案和标签，并翻到标签页
     */
    private fun saveGenderDelayed(position: Int) {
        // Runs 400 ms later on the main thread. isMale follows the chosen position, so a later
        // switch toggles from that position.
        SafeHandler.postToMainThreadDelayed(Runnable {
            isMale = position == 0
            updateSwitchText(position)
            updateTags(position)
            viewPager?.setCurrentItem(2, true)
        }, 400L)
    }

    /**
     * 显示切换文案
     */
    private fun updateSwitchText(position: Int) {
        // Makes the text visible whatever page is shown. Position 0 shows the first label and any
        // other position the second.
        val switchTv: TextView = changeTv ?: return
        switchTv.visibility = View.VISIBLE
        switchTv.text = if (position == 0) "男生" else "女生"
    }

    /**
     * 保存性别偏好
     *
     * @param resetHomeStatus 1：保存阅读偏好；2：显示加载框，成功后刷新卡片
     */
    private fun saveGenderPreference(position: Int, cateIds: String?, resetHomeStatus: Int) {
        // Only mode 2 shows the loading dialog, but both callbacks dismiss it in every mode.
        if (resetHomeStatus == 2) {
            showGenderDialog()
        }
        ReaderApi.savePreference(
            position,
            cateIds,
            object : LegacyApiCallback<ZHResponse<SavePreferenceBean?>?>() {
                override fun onError(ex: Throwable) {
                    dismissDialog()
                    // Errors are shown to the user only in mode 2; in mode 1 they are silent.
                    if (resetHomeStatus == 2) {
                        ToastUtils.showLongWithAppContext("网络异常，请检查后重试")
                    }
                }

                override fun onSuccess(result: ZHResponse<SavePreferenceBean?>?) {
                    dismissDialog()
                    // A result that isSuccess rejects is dropped once the dialog has closed.
                    if (!isSuccess(result)) return

                    when (resetHomeStatus) {
                        // Mode 1 stores the position as the reading preference, and mode 2 sends a
                        // CardPropelEvent to refresh the feed. Other modes do nothing.
                        1 -> ReadingPreferenceUtil.setReadingIntPref(context, position)
                        2 -> refreshFeed(CardPropelEvent(6, null), false)

                        else -> {}
                    }
                }
            })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Fast repeat clicks are still tracked but do not toggle the gender.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        if (v?.id == R.id.item_switch_change_tv) {
            onSwitchGenderClicked()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToParent: Boolean
    ): View {
        // Inflated without attaching; the container only supplies layout params. rootView must be
        // set here before onViewCreated looks up child views.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_card_gender, container, false)
        return rootView
    }
}
