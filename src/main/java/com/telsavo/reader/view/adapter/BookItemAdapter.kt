/*
 * Shows a list of books in a RecyclerView, each row with a cover, an optional read-now image and
 * select icons. updateItems swaps in the list and the select and animated modes, then rebinds
 * every row. Binding draws the selected state, reports the selected book in select mode and wires
 * clicks. In select mode a click calls selectPosition, which marks one item and rebinds again.
 * While animated is set, each cover flips edge-on, swaps its image and flips back.
 */
package com.telsavo.reader.view.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.PopupBookData
import com.telsavo.reader.system.TelsaVoApp

import app.util4.ClickUtils
import app.util4.ImageLoader

class BookItemAdapter(val context: Context, private val layoutId: Int) :
    RecyclerView.Adapter<BookItemAdapter.BookItemViewHolder>() {

    /**
     * Null until updateItems is called; until then the item count is 0 and binding does nothing.
     */
    private var items: List<PopupBookData>? = null
    private var listener: BookItemListener? = null
    private var selectMode: Boolean = false
    /**
     * Read on every bind; when true, each bound cover plays the flip instead of a plain load.
     */
    private var animated: Boolean = false

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<PopupBookData>?, selectMode: Boolean, animated: Boolean) {
        this.items = newItems
        this.selectMode = selectMode
        this.animated = animated
        // Whole-list refresh, so every visible row rebinds with the new list and modes.
        notifyDataSetChanged()
    }

    fun setListener(listener: BookItemListener) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int) {
        // Exactly the item at position ends up selected: position 2 of 4 items sets only index 2
        // true, and an out-of-range position clears every item.
        items?.forEachIndexed { index, book ->
            book.isSelected = (index == position)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return BookItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookItemViewHolder, position: Int) {
        val book = items?.get(position) ?: return

        holder.selectIcon?.setImageResource(if (book.isSelected) R.drawable.btn_sign_in_bonus_round_selected else R.drawable.btn_sign_in_bonus_round)
        holder.checkIcon?.visibility = if (book.isSelected) View.VISIBLE else View.GONE
        loadReadNowImage(holder.readNowImage, book)

        // Fires on every bind of the selected row in select mode, so after selectPosition's
        // refresh the listener gets the new book, and it may get the same book again on later
        // rebinds.
        if (book.isSelected && selectMode) {
            listener?.onBookSelected(book)
        }

        bindClickListeners(holder, position, book, selectMode)

        if (animated) flipCover(holder.coverImage, holder.checkIcon, book)
        else loadCover(holder.coverImage, book)

    }

    private fun bindClickListeners(
        holder: BookItemViewHolder,
        position: Int,
        book: PopupBookData,
        selectMode: Boolean
    ) {
        // position and book are captured at bind time, and the listener is replaced on each
        // rebind.
        val clickListener = View.OnClickListener {
            if (ClickUtils.isFastClick()) return@OnClickListener
            //点击后关闭翻转动画，避免刷新时再次翻转
            animated = false
            // A random book always goes to onRandomBookClick, even in select mode, so a click
            // never marks it through selectPosition.
            when {
                book.isRandomBook -> listener?.onRandomBookClick()
                selectMode -> selectPosition(position)
                else -> listener?.onBookClick(book)
            }
        }
        holder.selectIcon?.setOnClickListener(clickListener)
        holder.coverImage?.setOnClickListener(clickListener)
        holder.itemLayout?.setOnClickListener(clickListener)
    }

    private fun loadReadNowImage(readNowImage: ImageView?, book: PopupBookData?) {
        // In select mode, or when the row has no read-now view, the read-now image is left
        // untouched.
        if (selectMode || readNowImage == null) return
        ImageLoader.getInstance().loadBitmapToView(TelsaVoApp.mApp, readNowImage, book?.readNowImg, null)

    }

    //先翻转到90度并换图，再从-90度翻回0度
    private fun flipCover(coverImage: ImageView?, checkIcon: ImageView?, book: PopupBookData) {
        // The check mark stays hidden until the back half of the flip ends.
        checkIcon?.visibility = View.GONE
        // Random books get their cover loaded before the flip as well as at its midpoint.
        if (book.isRandomBook) {
            loadCover(coverImage, book)
        }
        // At 90 degrees the cover is edge-on, so the image swap in the end callback is not seen;
        // the two 250 ms halves take 500 ms in all.
        animateRotationY(coverImage, 0f, 90f) {
            loadCover(it, book)
            flipBackCover(coverImage, checkIcon, book)
        }
    }

    private fun flipBackCover(coverImage: ImageView?, checkIcon: ImageView?, book: PopupBookData) {
        animateRotationY(coverImage, -90f, 0f) {
            checkIcon?.visibility = if (book.isSelected) View.VISIBLE else View.GONE
        }
    }

    private fun animateRotationY(
        imageView: ImageView?,
        startValue: Float,
        endValue: Float,
        onEnd: (ImageView) -> Unit
    ) {
        val animator = ObjectAnimator.ofFloat(imageView, "rotationY", startValue, endValue).apply {
            duration = 250
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The end step runs only when the view is present.
                    imageView?.let { onEnd(it) }
                }
            })
        }
        animator.start()
    }

    private fun loadCover(coverImage: ImageView?, book: PopupBookData) {
        // Random books show lotteryCoverImg and others show coverUrl; errorRes is passed as the
        // loader's error image.
        val coverUrl = if (book.isRandomBook) book.lotteryCoverImg else book.coverUrl
        val errorRes = R.drawable.ic_person_default_pic

        var image = 5
        if (book.isRandomBook) image = 0
        ImageLoader.getInstance()
            .loadImageWithError(TelsaVoApp.mApp, coverImage, coverUrl, errorRes, image)

    }

    /**
     * Callbacks the host supplies through setListener; with none set, clicks and selection reports
     * have no effect.
     */
    interface BookItemListener {
        fun onRandomBookClick()

        fun onBookSelected(book: PopupBookData?)

        fun onBookClick(book: PopupBookData)

    }

    /**
     * Every view lookup is nullable, so a layout given as layoutId may leave out any of these ids.
     */
    class BookItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView? = itemView.findViewById(R.id.cover_img)
        val readNowImage: ImageView? = itemView.findViewById(R.id.read_now_img)
        val selectIcon: ImageView? = itemView.findViewById(R.id.select_icon)
        val checkIcon: ImageView? = itemView.findViewById(R.id.iv_check)
        var itemLayout: ConstraintLayout? = itemView.findViewById(R.id.layout)

    }

}
