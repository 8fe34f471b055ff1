/*
 * Signs each report with the app key and queues it under a random UUID on a named polling queue,
 * ticking the queue right away.
 */
package com.brivania.adreport.track;

import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.Map;

/**
 * Signs the ad reports and sends them through its retry queue.
 */
public class AdReportService {

    public FYRequestQueue startQueue = new FYRequestQueue("FYADReport", null);

    public void submit(Map params, String url, String appKey) {
        // Changes the caller's map in place; the sign is computed before it is added, so it
        // doesn't cover itself.
        params.put("sign", sign(params, appKey));
        startQueue.addTask(new FYCPollingQueueTask(FYStringUtils.getRandomUUID(), url, params));
        startQueue.tick();
    }

    public String sign(Map params, String key) {
        return FYSignUtils.sign(params, key);
    }
}
