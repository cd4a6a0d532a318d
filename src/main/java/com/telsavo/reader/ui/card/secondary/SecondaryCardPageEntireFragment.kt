/*
 * Shows one card page under a title. newInstance stores FetchParams in the arguments, and
 * onViewCreated reads the first title and page id from them. It then sets the title and adds a
 * CardPageFragment for that page id as a child fragment. The second title and page id are ignored
 * here.
 */
package com.telsavo.reader.ui.card.secondary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseFragment
import com.telsavo.reader.ui.card.CardPageFragment

class SecondaryCardPageEntireFragment : BaseFragment() {

    private var titleView: TextView? = null
    private var title: String = ""
    private var pageId: String? = null

    companion object {
        fun newInstance(params: SecondaryCardPageActivity.FetchParams): SecondaryCardPageEntireFragment {
            val fragment = SecondaryCardPageEntireFragment()
            val bundle = Bundle()
            bundle.putSerializable("fetchParams", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(R.layout.fragment_secondary_card_page_entire, 2, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
    }

    private fun readArguments() {
        val params = arguments?.getSerializable("fetchParams")
                as? SecondaryCardPageActivity.FetchParams
        // Both first fields must be non-empty. If they are not, title stays "" and pageId stays
        // null, so the title is blank and no child page is added.
        if (params != null && params.getTitleFirst().isNotEmpty() && params.getPageIdFirst().isNotEmpty()) {
            title = params.getTitleFirst()
            pageId = params.getPageIdFirst()
        }
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById<TextView>(R.id.tv_title)?.also {
            it.text = title
        }
        pageId?.let {
            val fragment = CardPageFragment.newInstance(it)
            // Fast clicking is enabled on the child before it is committed.
            fragment.setFastClickEnabled(true)
            // commitAllowingStateLoss lets the transaction go through even after the fragment
            // state is saved, in which case it is not restored later.
            childFragmentManager.beginTransaction().replace(R.id.fl_card_page, fragment).commitAllowingStateLoss()
        }
    }
}
