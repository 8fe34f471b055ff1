/*
 * Shows a titled confirmation built from the title and content arguments, and routes a tap to the
 * listener set with setOnContinueCancelClick. Both buttons share one onClick, which dismisses
 * first and then picks the callback by view id. The listener lives only in a field, so a fragment
 * that is recreated has none until it is set again.
 */
package com.brivania.debuger.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;

/**
 * A confirmation with the arguments' title and content, and continue and cancel buttons.
 */
public class FYDebugerSwtichAccountTip extends DialogFragment implements View.OnClickListener {

    public interface OnContinueCancelClick {
        void onContinueClicked();

        void onCancelClicked();
    }

    private OnContinueCancelClick onContinueCancelClick;

    public void setOnContinueCancelClick(OnContinueCancelClick onContinueCancelClick) {
        this.onContinueCancelClick = onContinueCancelClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the dialog's own title bar, since tv_title in the layout shows the title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_tip_layout"), container, false);
        ((TextView) view.findViewById(FYResUtils.getId("tv_title"))).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(FYResUtils.getId("tv_content"))).setText(getArguments().getString("content"));
        view.findViewById(FYResUtils.getId("fydebuger_tip_continue")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fydebuger_tip_cancel")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before any callback and even with no listener set, so either button always
        // closes the dialog. The state-loss variant keeps this from failing after the host has
        // saved its state.
        dismissAllowingStateLoss();
        if (onContinueCancelClick == null) {
            return;
        }
        // Any view other than the continue button counts as cancel.
        if (view.getId() == FYResUtils.getId("fydebuger_tip_continue")) {
            onContinueCancelClick.onContinueClicked();
        } else {
            onContinueCancelClick.onCancelClicked();
        }
    }
}
