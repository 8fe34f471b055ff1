/*
 * Wraps RequestQueue: addTask writes a task into its in-memory list and map and into storage, and
 * tick starts sending. Results reach the listener with only success and message.
 */
package com.brivania.core.queue;

import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.queue.RequestQueue;

import java.util.Map;

/**
 * The retry queue of sandbox queue/RequestQueue under the core's name: tasks are kept in memory
 * and in storage under the prefix, and tick() starts sending them.
 */
public class FYRequestQueue {

    public interface FYRequestQueueListener {
        void response(boolean success, String message, Map headers, FYRequestQueueTask task);
    }

    private final RequestQueue queue;

    public FYRequestQueue(String prefix, final FYRequestQueueListener listener) {
        queue = new RequestQueue(prefix, new RequestQueue.ResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (listener != null) {
                    // Headers and task are always null here, so a listener cannot tell which task
                    // a result belongs to.
                    listener.response(success, message, null, null);
                }
            }
        });
    }

    public void addTask(FYRequestQueueTask task) {
        // A null task, or one with no id or no URL, is dropped without notice.
        if (task == null || FYStringUtils.isEmpty(task.getTaskId()) || FYStringUtils.isEmpty(task.getUrl())) {
            return;
        }
        synchronized (queue) {
            // Adding the same id twice lists its key twice but keeps only the newest task in the
            // map and in storage.
            String key = queue.buildKey(task.getTaskId());
            queue.cacheList.add(key);
            queue.cacheMap.put(key, task);
            queue.storage.setListItem(queue.buildKey("REQUEST_QUEUE_LIST"), key);
            queue.storage.setMap(key, task.getMap());
        }
    }

    public void tick() {
        queue.start();
    }
}
