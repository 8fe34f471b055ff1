/*
 * Trims the user name and password and hands them to FYSPLoginHelper.login. The reply decides the
 * outcome: success closes the dialog and calls onLoginSuccess, while failure keeps it open and
 * reports onLoginFailed(310201). Because the dialog is not cancelable, the close button and the
 * register link are the only other ways out.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.realname.FYSPLoginHelper;

/**
 * Asks for user name and password and logs in; a failure keeps it open (the helper shows the
 * server's message), closing reports cancel (310202), and its register link opens the register
 * dialog.
 */
public class FYSPLoginDialog extends DialogFragment implements View.OnClickListener {

    private EditText usernameField;
    private EditText passwordField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_login"), container, false);
        usernameField = view.findViewById(FYResUtils.getId("et_username"));
        passwordField = view.findViewById(FYResUtils.getId("et_password"));
        view.findViewById(FYResUtils.getId("zoom_login")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_login_register")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_login_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name through FYResUtils at runtime, so they are compared in an
        // if-else chain instead of a switch on constants.
        if (id == FYResUtils.getId("zoom_login")) {
            // Captured before the request so the callback reports the name the user submitted,
            // even if the field changes while the request is running.
            final String username = usernameField.getText().toString().trim();
            // The password is trimmed too, so leading or trailing spaces are stripped before it is
            // sent.
            FYSPLoginHelper.getInstance().login(username, passwordField.getText().toString().trim(), new FYSPLoginViewControl() {
                @Override
                public void loginCallBack(FYSPResponse response) {
                    if (response.getStatus() == 0) {
                        dismissAllowingStateLoss();
                        FYSPAccountManager.onLoginSuccess(response, username);
                    } else {
                        // The dialog stays open for another try, and each failed attempt reports
                        // 310201 again.
                        FYSPAccountManager.onLoginFailed(310201);
                    }
                }
            });
        } else if (id == FYResUtils.getId("fysp_login_register")) {
            // Moving to registration reports neither success nor failure from this dialog.
            dismissAllowingStateLoss();
            new FYSPRegisterDialog().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        } else if (id == FYResUtils.getId("fysp_login_close")) {
            dismissAllowingStateLoss();
            FYSPAccountManager.onLoginFailed(310202);
        }
    }
}
