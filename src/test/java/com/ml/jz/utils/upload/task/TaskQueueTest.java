/*
 * Checks TaskQueue's bookkeeping on UploadTaskItems made by TaskManager. Adding a task sets status
 * 3 and refuses a task already queued. getNextUpload returns the first queued task still at status
 * 3. removeUpload resets a task to 0 and takes it out. cleanFinishUpload removes finished tasks
 * (status 4) and failed ones (status 5) once they are past the retry limit, and returns them in
 * queue order.
 */
package com.ml.jz.utils.upload.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ml.jz.bean.UploadTaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    private static UploadTaskItem task() {
        return TaskManager.getInstance().createUploadTaskItem();
    }

    @Test
    public void nextUploadIsTheFirstWaitingTaskAndATaskIsQueuedOnce() {
        TaskQueue<UploadTaskItem> queue = new TaskQueue<>();
        UploadTaskItem first = task(), second = task();
        assertTrue(queue.addTask(first));
        assertTrue(queue.addTask(second));
        // Adding the same item again returns false and leaves a single entry.
        assertFalse(queue.addTask(first));
        // A queued task waits with status 3.
        assertEquals(3, first.getStatus());

        assertSame(first, queue.getNextUpload());
        // Status 4 marks the first task finished, so the next call skips it.
        first.setStatus(4);
        assertSame(second, queue.getNextUpload());
        queue.removeUpload(second);
        // Removal resets the task to status 0 and leaves no active task behind.
        assertEquals(0, second.getStatus());
        assertNull(queue.getNextUpload());
        assertEquals(0, queue.getActiveTaskCount());
    }

    @Test
    public void cleanUpDropsFinishedTasksAndTasksOutOfTries() {
        TaskQueue<UploadTaskItem> queue = new TaskQueue<>();
        UploadTaskItem finished = task(), failedWithTries = task(), outOfTries = task();
        queue.addTask(finished);
        queue.addTask(failedWithTries);
        queue.addTask(outOfTries);
        finished.setStatus(4);
        failedWithTries.setStatus(5);
        // 10 tries keeps a failed task in the queue and 11 drops it, so the limit falls between
        // them.
        failedWithTries.setUploadTryTimes(10);
        outOfTries.setStatus(5);
        outOfTries.setUploadTryTimes(11);

        List<UploadTaskItem> removed = queue.cleanFinishUpload();

        // Removed tasks come back in queue order; the failed task with tries left stays.
        assertEquals(List.of(finished, outOfTries), removed);
        assertEquals(List.of(failedWithTries), queue.getTaskList());
    }
}
