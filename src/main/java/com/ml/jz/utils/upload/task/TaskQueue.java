/*
 * Keeps tasks in insertion order in a list guarded by the queue's own monitor, and announces
 * additions and removals by posting a TaskModifiedEvent on the default EventBus. Adding sets a
 * task's status to 3, which getNextUpload and hasWaitingTask look for, and removal sets it to 0.
 * Duplicates are found with equals, so two tasks equal under it count as one.
 */
package com.ml.jz.utils.upload.task;

import com.ml.jz.utils.upload.events.TaskModifiedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskQueue<T extends TaskItem> {
    public final ArrayList<T> items = new ArrayList<T>();

    public final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * add new task to the queue and broadcast add-queue message
     *
     * @return true if added success
     */
    public boolean addTask(T task) {
        if (task != null) {
            synchronized (this) {
                // A task already present is neither re-added nor reset to status 3, and the call
                // returns false.
                if (!items.contains(task)) {
                    task.setStatus(3);
                    items.add(task);
                    postEvent(new TaskModifiedEvent());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 清理任务队列数据
     */
    public synchronized List<T> cleanFinishUpload() {
        List<T> tmpList = new ArrayList<>();
        for (T item : items) {
            if (!item.canReDo()) {
                tmpList.add(item);
            }
        }
        // Collecting first and removing afterwards avoids modifying the list while iterating over
        // it.
        items.removeAll(tmpList);
        return tmpList;
    }

    /**
     * 获取未完成任务数量
     */
    public synchronized int getActiveTaskCount() {
        int count = 0;
        for (T item : items) {
            if (item.getStatus() != 4) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getCount() {
        return items.size();
    }

    /**
     * 获取下一个要处理的任务
     */
    public synchronized T getNextUpload() {
        // Scans in insertion order, so the earliest-added task still at status 3 is returned.
        for (T task : items) {
            if (task.getStatus() == 3) {
                return task;
            }
        }
        return null;
    }

    public synchronized T getTaskItem(T task) {
        for (T item : items) {
            if (item.equals(task)) {
                return item;
            }
        }
        return null;
    }

    public synchronized List<T> getTaskList() {
        return new ArrayList<T>(items);
    }

    public synchronized boolean hasTask() {
        return !items.isEmpty();
    }

    public synchronized boolean hasWaitingTask() {
        for (T task : items) {
            if (task.getStatus() == 3) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isInTaskList(TaskItem task) {
        return items.contains(task);
    }


    public void removeUpload(T task) {
        boolean removed;
        synchronized (this) {
            removed = items.remove(task);
        }
        // The event is posted after the lock is released, and only when the task was actually in
        // the list.
        if (removed) {
            task.setStatus(0);
            postEvent(new TaskModifiedEvent());

        }
    }

    public void reset() {
        synchronized (this) {
            // Clears without changing any task's status and without posting an event.
            items.clear();
        }
    }

}
