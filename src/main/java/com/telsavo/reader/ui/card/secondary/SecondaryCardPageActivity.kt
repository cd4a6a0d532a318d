/*
 * Hosts a two-level card page: it reads a serializable FetchParams from the launching intent and
 * fills the container with one of two fragments built from it. The tab fragment is used only when
 * both the second title and the second page id are non-empty. Otherwise the single-page fragment
 * shows the first page alone. If there are no params, the activity finishes without adding
 * anything. The chosen fragment receives the same FetchParams in its arguments under the same
 * "fetchParams" key.
 */
package com.telsavo.reader.ui.card.secondary

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.util4.CategoryTracker
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity
import java.io.Serializable

/**
 * 二级频道页
 */
class SecondaryCardPageActivity : BaseActivity() {

    private var params: FetchParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_secondary_card_page, 9, false)
        // readParams must run before initViews, because initViews ends in loadFragment, which
        // reads the params field.
        readParams()
        initViews()
    }

    private fun readParams() {
        val intent = intent ?: return
        val params = intent.getSerializableExtra("fetchParams")
        // The safe cast leaves params null when the extra is missing or has another type, which
        // makes loadFragment finish the activity.
        this.params = params as? FetchParams
    }

    private fun initViews() {
        val actionBar = findViewById<View>(R.id.tool_bar_space)
        CategoryTracker.applyTopInset(actionBar)
        findViewById<ImageView?>(R.id.iv_back)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { finish() }
        }
        loadFragment()
    }

    private fun loadFragment() {
        // finish() returns Unit, so this both closes the activity and leaves the method with no
        // fragment added.
        val params = this.params ?: return finish()
        val titleSecond = params.getTitleSecond()
        val pageIdSecond = params.getPageIdSecond()
        // For example, titleSecond "" with any pageIdSecond leads to the single-page fragment.
        if (titleSecond.isNullOrEmpty() || pageIdSecond.isNullOrEmpty()) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, SecondaryCardPageEntireFragment.newInstance(params))
                    .commitAllowingStateLoss()
            return
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, SecondaryCardPageTabFragment.newInstance(params))
                .commitAllowingStateLoss()
    }

    /**
     * The first title and page id are required. The second pair may be null. The tab fragment
     * later clamps tabIndex to 0..1.
     */
    class FetchParams(
            private val titleFirst: String,
            private val pageIdFirst: String,
            private val titleSecond: String?,
            private val pageIdSecond: String?,
            private val tabIndex: Int
    ) : Serializable {

        fun getTitleFirst(): String = titleFirst

        fun getPageIdFirst(): String = pageIdFirst

        fun getTitleSecond(): String? = titleSecond

        fun getPageIdSecond(): String? = pageIdSecond

        fun getTabIndex(): Int = tabIndex

    }
}
