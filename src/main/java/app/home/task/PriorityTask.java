/*
 * Base class for launch tasks. It holds a priority and a state that moves from PENDING to RUNNING
 * in execute and to FINISHED in markFinished, and it orders tasks by priority.
 */
package app.home.task;

import androidx.annotation.NonNull;

/**
 * 按优先级排序的任务基类
 */
public class PriorityTask implements Comparable<PriorityTask> {

    public enum TaskState {
        PENDING,   // 等待执行
        RUNNING,   // 正在执行
        FINISHED   // 已完成
    }

    /**
     * 优先级（数字越大越靠前，大于10的排在最前）
     */
    public int priority;

    public void markFinished() {
        this.state = TaskState.FINISHED;
    }

    public PriorityTask() {
        this.state = TaskState.PENDING;
        this.priority = 0;
    }

    // 任务状态
    private TaskState state;

    @Override
    public int compareTo(@NonNull PriorityTask other) {

        if (priority > 10)
            return -1; // this 排前

        if (other.priority > 10)
            return 1; // other 排前

        // For example, this at 9 and other at 4 gives -5, so the 9 sorts first. A task with
        // priority 12 sorts ahead of one at 10.
        return other.priority - this.priority;

    }

    // 执行任务
    public void execute() {
        System.currentTimeMillis();
        state = TaskState.RUNNING;
    }

}
