/*
 * Holds LockCommands in an unbounded first-in, first-out queue backed by a LinkedBlockingDeque.
 * Producers add commands, and a consumer polls with a 100 ms wait, so its loop can check other
 * state between polls. removeById and clear walk the queue to drop commands.
 */
package com.zenlavex.homemate.uart;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 命令队列
 */
public class CommandQueue {

    private final BlockingQueue<LockCommand> queue = new LinkedBlockingDeque<>();

    /**
     * 入队
     * @param cmd 命令
     */
    public boolean enqueue(LockCommand cmd) {
        // Capacity is Integer.MAX_VALUE, so this returns true unless that many commands are
        // queued; a null cmd throws NullPointerException.
        return queue.add(cmd);
    }

    /**
     * 出队，最多等待100毫秒
     * @return 命令，超时或被中断时返回null
     */
    public LockCommand dequeue() {
        try {
            // Both a timeout and an interrupt return null; on interrupt the thread's interrupt flag is set again.
            return queue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return null;
    }

    public int getSize() {
        return queue.size();
    }

    /**
     * Removes only the first command whose id matches, so later duplicates stay; an unknown id
     * changes nothing.
     */
    public void removeById(long id) {
        if (queue.size() > 0) {
            Iterator<LockCommand> iterator = queue.iterator();
            while (iterator.hasNext()) {
                LockCommand command = iterator.next();
                if (command.getId() == id) {
                    queue.remove(command);
                    break;
                }
            }
        }
    }

    /**
     * Each command is logged as a warning before the iterator removes it.
     */
    public void clear() {
        if (queue.size() > 0) {
            Iterator<LockCommand> iterator = queue.iterator();
            while (iterator.hasNext()) {
                LockCommand command = iterator.next();
                Logger2.getHankLogger().logWarn("被清空的命令：" + command);
                iterator.remove();
            }
        }
    }
}
