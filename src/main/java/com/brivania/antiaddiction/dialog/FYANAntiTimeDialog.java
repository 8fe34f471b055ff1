package com.brivania.antiaddiction.dialog;

/**
 * The anti-addiction dialogs' action callback.
 */
public class FYANAntiTimeDialog {

    public interface DialogListener {
        void onAction();
    }
}
