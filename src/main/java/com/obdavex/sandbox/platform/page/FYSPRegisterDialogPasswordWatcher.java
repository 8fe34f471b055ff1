/*
 * Re-evaluates the shared submit button after each password edit. Red and enabled when both
 * password and username hold at least one character; gray and disabled otherwise.
 */
package com.obdavex.sandbox.platform.page;

import android.text.Editable;

import com.brivania.core.utils.FYResUtils;

final class FYSPRegisterDialogPasswordWatcher implements android.text.TextWatcher {
    final FYSPRegisterDialog dialog;

    FYSPRegisterDialogPasswordWatcher(FYSPRegisterDialog dialog) {
        this.dialog = dialog;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
        // Length is taken without trimming, so a password of only spaces enables the button here.
        // onClick then trims it and rejects it for length.
        if (s.toString().length() != 0) {
            if (dialog.usernameField.getText().toString().length() != 0) {
                dialog.loginButton.setEnabled(true);
                dialog.loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_red_button"));
                return;
            }
            dialog.loginButton.setEnabled(false);
            dialog.loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
            return;
        }
        dialog.loginButton.setEnabled(false);
        dialog.loginButton.setBackgroundResource(FYResUtils.getDrawableId("fysp_login_gray_button"));
    }
}
