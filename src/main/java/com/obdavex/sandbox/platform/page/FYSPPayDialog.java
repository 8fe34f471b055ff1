/*
 * Displays an order taken from the fragment arguments. On confirm it builds an FYSPUserPayInfo
 * from the same arguments and passes it to PayCallbackHolder.pay. The outcome goes to the
 * registered platform listener through report: 0 after a paid order, 310405 after close. A failed
 * payment reports nothing and leaves the dialog up for another try.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.realname.PayCallbackHolder;

/**
 * Shows the order (amount, product, order id from the arguments); confirming pays it and reports
 * success, closing reports cancel (310405). A failed order stays open with the server's message.
 */
public class FYSPPayDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable, so back or outside taps cannot dismiss it without a report.
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_pay"), container, false);
        // The arguments must hold amount, productName and orderId, plus notifyUrl for confirm;
        // without an arguments bundle, args is null and these lines throw.
        Bundle args = getArguments();
        ((TextView) view.findViewById(FYResUtils.getId("fysp_pay_amount"))).setText(args.getString("amount"));
        ((TextView) view.findViewById(FYResUtils.getId("fysp_pay_product"))).setText(args.getString("productName"));
        ((TextView) view.findViewById(FYResUtils.getId("fysp_pay_order"))).setText(args.getString("orderId"));
        view.findViewById(FYResUtils.getId("fysp_pay_confirm")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fysp_pay_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than close counts as confirm, since only the two buttons are given this
        // listener.
        if (v.getId() == FYResUtils.getId("fysp_pay_close")) {
            dismissAllowingStateLoss();
            report(310405);
            return;
        }
        FYSPUserPayInfo info = new FYSPUserPayInfo();
        info.setOrderId(getArguments().getString("orderId"));
        info.setPayAmount(getArguments().getString("amount"));
        info.setNotifyUrl(getArguments().getString("notifyUrl"));
        PayCallbackHolder.getInstance().pay(info, new FYSPPayViewControl() {
            @Override
            public void payCallBack(FYSPResponse response) {
                if (response.getStatus() == 0) {
                    dismissAllowingStateLoss();
                    report(0);
                }
            }
        });
    }

    /**
     * Sends a new FYSPPayCallbackInfo with only the status set. The listener in FYSPListenerHolder
     * must already be set, or this call throws a NullPointerException.
     */
    private void report(int status) {
        FYSPPayCallbackInfo info = new FYSPPayCallbackInfo();
        info.setStatus(status);
        FYSPListenerHolder.getInstence().getListener().payCallback(info);
    }
}
