/*
 * Logout result passed to the platform listener; it adds nothing to FYSPResponse.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPLogoutCallbackInfo extends FYSPResponse {
}
