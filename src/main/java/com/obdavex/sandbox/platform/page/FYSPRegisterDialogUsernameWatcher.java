/*
 * Keeps the username within 30 filtered characters and updates the submit button. The button state
 * uses the same rule as the password watcher: enabled only while both fields are non-empty.
 */
package com.obdavex.sandbox.platform.page;

import android.text.Editable;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;

final class FYSPRegisterDialogUsernameWatcher implements android.text.TextWatcher {
    final FYSPRegisterDialog dialog;

    FYSPRegisterDialogUsernameWatcher(FYSPRegisterDialog dialog) {
        this.dialog = dialog;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
        if (s.toString().length() != 0) {
            String filteredInput = FYSPRegisterDialog.filterNonAlphanumeric(s.toString());
            // The field is rewritten only when the filtered text exceeds 30 characters. For
            // example, 35 letters plus a dash become the first 30 letters.
            if (filteredInput.length() > 30) {
                FYLog.d(filteredInput);
                // setText fires afterTextChanged again. That second pass sees at most 30
                // characters and skips this branch, so the re-entry stops after one round.
                dialog.usernameField.setText(filteredInput.substring(0, 30));
                // 将光标移动到文本末尾
                dialog.usernameField.setSelection(dialog.usernameField.getText().length());
            }
            if (dialog.passwordField.getText().toString().length() != 0) {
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
