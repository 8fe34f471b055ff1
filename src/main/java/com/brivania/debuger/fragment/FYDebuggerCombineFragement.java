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
import com.brivania.debuger.adapter.FYDebugerCombineAdapter;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A registered module (argument "modelName", its key): its methods, then its callbacks. A tap
 * opens the console for that one method.
 */
public class FYDebuggerCombineFragement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_list_layout"), container, false);
        final String module = getArguments().getString("modelName");
        FYDRegistModuleInfo info = FYDRegisteMoudleManager.getInstance().getModuleInfo(module);
        final List<FYDMethodInfo> methods = new ArrayList<>();
        if (info != null) {
            methods.addAll(info.getMethods());
            methods.addAll(info.getCallbackMethods());
            ((TextView) view.findViewById(FYResUtils.getId("fydebuger_list_title")))
                    .setText(getArguments().getString("sdkName") + " " + info.getVersion());
        }
        ListView list = view.findViewById(FYResUtils.getId("fydebuger_list"));
        list.setAdapter(new FYDebugerCombineAdapter(getActivity(), methods));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle data = new Bundle();
                data.putString("keyString", methods.get(position).getMethod());
                data.putString("methodmodle", module);
                data.putString("methodename", methods.get(position).getMethodName());
                FYDebuggerDetailedFragment detailed = new FYDebuggerDetailedFragment();
                detailed.setArguments(data);
                getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailed)
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        });
        return view;
    }
}
