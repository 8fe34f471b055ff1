/*
 * A non-cancelable dialog with two buttons that closes on either one and then calls onConfirm or
 * onCancel on the listener given to setOnTipClickListener.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brivania.core.utils.FYResUtils;

/**
 * Tells a guest that play time is over, with confirm and cancel buttons.
 */
public class FYSPRealNameTip extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the button taps; exactly one of its two methods runs per click.
     */
    public interface OnTipClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Must be set before the first click, because onClick calls it without a null check.
     */
    private OnTipClickListener listener;

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_realname_tip"), container, false);
        view.findViewById(FYResUtils.getId("fysp_tip_confirm")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_tip_cancel")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        // Every id other than confirm, which here is only the cancel button, goes to onCancel.
        if (v.getId() == FYResUtils.getId("fysp_tip_confirm")) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
