/*
 * Collects a name and an ID number, trims both and submits them through
 * RealNameManager.submitCertificate. On status 0 it closes and sends the platform listener an
 * FYSPRealnameCallbackInfo with status 0 and the age and birthday read from the response; a
 * non-zero status is ignored here. If the hosting activity implements BundleListener, it then
 * receives a bundle whose bindType is "RealBackPortraitCenter".
 */
package com.obdavex.sandbox.platform.page;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.realname.BundleListener;
import com.obdavex.sandbox.platform.realname.RealNameManager;

/**
 * Asks for the real name and ID number and submits them; success reports the age, a failure stays
 * open with the server's message, closing reports cancel (310402). Opened from the user center, a
 * success shows its portrait afresh.
 */
public class FYSPRealNameDialog extends DialogFragment implements View.OnClickListener {

    private EditText nameField;
    private EditText idField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable, so back or outside taps cannot skip the report that submit or close
        // sends.
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_realname"), container, false);
        nameField = view.findViewById(FYResUtils.getId("fysp_realname_name"));
        idField = view.findViewById(FYResUtils.getId("fysp_realname_id"));
        view.findViewById(FYResUtils.getId("fysp_realname_submit")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_realname_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both branches read the listener from FYSPListenerHolder, which must be set before the
        // user can click.
        if (v.getId() == FYResUtils.getId("fysp_realname_close")) {
            dismissAllowingStateLoss();
            FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
            info.setStatus(310402);
            FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
            return;
        }
        RealNameManager.getInstance().submitCertificate(nameField.getText().toString().trim(),
                idField.getText().toString().trim(), new FYSPRealNameViewControl() {
                    @Override
                    public void realNameCallBack(FYSPResponse response) {
                        // A failure returns before dismissing, which leaves the typed fields
                        // filled for another try.
                        if (response.getStatus() != 0) {
                            return;
                        }
                        // Read before dismissing, because once the fragment is removed
                        // getActivity() may return null and the BundleListener step would be
                        // skipped.
                        Activity host = getActivity();
                        dismissAllowingStateLoss();
                        FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
                        info.setStatus(0);
                        // String.valueOf turns a null data value into the text "null", so a
                        // missing age or birthday arrives as that word rather than as an empty
                        // string.
                        info.setAge(String.valueOf(response.getDataValue("age")));
                        info.setBirthday(String.valueOf(response.getDataValue("birthday")));
                        FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
                        // opened from the user center: its portrait shows afresh
                        if (host instanceof BundleListener) {
                            // A new bundle is built for each success and carries only bindType.
                            Bundle bundle = new Bundle();
                            bundle.putString("bindType", "RealBackPortraitCenter");
                            ((BundleListener) host).onBundle(bundle);
                        }
                    }
                });
    }
}
