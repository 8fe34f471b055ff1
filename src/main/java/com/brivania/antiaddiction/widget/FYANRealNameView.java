/*
 * Shows a modal real-name form with a name field, an ID-number field and a check button.
 * onCreateView inflates the layout, binds the inputs and registers this fragment as the button's
 * click listener, then copies the uuid, open_id and union_id arguments into fields. onCreateDialog
 * makes the dialog titleless and ignores touches outside it, and while blockBackKey is false it
 * also swallows the back key.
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
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYANRealNameView extends DialogFragment implements View.OnClickListener {
    private EditText realNameInput;
    private EditText idNumberInput;
    private Button checkButton;
    private boolean blockBackKey = false;
    /**
     * Each of the three identifiers keeps its empty-string default unless the matching argument is
     * reported non-empty by FYStringUtils.isEmpty.
     */
    private String uuid = "";
    private String openId = "";
    private String unionId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                FYResUtils.getLayoutId("fy_adniaddiction_view"), container, false);
        realNameInput = view.findViewById(FYResUtils.getId("hint_real_name"));
        idNumberInput = view.findViewById(FYResUtils.getId("hint_input_id_number"));
        checkButton = view.findViewById(FYResUtils.getId("namecheck"));
        checkButton.setOnClickListener(this);

        // Each argument is looked up twice, once for the emptiness test and once for the
        // assignment; getArguments() must be non-null here or this line throws.
        if (!FYStringUtils.isEmpty(getArguments().getString("uuid"))) {
            uuid = getArguments().getString("uuid");
        }

        if (!FYStringUtils.isEmpty(getArguments().getString("open_id"))) {
            openId = getArguments().getString("open_id");
        }

        if (!FYStringUtils.isEmpty(getArguments().getString("union_id"))) {
            unionId = getArguments().getString("union_id");
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("namecheck")) {
            realNameInput.getText().toString();
            idNumberInput.getText().toString();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false); // 点击对话框外不允许关闭提示框
        // blockBackKey is read once, when the dialog is built, so changing it after onCreateDialog
        // neither adds nor removes the key listener.
        if (!blockBackKey) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key's down event is consumed; all other keys and actions
                    // return false and keep default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true; // 屏蔽返回键
                    }
                    return false;
                }
            });
        }
        return dialog;
    }
}
