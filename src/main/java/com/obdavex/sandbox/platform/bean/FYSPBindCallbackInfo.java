/*
 * Marks a bind result; adds no fields to FYSPResponse.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPBindCallbackInfo extends FYSPResponse {
}
