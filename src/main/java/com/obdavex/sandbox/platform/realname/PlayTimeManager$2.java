package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;

/**
 * Tip dialog listener where both buttons act the same: return to login when allow3rd is set,
 * otherwise exit the game.
 */
public final class PlayTimeManager$2 implements FYSPRealNameTip.OnTipClickListener {

    final PlayTimeManager this$0;
    final boolean val$allow3rd;

    public PlayTimeManager$2(PlayTimeManager manager, boolean allow3rd) {
        this$0 = manager;
        val$allow3rd = allow3rd;
    }

    @Override
    public final void onConfirm() {
        if (val$allow3rd) {
            FYSPAccountManager.returnToLogin();
            return;
        } else {
            FYSPAccountManager.exitGame();
            return;
        }
    }

    @Override
    public final void onCancel() {
        if (val$allow3rd) {
            FYSPAccountManager.returnToLogin();
            return;
        } else {
            FYSPAccountManager.exitGame();
            return;
        }
    }
}
