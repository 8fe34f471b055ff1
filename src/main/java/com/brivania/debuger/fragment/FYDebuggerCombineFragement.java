/*
 * Builds a module's page from FYDRegisteMoudleManager and FYDebugger's version list, then pushes
 * FYDebuggerDetailedFragment for the tapped row. The methods list is built once and shared by the
 * adapter and the click listener, so a row position is also an index into it: methods come first,
 * callbacks after.
 */
package com.brivania.debuger.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.adapter.FYDebugerCombineAdapter;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A registered module (argument "modelName", its key): the versions registered for it under its
 * title, its methods, then its callbacks. A tap opens the console for that one method.
 */
public class FYDebuggerCombineFragement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_list_layout"), container, false);
        final String module = getArguments().getString("modelName");
        FYDRegistModuleInfo info = FYDRegisteMoudleManager.getInstance().getModuleInfo(module);
        final List<FYDMethodInfo> methods = new ArrayList<>();
        // An unregistered key gives an empty list and leaves the title as the layout has it.
        if (info != null) {
            methods.addAll(info.getMethods());
            methods.addAll(info.getCallbackMethods());
            // Example: sdkName "pay" and version "2.1", with one version entry (java, 1.0), gives
            // the title "pay 2.1\njava 1.0".
            StringBuilder title = new StringBuilder(getArguments().getString("sdkName") + " " + info.getVersion());
            // the versions registered for this module, one line each
            for (FYDRegistVersionInfo version : FYDebugger.getInstance().getVersionList()) {
                if (version.getModule().equals(module)) {
                    title.append('\n').append(version.getLanguage()).append(' ').append(version.getVerSion());
                }
            }
            ((TextView) view.findViewById(FYResUtils.getId("fydebuger_list_title"))).setText(title);
        }
        ListView list = view.findViewById(FYResUtils.getId("fydebuger_list"));
        list.setAdapter(new FYDebugerCombineAdapter(getActivity(), methods));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle data = new Bundle();
                // keyString, methodmodle and methodename are the keys the console reads.
                // methodename is the shown name and becomes its title.
                data.putString("keyString", methods.get(position).getMethod());
                data.putString("methodmodle", module);
                data.putString("methodename", methods.get(position).getMethodName());
                FYDebuggerDetailedFragment detailed = new FYDebuggerDetailedFragment();
                detailed.setArguments(data);
                // Goes on the back stack so that Back returns to this list.
                // commitAllowingStateLoss lets a tap that lands after the state was saved still
                // switch pages.
                getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailed)
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        });
        return view;
    }
}
