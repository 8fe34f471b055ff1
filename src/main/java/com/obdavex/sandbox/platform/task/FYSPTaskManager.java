package com.obdavex.sandbox.platform.task;

import com.brivania.core.utils.FYTimer;
import com.obdavex.sandbox.platform.queue.RequestQueue;

/**
 * The session's timer and task queue (the play timer and the init request queue, handed here
 * where they are made), which logout stops and empties.
 */
public class FYSPTaskManager {

    private static FYSPTaskManager instance;
    public FYTimer timer;
    public RequestQueue taskQueue;

    public static FYSPTaskManager getInstance() {
        if (instance == null) {
            instance = new FYSPTaskManager();
        }
        return instance;
    }
}
