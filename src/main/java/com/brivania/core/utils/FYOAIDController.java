package com.brivania.core.utils;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.api.FYOAIDReflectInterface;
import com.brivania.core.base.FYAPP;

/**
 * Asks FYOAIDHelper for the device's OAID and hands the answer to the controller callback; with
 * no OAID library on the device the callback gets the error.
 */
public class FYOAIDController {

    public static void getOAID(final FYOAIDControllerInterface callback) {
        FYOAIDHelper.getInstance().getOAID(FYAPP.getInstance().getApplication(), new FYOAIDReflectInterface() {
            @Override
            public void onOAIDReflect(String oaid) {
                callback.onOAIDGetComplete(oaid);
            }

            @Override
            public void onOAIDReflectError(String message) {
                callback.onOAIDGetError(message);
            }
        });
    }
}
