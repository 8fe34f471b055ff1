package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.realname.BundleListener;
import com.obdavex.sandbox.platform.realname.ListenerHolder;

/**
 * The user center: the portrait page, whose rows start the real-name dialog or open the bind page,
 * whose back button returns to the portrait page. The pages ask for these by their bundle's
 * bindType.
 */
public class FYSPUserCenterActivity extends Activity implements BundleListener {

    private DialogFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerHolder.getInstance().listener = this;
        show(new FYSPUserPortraitDialog());
    }

    @Override
    public void onBundle(Bundle data) {
        String bindType = data.getString("bindType");
        if ("portraitRealName".equals(bindType)) {
            FYSPAccountManager.verifyRealName();
        } else if ("portraitBind".equals(bindType)) {
            show(new FYSPBindDialog());
        } else if ("RealBackPortraitCenter".equals(bindType)) {
            show(new FYSPUserPortraitDialog());
        }
    }

    private void show(DialogFragment next) {
        if (page != null) {
            page.dismissAllowingStateLoss();
        }
        page = next;
        next.show(getFragmentManager(), "");
    }
}
