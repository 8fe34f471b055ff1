package com.obdavex.sandbox.platform.task;

import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.utils.FYTimer;

/**
 * The session's timer and task queue, which logout stops and empties.
 */
public class FYSPTaskManager {

    private static FYSPTaskManager instance;
    public FYTimer timer;
    public FYRequestQueue taskQueue;

    public static FYSPTaskManager getInstance() {
        if (instance == null) {
            instance = new FYSPTaskManager();
        }
        return instance;
    }
}
