/*
 * Adds nothing to FYRequestQueueTask: id, URL and params pass straight to it.
 */
package com.brivania.core.polling;

import com.brivania.core.queue.FYRequestQueueTask;

import java.util.Map;

public class FYCPollingQueueTask extends FYRequestQueueTask {

    public FYCPollingQueueTask(String taskId, String url, Map params) {
        super(taskId, url, params);
    }
}
