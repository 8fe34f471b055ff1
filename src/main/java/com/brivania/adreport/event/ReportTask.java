/*
 * Builds and queues one signed report when it is run. It copies the params and adds event_id,
 * network_mode, event_time and the manager's current oaid. It then adds sign_nonce, timestamp and
 * a signature made with the manager's appKey, wraps everything in a polling-queue task on the
 * manager's uploader and ticks the queue. If that queue is missing or the url is empty, the report
 * is logged and dropped.
 */
package com.brivania.adreport.event;

import com.brivania.adreport.network.NetworkHelper;
import com.brivania.adreport.track.AdReportService;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.polling.FYCPollingQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReportTask implements Runnable {

    final AdReportManager manager;

    final String eventId;

    final String url;

    final Map params;

    public ReportTask(AdReportManager _manager, Map _params, String _eventId, String _url) {
        this.manager = _manager;
        this.params = _params;
        this.eventId = _eventId;
        this.url = _url;
    }

    public final void run() {
        long eventTime;
        Map<String, String> ps = new HashMap<>();
        // params may be null here, in which case only the added fields are sent.
        if (this.params != null) {
            ps.putAll(this.params);
        }
        try {
            eventTime = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
        } catch (Exception e) {
            // Device clock in seconds, used when the server time is missing or not numeric.
            eventTime = System.currentTimeMillis() / 1000;
        }
        ps.put("event_id", FYStringUtils.clearNull(this.eventId));
        ps.put("network_mode", NetworkHelper.getNetworkMode(FYAPP.getInstance().getApplication()));
        // The task runs when the event is reported, so event_time is the server time as it is.
        ps.put("event_time", String.valueOf(eventTime));
        // Still "" if OaidCallback has not delivered a value yet.
        ps.put("oaid", this.manager.oaid);

        // sign the params and enqueue them on the uploader's polling queue
        AdReportService uploader = this.manager.uploader;
        if (uploader.startQueue == null) {
            FYLog.d("mStartQueue is null");
            return;
        }
        if (FYStringUtils.isEmpty(this.url)) {
            FYLog.d("url is null");
            return;
        }
        // Each run gets a new random task id, so running the task twice queues two separate
        // uploads.
        String taskId = FYStringUtils.getRandomUUID();
        String serverTime = FYServerConfigManager.getInstance().getServerTime();
        ps.put("sign_nonce", FYStringUtils.getRandomUUID().substring(0, 8));
        // This uses the raw server time string, which can differ from event_time when event_time
        // fell back to the device clock.
        ps.put("timestamp", serverTime);
        // Signed after the nonce and timestamp are added, so both are covered. The "sign" field
        // itself is added afterwards.
        ps.put("sign", uploader.sign(ps, this.manager.appKey));
        FYCPollingQueueTask task = new FYCPollingQueueTask(taskId, this.url, ps);
        uploader.startQueue.addTask(task);
        uploader.startQueue.tick();
    }
}
