package com.obdavex.sandbox.platform.bean;

import com.brivania.core.model.FYResponse;

/**
 * A sandbox answer; the platform's callback infos have the same shape.
 */
public class FYSPResponse extends FYResponse {
}
