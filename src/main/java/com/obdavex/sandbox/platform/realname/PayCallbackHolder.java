package com.obdavex.sandbox.platform.realname;

/**
 * Holds a shared static instance field; the class has no other state or behaviour.
 */
public final class PayCallbackHolder {
    public static PayCallbackHolder instance;
}
