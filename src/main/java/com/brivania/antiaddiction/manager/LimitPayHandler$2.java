package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;

final class LimitPayHandler$2 implements FYANAntiTimeDialog.DialogListener {
    final LimitPayHandler val$handler;

    LimitPayHandler$2(LimitPayHandler handler) {
        super();
        this.val$handler = handler;
    }

    @Override
    public final void onAction() {
    }
}
