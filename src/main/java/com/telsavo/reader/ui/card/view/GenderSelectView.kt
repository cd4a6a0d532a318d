/*
 * A two-choice gender picker that inflates its layout into itself. Index 0 maps to the first bean
 * and the male views, index 1 to the second bean and the female views. setData shows the name and
 * description of each of the first two beans and shows a highlight for each bean marked selected.
 * A tap on either icon marks that bean selected and clears the other. It then reports the index
 * and name to the listener and swaps the highlights.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.GenderData
import com.telsavo.reader.ui.card.bean.SelectGenderBean

class GenderSelectView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs), View.OnClickListener {

    private lateinit var contentView: View
    private lateinit var maleIcon: ImageView
    private lateinit var femaleIcon: ImageView
    private lateinit var maleNameView: TextView
    private lateinit var maleDescView: TextView
    private lateinit var femaleNameView: TextView
    private lateinit var femaleDescView: TextView
    private lateinit var maleSelectBg: ImageView
    private lateinit var femaleSelectBg: ImageView


    private var listener: GenderSelectListener? = null

    /**
     * This holds the caller's list itself, so selecting a gender changes the isSelect flags on the
     * caller's beans.
     */
    private var genderList: List<SelectGenderBean>? = null

    init {
        val inflater = LayoutInflater.from(context)
        this.contentView = inflater.inflate(R.layout.select_gender_wrap_view, this)
        maleIcon = contentView.findViewById(R.id.iv_show_male)
        femaleIcon = contentView.findViewById(R.id.iv_show_female)
        maleNameView = contentView.findViewById(R.id.tv_male)
        maleDescView = contentView.findViewById(R.id.tv_show_male_des)
        femaleNameView = contentView.findViewById(R.id.tv_female)
        femaleDescView = contentView.findViewById(R.id.tv_show_female_des)
        maleSelectBg = contentView.findViewById(R.id.iv_male_show_select_bg)
        femaleSelectBg = contentView.findViewById(R.id.iv_female_show_select_bg)
        maleIcon.setOnClickListener(this)
        femaleIcon.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtils reports as fast clicks are ignored.
        if (ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.iv_show_male -> selectGender(maleSelectBg, 0)
            R.id.iv_show_female -> selectGender(femaleSelectBg, 1)
            else -> {}
        }
    }

    fun setData(dataList: List<SelectGenderBean>) {
        // A list with fewer than two beans is ignored entirely. Beans past the second are never
        // read.
        if (dataList.size < 2) return
        this.genderList = dataList
        val maleVO = dataList[0].gender
        val femaleVO = dataList[1].gender
        bindText(maleNameView, maleDescView, maleVO)
        bindText(femaleNameView, femaleDescView, femaleVO)
        setSelectedVisible(maleSelectBg, maleVO.isSelect)
        setSelectedVisible(femaleSelectBg, femaleVO.isSelect)
    }

    private fun bindText(nameView: TextView, descView: TextView, vo: GenderData) {
        nameView.text = vo.name
        descView.text = vo.desc
    }

    private fun selectGender(view: ImageView, index: Int) {
        // If setData was never called, gender is null. The listener then gets a null name, but the
        // highlights still switch.
        val gender = genderList?.get(if (index == 0) 0 else 1)?.gender
        genderList?.get(if (index == 0) 1 else 0)?.gender?.isSelect = false
        if (gender != null) {
            // This sets the flag on the bean from the list passed to setData. The other gender's
            // flag and highlight are cleared.
            gender.isSelect = true
        }
        if (listener != null) {
            listener!!.onGenderSelected(index, gender?.name)
        }
        // For example, index 1 hides maleSelectBg and then shows femaleSelectBg, the view passed
        // in.
        setSelectedVisible(if (index == 0) femaleSelectBg else maleSelectBg, false)
        view.visibility = View.VISIBLE
    }

    private fun setSelectedVisible(checkView: ImageView, isSelected: Boolean) {
        // GONE removes the highlight from layout rather than only hiding it.
        checkView.visibility = (if (isSelected) View.VISIBLE else View.GONE)
    }

    fun setGenderListener(listener: GenderSelectListener) {
        this.listener = listener
    }

    /**
     * Receives the chosen index (0 or 1) and that bean's name, or null when no data was set.
     */
    interface GenderSelectListener {
        fun onGenderSelected(index: Int, gender: String?)
    }
}
