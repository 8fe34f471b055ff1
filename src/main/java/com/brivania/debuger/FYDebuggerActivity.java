package com.brivania.debuger;

import android.app.Activity;
import android.os.Bundle;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.fragment.FYDebuggerInfoFragment;

/**
 * The debugger's host: its view "content" holds the home dialog's page, and the pages the home
 * opens replace it.
 */
public class FYDebuggerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FYResUtils.getLayoutId("fydebuger_activity"));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(FYResUtils.getId("content"), new FYDebuggerInfoFragment()).commit();
        }
    }
}
