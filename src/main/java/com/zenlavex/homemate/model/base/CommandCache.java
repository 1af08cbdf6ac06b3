/*
 * Holds CommandRequest objects in one process-wide map keyed by command index, so a request stored
 * when it is sent can be looked up or taken out later by the same index. The map is static, so
 * every CommandCache object shares it, and getInstance lazily creates one object and hands it out.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.CommandRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将全局性（会话级别）的指令缓存至内存中。
 */
public class CommandCache {
    private static CommandCache instance;
    /**
     * Concurrent map, so puts and removes from different threads need no extra locking. It rejects
     * null values, which is why each put first checks the command for null.
     */
    private static Map<Long, CommandRequest> commandMap;

    static {
        commandMap = new ConcurrentHashMap<Long, CommandRequest>();
    }

    public static CommandCache getInstance() {
        if (instance == null) {
            instance = new CommandCache();
        }
        return instance;
    }

    public void cacheCommand(long key, CommandRequest command) {
        if (command != null) {
            commandMap.put(key, command);
        }
    }

    /**
     * 缓存命令。
     *
     * @param command
     */
    public void cacheCommand(CommandRequest command) {
        if (command != null) {
            commandMap.put(command.getCmdIndex(), command);
        }
    }

    public CommandRequest getCommand(long cmdIndex) {
        CommandRequest commandRequest = commandMap.get(cmdIndex);
        return commandRequest;
    }

    /**
     * 获取完之后将会话中的删除。
     *
     * @param cmdIndex
     * @return
     */
    public CommandRequest removeCommand(long cmdIndex) {
        CommandRequest commandRequest = null;
        try {
            commandRequest = commandMap.remove(cmdIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commandRequest;
    }
}
