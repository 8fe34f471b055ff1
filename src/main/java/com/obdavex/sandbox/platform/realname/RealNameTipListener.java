/*
 * Handles both buttons of the play-time tip the same way: with allow3rd set, each returns to
 * login, and otherwise each exits the game. The flag is fixed at construction by
 * PlayTimeManager.showRealNameTip.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;

public final class RealNameTipListener implements FYSPRealNameTip.OnTipClickListener {

    final boolean allow3rd;

    public RealNameTipListener(boolean allow3rd) {
        this.allow3rd = allow3rd;
    }

    @Override
    public final void onConfirm() {
        if (allow3rd) {
            FYSPAccountManager.returnToLogin();
        } else {
            FYSPAccountManager.exitGame();
        }
    }

    @Override
    public final void onCancel() {
        if (allow3rd) {
            FYSPAccountManager.returnToLogin();
        } else {
            FYSPAccountManager.exitGame();
        }
    }
}
