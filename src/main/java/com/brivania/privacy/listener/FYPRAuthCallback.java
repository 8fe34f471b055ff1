/*
 * The game implements this to receive the consent page's result: status 1 when the user agreed, 0
 * when the user refused.
 */
package com.brivania.privacy.listener;

import com.brivania.privacy.bean.FYPRResponse;

public interface FYPRAuthCallback {
    void authCallback(FYPRResponse response);
}
