/*
 * Shows seven device values from FYDeviceInfo as "label: value" rows, under the methodename
 * argument as the title. Each value is read once, on the main thread, when the view is created, so
 * it is not refreshed while the page stays open.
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

import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYResUtils;

/**
 * FYDeviceInfo's values, one row each.
 */
public class FYDebuggerDeviceInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fydebuger_list_layout"), container, false);
        ((TextView) view.findViewById(FYResUtils.getId("fydebuger_list_title"))).setText(getArguments().getString("methodename"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        // Rows appear in the order of these add calls, so a new value only needs one more add
        // here.
        adapter.add("device_id: " + FYDeviceInfo.getDeviceUUID());
        adapter.add("android_id: " + FYDeviceInfo.getAndroidID());
        adapter.add("os_version: " + FYDeviceInfo.getOSVersion());
        adapter.add("device_model: " + FYDeviceInfo.getDeviceModel());
        adapter.add("resolution: " + FYDeviceInfo.getResolution());
        adapter.add("app_version: " + FYDeviceInfo.getAppVersion());
        adapter.add("total_memory: " + FYDeviceInfo.getTotalMemory());
        ((ListView) view.findViewById(FYResUtils.getId("fydebuger_list"))).setAdapter(adapter);
        return view;
    }
}
