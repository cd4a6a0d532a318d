/*
 * Lists movie items with a single selection that is reported to MoviesCardPresenter. Each bind
 * gives the holder its position and the shared click listener. On a tap the listener records the
 * tapped position, marks its bean selected, clears and refreshes the other selected beans, then
 * reports the choice. Selection lives both in mSelectPosition, which binding reads, and in each
 * bean's isSelect flag. Unlike the other child adapters, it shows every movie whatever the
 * expanded flag says.
 */
package com.telsavo.reader.ui.user.author.card

import android.view.LayoutInflater
import android.view.ViewGroup
import app.baike.card.CardChangeListener
import app.baike.card2.MoviesCardPresenter
import com.telsavo.reader.ui.user.author.card.bean.MoviesBean
import com.telsavo.reader.ui.user.author.card.holder.MoviesChildItemHolder

class MoviesItemAdapter(presenter: MoviesCardPresenter) :
    BaikeiChildItemAdapter<MoviesChildItemHolder?>() {
    private val mPresenter: MoviesCardPresenter
    /**
     * Assigning replaces the list and refreshes all rows; mSelectPosition is kept, so the same
     * index stays selected in the new list.
     */
    var movies: MutableList<MoviesBean>? = null
        set(movies) {
            field = movies
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoviesChildItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131493313, parent, false)
        return MoviesChildItemHolder(view, mPresenter)
    }

    init {
        mPresenter = presenter
    }

    override fun getItemCount(): Int = movies?.size ?: 0


    override fun onBindViewHolder(holder: MoviesChildItemHolder, position: Int) {
        holder.childPosition = position
        holder.clickListener = mClickListener
        holder.bindItem(movies?.get(position), position)
        bindSelection(holder, position)
    }

    fun bindSelection(holder: MoviesChildItemHolder, position: Int) {
        // Example: with mSelectPosition 0, binding row 0 selects it and reports it to the
        // presenter, while binding row 2 only shows it unselected.
        val isSelect = position == mSelectPosition
        holder.selectItem(isSelect)
        if (!isSelect) return

        mPresenter.onItemSelected(holder.movies, position)
    }

    /**
     * Starts at 0, so the first movie is selected before any tap.
     */
    var mSelectPosition = 0
    private val mClickListener: CardChangeListener<MoviesChildItemHolder?> =
        object : CardChangeListener<MoviesChildItemHolder?> {
            override fun onItemChanged(data: MoviesChildItemHolder?, position: Int, payload: Int) {
                data?.movies?.isSelect = true
                mSelectPosition = position

                // Clear the selection on the other items.
                if (movies != null) {
                    for (i in movies!!.indices) {
                        if (i == position) continue
                        if (itemCount <= i) continue
                        val item: MoviesBean? = movies!![i]
                        if (item!!.isSelect == true) {
                            item.isSelect = false
                            // Only rows whose flag actually changes are refreshed; rebinding them
                            // runs bindSelection against the new mSelectPosition, which shows them
                            // unselected.
                            notifyItemChanged(i)
                        }
                    }
                }
                mPresenter.onItemSelected(data?.movies, position)
            }
        }
}
