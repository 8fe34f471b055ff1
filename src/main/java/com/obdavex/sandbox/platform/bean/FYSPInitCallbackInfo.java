/*
 * An init result carried as a plain FYSPResponse with no added fields.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPInitCallbackInfo extends FYSPResponse {
}
