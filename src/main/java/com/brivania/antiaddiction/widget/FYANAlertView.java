/*
 * Shows a modal alert whose title, body text and confirm-button visibility come from the
 * fragment's argument bundle. onCreateDialog builds a titleless dialog that ignores touches
 * outside it and swallows the back key. onCreateView inflates the layout, fills the views and
 * registers this fragment as the confirm button's click listener. Within this class the confirm
 * button is the only path to dismissal, so a caller that hides the button must close the dialog
 * itself.
 */
package com.brivania.antiaddiction.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 通用的警告框，通过bundle传入相关数据
 */
public class FYANAlertView extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    /**
     * Dismissing with state loss allowed means a click that arrives after the host has saved its
     * state closes the dialog instead of throwing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("msure")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key's down event consumes it; every other key or
                // action returns false and keeps default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 屏蔽返回键，提示框不会因返回键关闭
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                FYResUtils.getLayoutId("fy_adniaddiction_alterview"), container, false);

        titleView = view.findViewById(FYResUtils.getId("tv_title"));
        contentView = view.findViewById(FYResUtils.getId("tv_content"));
        confirmButton = view.findViewById(FYResUtils.getId("msure"));
        confirmButton.setOnClickListener(this);

        // getArguments() is used without a null check, so an argument bundle must be set before
        // the fragment is shown; a missing title or content key leaves the layout's own text in
        // place.
        String titleText = getArguments().getString("title");
        if (titleText != null) {
            titleView.setText(titleText);
        }

        String contentText = getArguments().getString("content");
        if (contentText != null) {
            contentView.setText(contentText);
        }

        // The button shows only when isVisable is exactly "1"; any other value, or an empty or
        // missing one, hides it with GONE so it takes no layout space. For example "0" and "true"
        // both hide it.
        String isVisable = getArguments().getString("isVisable");
        if (!FYStringUtils.isEmpty(isVisable)) {
            if ("1".equals(isVisable)) {
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        return view;
    }
}
