package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;

final class LimitPayDialogListener implements FYANAntiTimeDialog.DialogListener {
    final LimitPayHandler handler;
    
    LimitPayDialogListener(LimitPayHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onAction() {
    }
}
