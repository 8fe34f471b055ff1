package com.obdavex.sandbox.platform.widget;

import com.brivania.core.utils.FYBaseToast;

/**
 * The sandbox's toast (also imported as util.FYSPToast and ui.ToastHelper in older files).
 */
public class FYSPToast {

    public static void show(String message) {
        FYBaseToast.show(message);
    }
}
