package com.brivania.debuger.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brivania.debuger.model.FYDMethodInfo;

import java.util.List;

/**
 * A module's methods and callbacks, one row each: the method and its shown name.
 */
public class FYDebugerCombineAdapter extends ArrayAdapter<String> {

    public FYDebugerCombineAdapter(Context context, List<FYDMethodInfo> methods) {
        super(context, android.R.layout.simple_list_item_1);
        for (FYDMethodInfo info : methods) {
            add(info.getMethod() + "  " + info.getMethodName());
        }
    }
}
