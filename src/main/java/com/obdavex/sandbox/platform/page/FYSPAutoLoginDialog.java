/*
 * Shows the stored user name and starts FYSPLoginHelper.fastLogin at once, without asking for
 * input. A status-0 result goes to FYSPAccountManager.onLoginSuccess, and any other status opens
 * FYSPLoginDialog. The switched flag links the two paths: once the user taps switch, a login
 * result that arrives later is dropped. This keeps the login dialog from opening twice and keeps
 * the old account from being logged in behind it.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.realname.FYSPLoginHelper;
import com.obdavex.sandbox.platform.session.FYSPPreferenceHolder;

import org.json.JSONObject;

/**
 * Logs the stored user in again with the stored token; when that fails, or the user asks to
 * switch, the login dialog shows instead.
 */
public class FYSPAutoLoginDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the switch button and read by the fastLogin callback; nothing resets it, so each
     * dialog instance handles a single attempt.
     */
    private boolean switched;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back and outside taps cannot close the dialog, so only the login result or the switch
        // button ends it.
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_auto_login"), container, false);
        // Stored user info that is missing or is not JSON leaves user null. JSON without a
        // username gives "" from optString, so in either case the label shows blank.
        JSONObject user = FYJSONUtils.jsonToJSONObject(FYSPPreferenceHolder.getInstance().getUserInfo());
        final String username = user == null ? "" : user.optString("username");
        ((TextView) view.findViewById(FYResUtils.getId("fysp_auto_login_user"))).setText(username);
        view.findViewById(FYResUtils.getId("fysp_auto_login_switch")).setOnClickListener(this);
        FYSPLoginHelper.getInstance().fastLogin(new FYSPLoginViewControl() {
            @Override
            public void loginCallBack(FYSPResponse response) {
                if (switched) {
                    return;
                }
                dismissAllowingStateLoss();
                // Any non-zero status sends the user to manual login; no failure code is reported
                // from here.
                if (response.getStatus() == 0) {
                    FYSPAccountManager.onLoginSuccess(response, username);
                } else {
                    showLogin();
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switched = true;
        // the old account is left out: login() shows the login dialog from now on
        FYSPPreferenceHolder.getInstance().preferences.setString(FYSPPreferenceHolder.USER_DATA, "");
        dismissAllowingStateLoss();
        showLogin();
    }

    private void showLogin() {
        new FYSPLoginDialog().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }
}
