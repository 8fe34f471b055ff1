/*
 * Carries a consent result, a status and a message, to the game's auth callback, adding nothing to
 * FYResponse.
 */
package com.brivania.privacy.bean;

import com.brivania.core.model.FYResponse;

public class FYPRResponse extends FYResponse {
}
