/*
 * Bottom dialog that lets the user pick books from a list passed in its arguments, leaving the
 * list UI to a child RecommendBookFragment. create stores the listener, puts the list into the
 * arguments and shows the dialog when given a FragmentManager. onCreateView inflates the layout,
 * copies the list into books and installs the child fragment. Confirm hides the child's keyboard,
 * hands its selectedBooks to the listener and dismisses, while close and clear only dismiss.
 */
package com.telsavo.reader.ui.friendscircle.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.friendscircle.fragment.RecommendBookFragment

import java.io.Serializable

class RecommendBookDialogFragment : BaseDialogFragment() {
    /**
     * Kept only as a field, not in the arguments, so an instance the framework restores on its own
     * has no listener.
     */
    private var listener: BooksSelectedListener? = null
    private var rootView: View? = null
    private var bookFragment: RecommendBookFragment? = null
    private val books = ArrayList<BookBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar, using the bottom style without background dimming.
        setStyle(STYLE_NO_TITLE, R.style.dialog_bottom_no_dim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = createView(R.layout.dialog_recommend_book, 0, container, false)
        setupBookFragment()
        bindButtons()
        return rootView
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    private fun bindButtons() {
        rootView?.let { root ->
            root.findViewById<View>(R.id.ib_close).setOnClickListener(this)
            root.findViewById<View>(R.id.iv_clear).setOnClickListener(this)
            root.findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
        }
    }

    private fun setupBookFragment() {
        val args = arguments
        if (args != null) {
            // A missing key or null list leaves books empty, and the child fragment is still
            // created with that empty list.
            val bookList = args.getSerializable(KEY_ARG_BOOKS) as List<BookBean>?
            if (bookList != null) {
                books.addAll(bookList)
            }
        }
        bookFragment = RecommendBookFragment.newInstance(books)
        bookFragment?.also {
            // Replaces whatever occupies the container, committing even if state was already
            // saved.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, it)
                .commitAllowingStateLoss()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_close, R.id.iv_clear -> {
                dismissAllowingStateLoss()
            }

            R.id.tv_confirm -> {
                bookFragment?.hideKeyboard()
                // Without a child fragment or selection, the listener receives an empty list.
                listener?.onBooksSelected(bookFragment?.selectedBooks ?: ArrayList())
                dismissAllowingStateLoss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    interface BooksSelectedListener {
        fun onBooksSelected(books: List<BookBean>)
    }

    companion object {
        private const val KEY_ARG_BOOKS = "books"

        fun create(
            bookBeans: List<BookBean>,
            fragmentManager: FragmentManager?,
            listener: BooksSelectedListener
        ): RecommendBookDialogFragment {
            val fragment = RecommendBookDialogFragment()
            fragment.listener = listener
            val args = Bundle()
            // The cast fails at runtime with ClassCastException if the list implementation is not
            // Serializable.
            args.putSerializable(KEY_ARG_BOOKS, bookBeans as Serializable)
            fragment.arguments = args
            // With a null manager the dialog is returned without being shown.
            fragmentManager?.also { fragment.showDialog(it) }
            return fragment
        }
    }
}
