/*
 * Reuses the consent page's layout and link building. It swaps the leading sentence for
 * fypr_check_text, hides the refuse button and turns the agree button into a close button.
 */
package com.brivania.privacy.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivania.core.utils.FYResUtils;

/**
 * The agreements again, to read: one button closes the page and reports nothing.
 */
public class FYPRCheckAuthPage extends FYPRAuthPrivatePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Unlike the consent page, this page can be closed with a back press or an outside tap.
        setCancelable(true);
        view.findViewById(FYResUtils.getId("fypr_refuse")).setVisibility(View.GONE);
        ((Button) view.findViewById(FYResUtils.getId("fypr_agree"))).setText(FYResUtils.getStringId("fypr_close"));
        return view;
    }

    @Override
    String protocolTextName() {
        return "fypr_check_text";
    }

    @Override
    public void onClick(View view) {
        // Skips the parent's handler, so the stored agreement and its version stay untouched.
        dismissAllowingStateLoss();
    }
}
