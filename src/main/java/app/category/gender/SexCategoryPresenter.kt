/*
 * Works out the gender from the stored reading preference, lets an intent extra override it, and
 * maps it to a tab index. It then pushes the model's sort options to the view. createFragments
 * builds one fragment per option and passes along the current genderIndex, so loadArguments should
 * run before it.
 */
package app.category.gender

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.account.session.BaseDataHolder
import app.home.task.ReadingPreferenceUtil
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.store.category.SexCategoryFragment

class SexCategoryPresenter(model: GenderOptionsSource) :
    BaseDataHolder<GenderOptionsSource, SexCategoryView>(model) {

    private var gender = 0
    private var genderIndex = 0

    fun getGenderIndex(): Int {
        return genderIndex
    }

    fun getGender(): Int {
        return gender
    }

    fun loadArguments(context: Context?, intent: Intent?) {
        context?.let {
            gender = ReadingPreferenceUtil.getReadingIntPref(it, 0)
        }
        intent?.let {
            val value = it.getStringExtra("gender")
            // An absent extra keeps the preference value; a non-numeric one makes toInt throw
            // NumberFormatException.
            gender = (value ?: gender.toString()).toInt()
        }
        // Values other than 0 and 1 leave genderIndex as it was.
        when (gender) {
            0 -> genderIndex = 0
            1 -> genderIndex = 1
        }
        pushSortOptions()
    }

    /**
     * Creates one fragment per option, passing its position, genderIndex and paramValue; an empty
     * list yields no fragments. With two options, fragments get positions 0 and 1.
     */
    fun createFragments(sortOptions: List<SortOption>): List<Fragment> {
        val fragments = mutableListOf<Fragment>()
        var index = 0
        val lastIndex = sortOptions.size - 1
        if (lastIndex >= 0) {
            do {
                val current = index++
                val option = sortOptions[current]
                fragments.add(SexCategoryFragment.newInstance(current, genderIndex, option.paramValue))
            } while (index <= lastIndex)
        }
        return fragments
    }

    /**
     * Whatever the model returns is sent to the view, including an empty list.
     */
    fun pushSortOptions() {
        val options = model.getSortOptions()
        if (options != null && options.size > 0) {
            view?.showSortOptions(options)
        } else {
            view?.showSortOptions(options)
        }
    }

    fun setGender(gender: Int) {
        this.gender = gender
    }
}
