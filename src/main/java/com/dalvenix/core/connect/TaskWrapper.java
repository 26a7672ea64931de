/*
 * Wraps an ITask together with a start timestamp and orders wrappers by the task's own compareTo,
 * which sets their order in priority queues.
 */
package com.dalvenix.core.connect;

public class TaskWrapper implements Comparable<TaskWrapper>{

    protected long startTime = 0;
    private ITask mTask;

    TaskWrapper(ITask task){
        mTask = task;
    }

    public ITask get(){
        return mTask;
    }

    @Override
    public int compareTo(TaskWrapper taskWrapper) {
        return mTask.compareTo(taskWrapper.get());
    }
}
