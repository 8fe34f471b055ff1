/*
 * A dialog action that does nothing, so closing the pay-limit notice has no further effect.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;

final class LimitPayDialogListener implements FYANAntiTimeDialog.DialogListener {
    @Override
    public final void onAction() {
    }
}
