/*
 * Callback interface through which a receiver is handed a Bundle of data.
 */
package com.obdavex.sandbox.platform.realname;

import android.os.Bundle;

public interface BundleListener {
    void onBundle(Bundle data);
}
