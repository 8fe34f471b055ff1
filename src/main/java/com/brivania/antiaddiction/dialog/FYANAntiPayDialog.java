/*
 * Shows a title-less notice with a title, content and one button. The caller sets the title,
 * content and listener fields before showing it. The button closes the dialog and then calls the
 * listener.
 */
package com.brivania.antiaddiction.dialog;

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
 * A pay-limit notice: title and content, and a button that closes it and calls the listener.
 */
public class FYANAntiPayDialog extends DialogFragment implements View.OnClickListener {

    public String title;
    public String content;
    public FYANAntiTimeDialog.DialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps can't close it, so the button is the only way out.
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_alterview"), container, false);
        ((TextView) view.findViewById(FYResUtils.getId("tv_title"))).setText(title);
        ((TextView) view.findViewById(FYResUtils.getId("tv_content"))).setText(content);
        view.findViewById(FYResUtils.getId("msure")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The state-loss variant lets the click close the dialog even after the activity saved its
        // state; with a null listener it just closes.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAction();
        }
    }
}
