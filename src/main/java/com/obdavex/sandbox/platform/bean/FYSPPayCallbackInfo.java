/*
 * Pay result for the platform listener's payCallback; FYSPPayDialog sets only its status.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPPayCallbackInfo extends FYSPResponse {
}
