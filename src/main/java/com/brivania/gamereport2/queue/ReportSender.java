/*
 * Signs report parameter maps and queues each one as a task on a request queue named
 * "FYGameReport2". The queue is ticked once at construction and again after every added task so
 * pending tasks get processed. The response listener does nothing with the success flag or body.
 */
package com.brivania.gamereport2.queue;

import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

public final class ReportSender {
    private FYRequestQueue requestQueue; // 请求队列
    private FYRequestQueue.FYRequestQueueListener responseListener = new FYRequestQueue.FYRequestQueueListener() {
        @Override
        public final void response(boolean success, String body, Map headers, FYRequestQueueTask task) {

        }
    };

    public ReportSender() {
        // 初始化队列并触发一次tick
        this.requestQueue = new FYRequestQueue("FYGameReport2", responseListener);
        // The first tick runs right after the queue is created, before any send call has added a
        // task.
        this.requestQueue.tick();
    }

    public final void send(final Map params, String url, String accessId) {
        if (this.requestQueue == null) {
            FYLog.d("queue is null");
            return;
        }

        if (params == null) {
            FYLog.d("params is null");
            return;
        }

        // A fresh random ID is made for every call, so sending the same map twice creates two
        // separate tasks.
        String cacheId = FYStringUtils.getRandomUUID();
        // 生成并填充签名
        String sign = FYSignUtils.sign(params, accessId);
        params.put("sign", sign);
        FYRequestQueueTask task = new FYRequestQueueTask(cacheId, url, params);
        // 添加任务、发送onTick事件
        this.requestQueue.addTask(task);
        this.requestQueue.tick();
    }
}
