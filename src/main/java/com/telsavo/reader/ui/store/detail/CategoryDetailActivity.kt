/*
 * Hosts a CategoryDetailFragment for one category chosen by filter strings. startActivity puts the
 * filters into intent extras, and addDetailFragment reads the same keys back to build the fragment
 * inside R.id.list. onCreate adds the fragment only when savedInstanceState is null, because on
 * recreation the fragment manager restores the existing fragment and a second add would stack a
 * duplicate.
 */
package com.telsavo.reader.ui.store.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.databinding.ActivitySecondaryCategoryBinding
import com.telsavo.reader.ui.base.BaseActivity
import app.util4.ActivityNavigator2

class CategoryDetailActivity : BaseActivity() {

    companion object {
        fun startActivity(
            context: Context,
            gender: String,
            cateFineId: String,
            totalWord: String,
            serialStatus: String,
            order: String
        ) {
            // These extra keys must match the getStringExtra calls in addDetailFragment.
            Intent(context, CategoryDetailActivity::class.java).run {
                putExtra("gender", gender)
                putExtra("cateFineId", cateFineId)
                putExtra("totalWord", totalWord)
                putExtra("serialStatus", serialStatus)
                putExtra("order", order)
                ActivityNavigator2.startActivity(context, this)
            }
        }
    }

    lateinit var viewBinding: ActivitySecondaryCategoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySecondaryCategoryBinding.inflate(layoutInflater)
        setContentLayoutWithView(viewBinding.root, 9, false)
        if (savedInstanceState == null) {
            addDetailFragment()
        }
    }

    fun addDetailFragment() {
        // getStringExtra returns null for a missing key, and any null is passed on to newInstance
        // as it is.
        val gender = intent.getStringExtra("gender")
        val cateFineId = intent.getStringExtra("cateFineId")
        val totalWord = intent.getStringExtra("totalWord")
        val serialStatus = intent.getStringExtra("serialStatus")
        val order = intent.getStringExtra("order")

        val fragment = CategoryDetailFragment.newInstance(
            gender, cateFineId, totalWord,
            serialStatus, order
        )
        supportFragmentManager.run {
            val transaction = beginTransaction()
            transaction.add(R.id.list, fragment)
            transaction.commit()
        }
    }
}
