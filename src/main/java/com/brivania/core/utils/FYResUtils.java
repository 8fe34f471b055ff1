/*
 * Turns resource names into ids through FYKefuReSourceUtil against the application, and turns an
 * id into its string. FYAPP must hold the application.
 */
package com.brivania.core.utils;

import com.brivania.core.base.FYAPP;
import com.brivania.service.widget.FYKefuReSourceUtil;

/**
 * FYKefuReSourceUtil's lookups by name, given the application.
 */
public class FYResUtils {

    public static int getId(String name) {
        return FYKefuReSourceUtil.getId(FYAPP.getInstance().getApplication(), name);
    }

    public static int getLayoutId(String name) {
        return FYKefuReSourceUtil.getLayoutId(FYAPP.getInstance().getApplication(), name);
    }

    public static int getDrawableId(String name) {
        return FYKefuReSourceUtil.getDrawableId(FYAPP.getInstance().getApplication(), name);
    }

    public static int getStringId(String name) {
        return FYKefuReSourceUtil.getStringId(FYAPP.getInstance().getApplication(), name);
    }

    /**
     * "" for an id of 0.
     */
    public static String getStringRes(int id) {
        // Zero is guarded because getString(0) would throw Resources.NotFoundException; any other
        // unknown id still throws.
        return id == 0 ? "" : FYAPP.getInstance().getApplication().getString(id);
    }
}
