/*
 * Keeps a stored first-in-first-out queue of request tasks and sends them one at a time over HTTP,
 * waiting between sends. The constructor reloads task ids from a list stored under the prefixed
 * key REQUEST_QUEUE_LIST, and each task's data from storage under its id. start then chains
 * delayed runs of scheduleNext on the main looper; each run takes the head task from nextTask,
 * sends it and schedules the next run from the response. A task leaves memory and storage only
 * through removeTask or removeAllTask, so a failed send stays at the head and is retried after
 * retryDelay.
 */
package com.obdavex.sandbox.platform.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 请求队列
public final class RequestQueue {

    private String cachePrefix;
    /**
     * Task ids in send order, with index 0 sent next; each id is also the storage key of that
     * task's data.
     */
    public ArrayList<String> cacheList; // 缓存 键
    /**
     * Task for each id in cacheList; an id may have no entry here.
     */
    public Map<String, FYRequestQueueTask> cacheMap; // 缓存 值
    FYVolley httpClient;
    public FYStorageUtils storage;
    /**
     * When non-empty, task data is read with getDecryptMap using this key instead of getMap.
     */
    public String cryptKey; // 解密秘钥
    private Handler handler; // 延时发送

    /**
     * Wait before each run; it starts at 10 s, returns to 10 s after a success and is raised by
     * the failure branch in scheduleNext.
     */
    int retryDelay; // 重试等待时间
    /**
     * Consecutive failed sends; reset to 0 on success.
     */
    int failureCount; // 失败计数
    /**
     * True while a delayed chain is pending; cleared only when a run finds no task.
     */
    boolean sending; // 发送中
    ResultCallback callback;

    public interface ResultCallback {

        void onResult(boolean success, String message);
    }

    public RequestQueue(String cachePrefix, ResultCallback callback) {
        // 缓存队列
        this.cachePrefix = cachePrefix;
        cryptKey = null;

        this.callback = callback;
        cacheList = new ArrayList<>();
        cacheMap = new HashMap<>();

        // 初始化数据结构
        sending = false;
        retryDelay = 10 * 1000; // 初始为10s
        failureCount = 0;

        httpClient = new FYVolley(0);
        storage = new FYStorageUtils();

        // Bound to the main looper, so each delayed run executes on the main thread.
        handler = new Handler(Looper.getMainLooper());

        //加载缓存
        loadCache(buildKey("REQUEST_QUEUE_LIST"));
    }

    // 开始发送
    public final void start() {
        // Stops a second delayed chain from starting while one exists; even the first send waits
        // the current retryDelay.
        if (sending) {
            return;
        }
        sending = true;
        scheduleNext();
    }

    // Empties the queue in memory and in storage.
    public final synchronized void removeAllTask() {
        // Each task's stored value is deleted before the id list itself.
        for (String key : cacheList) {
            storage.removeValue(key);
        }
        cacheList.clear();
        cacheMap.clear();
        storage.removeValue(buildKey("REQUEST_QUEUE_LIST"));
    }

    // 拼接缓存键
    public final String buildKey(String value) {
        // Example: prefix "log" and value "REQUEST_QUEUE_LIST" give "log_REQUEST_QUEUE_LIST".
        return cachePrefix + "_" + value;
    }

    // 加载缓存
    @SuppressWarnings("unchecked")
    private void loadCache(String cacheKey) {
        // A failing read is only printed, leaving the queue empty. Ids whose stored data is
        // missing or empty stay in cacheList without a cacheMap entry, and nextTask drops them
        // later.
        List<String> list = null;
        try {
            list = storage.getList(cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && !list.isEmpty()) {
            cacheList.addAll(list);
            for (String item : list) {
                Map data = null;
                // cryptKey is still null when the constructor calls this, so the getMap branch is
                // taken then.
                if (FYStringUtils.isEmpty(cryptKey)) {
                    data = storage.getMap(item);
                } else {
                    data = storage.getDecryptMap(item, cryptKey);
                }
                if (data != null && !data.isEmpty()) {
                    FYRequestQueueTask task = FYRequestQueueTask.getTask(data);
                    cacheMap.put(item, task);
                }
            }
            FYLog.d("flag:" + cachePrefix + ">>cacheList:" + cacheList);
            FYLog.d("flag:" + cachePrefix + ">>cacheMap:" + cacheMap);
        }
    }

    // 请求完成 移除完成任务
    final void removeTask(String flagTaskId) {
        // An empty id is ignored; otherwise the id leaves the list, the map, the stored id list
        // and its stored data under one lock.
        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }
        synchronized (this) {
            cacheList.remove(flagTaskId);
            cacheMap.remove(flagTaskId);
            storage.removeListItem(buildKey("REQUEST_QUEUE_LIST"), flagTaskId);
            storage.removeValue(flagTaskId);
        }
    }

    final FYRequestQueueTask nextTask() {
        String flagTaskId;
        FYRequestQueueTask bean;
        synchronized (RequestQueue.this) {
            if (cacheList.isEmpty()) {
                return null;
            } else {
                flagTaskId = cacheList.get(0);
                if (FYStringUtils.isEmpty(flagTaskId)) {
                    return null;
                }
                bean = cacheMap.get(flagTaskId);
            }
        }
        // An id with no task is removed and the search repeats, once per such id, until a task is
        // found or the list is empty. An empty id at the head returns null, which ends sending.
        if (bean == null) {
            removeTask(flagTaskId);
            return nextTask();
        } else {
            return bean;
        }
    }

    final void scheduleNext() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                final FYRequestQueueTask bean = nextTask();
                if (bean != null) {
                    httpClient.request(bean.getUrl(), bean.getParams(),
                            new FYVolley.FYVolleyResponse() {
                                @Override
                                public void onResponse(boolean success, String msg, Map data) {
                                    // On success the task is removed by its id passed through
                                    // buildKey, and the counter and delay return to their start
                                    // values.
                                    if (success) {
                                        removeTask(buildKey(bean.getTaskId()));

                                        failureCount = 0;
                                        retryDelay = 10 * 1000;
                                    } else {
                                        // Worked: failures 1 to 10 keep 10 s, 11 to 20 give 20 s,
                                        // 21 to 30 give 30 s, and 31 onward give 40 s.
                                        failureCount++;
                                        if (failureCount > 10) {
                                            retryDelay = 20 * 1000;
                                        }
                                        if (failureCount > 20) {
                                            retryDelay = 30 * 1000;
                                        }
                                        if (failureCount > 30) {
                                            retryDelay = 40 * 1000;
                                        }
                                    }
                                    // The consecutive failure count is copied onto the task before
                                    // the result is reported.
                                    if (callback != null) {// 结果回调
                                        bean.setFailureTimes(failureCount);
                                        callback.onResult(success, msg);
                                    }
                                    scheduleNext(); // 继续发送下一个
                                }
                            });
                } else {
                    // With no task left, the chain ends here and start may begin a new one.
                    sending = false;
                }
            }
        }, retryDelay);
    }
}
