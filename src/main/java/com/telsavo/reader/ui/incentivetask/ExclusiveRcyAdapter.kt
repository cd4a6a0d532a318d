/*
 * Feeds special tasks to a horizontally repeating list. With two or more tasks, it reports
 * Int.MAX_VALUE rows and maps each position back onto the task list by remainder, so the cards
 * cycle endlessly.
 */
package com.telsavo.reader.ui.incentivetask

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.readtask.ui.TaskEventReporter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SpecialTask

class ExclusiveRcyAdapter(private val callback: TaskEventReporter): RecyclerView.Adapter<ExclusiveRcyViewHolder>() {
    private val tasks = mutableListOf<SpecialTask>()

    override fun onBindViewHolder(holder: ExclusiveRcyViewHolder, position: Int) {
        // The row position is reduced to an index into tasks before binding.
        val realPosition = getRealPosition(position)
        holder.bindTask(tasks[realPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExclusiveRcyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exclusive_card, parent, false)
        return ExclusiveRcyViewHolder(view, callback)
    }

    /**
     * Copies the array, replacing earlier tasks; no change notification is made here.
     */
    fun setTasks(data: Array<SpecialTask>) {
        tasks.clear()
        tasks.addAll(data)
    }

    override fun getItemCount(): Int {
        // With zero or one task, the count is exact, so a single card does not repeat.
        return if (tasks.size <= 1) tasks.size else Int.MAX_VALUE // 很大的数
    }

    /**
     * Wraps the position by remainder. For example, with 3 tasks position 7 maps to index 1. A
     * negative position or an empty list returns -1.
     */
    fun getRealPosition(position: Int): Int {
        if (position < 0) {
            return -1
        }
        if (tasks.size <= 0) {
            return -1
        }
        val size = tasks.size
        return position % size
    }
}
