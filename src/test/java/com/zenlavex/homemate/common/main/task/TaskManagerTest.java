/*
 * Checks that two TaskManager queues keep their turns apart while sharing a notifier. Step tasks
 * count down a latch when executed, so the test can await proof that a queue started one. Calling
 * register on the second queue's task must not start the first queue's next task, while register
 * on the first queue's running task does.
 */
package com.zenlavex.homemate.common.main.task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's task queues, which share one TaskNotifier. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /** A task that notes that it ran and finishes when told. */
    private static class Step extends Task2 {
        /**
         * Counted down once in execute, so await returns true as soon as the queue has started
         * this task.
         */
        final CountDownLatch ran = new CountDownLatch(1);

        @Override
        public void execute() {
            ran.countDown();
        }

        @Override
        public void cancel() {
        }
    }

    @Test
    public void anotherQueuesFinishedTaskLeavesThisQueuesTasksInTurn() throws Exception {
        Step running = new Step();
        Step notice = new Step();
        // Only the first task executes here; notice waits behind it until running registers.
        new TaskManager().addTask(running).addTask(notice).start();
        assertTrue(running.ran.await(5, TimeUnit.SECONDS));
        Step other = new Step();
        new TaskManager().addTask(other).start();
        assertTrue(other.ran.await(5, TimeUnit.SECONDS));

        other.register();
        // Waiting 500 ms without the latch dropping shows that the other queue's register did not
        // move this queue on.
        assertFalse("the first queue's running task is not dropped", notice.ran.await(500, TimeUnit.MILLISECONDS));
        running.register();
        assertTrue(notice.ran.await(5, TimeUnit.SECONDS));
    }
}
