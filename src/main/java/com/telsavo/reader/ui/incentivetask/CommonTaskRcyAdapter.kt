/*
 * Lists daily tasks, with one CommonTaskRcyViewHolder per task. Every holder receives the same
 * TaskEventReporter, which its button clicks report to.
 */
package com.telsavo.reader.ui.incentivetask

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.readtask.ui.TaskEventReporter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.DailyTask

class CommonTaskRcyAdapter(private val callback: TaskEventReporter): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tasks = mutableListOf<DailyTask>()
    /**
     * Copies the array into the internal list, replacing any earlier tasks. No change notification
     * is made here.
     */
    fun setTasks(data: Array<DailyTask>) {
        tasks.clear()
        tasks.addAll(data)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates CommonTaskRcyViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CommonTaskRcyViewHolder).bindTask(tasks[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_common_task_content, parent, false)
        return CommonTaskRcyViewHolder(view, callback)
    }
}
