/*
 * Filters FYDebugger's live log list using the arguments set by the page that opens it, and shows
 * one two-line row per match in log order. The list is read once, so entries logged afterwards
 * appear only when the page is built again.
 */
package com.brivania.debuger.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerLogInfo;

/**
 * The console: the logged entries, all of them for methodmodle "allList", else those of one
 * module's method (keyString).
 */
public class FYDebuggerDetailedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_list_layout"), container, false);
        String module = getArguments().getString("methodmodle");
        String method = getArguments().getString("keyString");
        String name = getArguments().getString("methodename");
        ((TextView) view.findViewById(FYResUtils.getId("fydebuger_list_title"))).setText(name.isEmpty() ? "调试控制台" : name);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (FYDebuggerLogInfo info : FYDebugger.getInstance().getLogList()) {
            // Outside "allList", a row needs both module and method to be equal to the arguments.
            if ("allList".equals(module) || (info.getModule().equals(module) && info.getMethod().equals(method))) {
                // Example: time "10:00", module "pay", method "buy" and status "ok" give "10:00
                // pay.buy ok", with the message and params on the second line.
                adapter.add(info.getTime() + " " + info.getModule() + "." + info.getMethod() + " " + info.getStatus()
                        + "\n" + info.getMessage() + " " + info.getParams());
            }
        }
        ((ListView) view.findViewById(FYResUtils.getId("fydebuger_list"))).setAdapter(adapter);
        return view;
    }
}
