/*
 * Remembers recently undone message ids per package so callers can check whether an id was already
 * recorded. put and contains are synchronized on the single shared instance, which is created on
 * first use with double-checked locking over a volatile field.
 */
package com.vivo.push.server.security;

import android.text.TextUtils;

import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按应用包名记录undo消息ID，每个应用最多保留3条，最多记录20个应用
 */
public class UndoMsgPool {
    private static volatile UndoMsgPool instance;

    /**
     * Lists are mutated in place once inserted, so changes to an existing package's list need no
     * second put.
     */
    private Map<String, List<Long>> undoMessages;

    private UndoMsgPool() {
        undoMessages = new ConcurrentHashMap<>();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static UndoMsgPool getInstance() {
        if (instance == null) {
            synchronized (UndoMsgPool.class) {
                if (instance == null) {
                    instance = new UndoMsgPool();
                }
            }
        }
        return instance;
    }

    /**
     * 查找池中是否存在特定消息
     *
     * @param pkgName 应用名称
     * @param msgId   消息ID
     * @return 是否存在
     */
    public final synchronized boolean contains(String pkgName, long msgId) {
        // An empty package name is never recorded, so it never matches.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        List<Long> msgs = undoMessages.get(pkgName);
        if (msgs == null || msgs.isEmpty()) {
            return false;
        }

        return msgs.contains(msgId);
    }

    /**
     * 添加消息
     *
     * @param pkgName 应用包名
     * @param msgId   消息ID
     */
    public final synchronized void put(String pkgName, long msgId) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        List<Long> msgs = undoMessages.get(pkgName);
        if (msgs == null) {
            msgs = new ArrayList<>();
        }
        // Duplicate ids are ignored, so a list never holds the same id twice.
        if (msgs.contains(msgId)) {
            Logger.debug("UndoMsgPool", "undo message is already in pool, abort put.");
            return;
        }
        // 如果消息数量大于最大值，先进先出
        while (msgs.size() >= 3) {
            msgs.remove(0);
        }
        msgs.add(msgId);
        // Adding a 21st package first clears every other package's ids, leaving the pool holding
        // only this one.
        if (!undoMessages.containsKey(pkgName)) {
            // 新的应用才需要插入
            if (undoMessages.size() >= 20) {
                Logger.debug("UndoMsgPool", "message undo pool size has up to limit, clear pool.");
                // 如果数量到达上限，一起清空
                undoMessages.clear();
            }
            undoMessages.put(pkgName, msgs);
        }
    }
}
