/*
 * Backs a grid of registered modules with one pair of buttons per cell, inflating layoutId or
 * reusing convertView. The caller owns the list, and getCount reads its size on each call, so
 * changes appear once the adapter is notified.
 */
package com.brivania.debuger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.List;

/**
 * One grid cell a module: its shown name, and its key in the second label (hidden when empty).
 */
public class FYDebugerActionSheetAdapter extends BaseAdapter {

    private final Context context;
    private final List<FYDRegistModuleInfo> list;
    private final int layoutId;

    public FYDebugerActionSheetAdapter(Context context, List<FYDRegistModuleInfo> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are. Both labels are rewritten below, so no text from
        // an earlier module remains.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        FYDRegistModuleInfo info = list.get(position);
        ((Button) view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"))).setText(info.getModuleName());
        Button title2 = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title2"));
        title2.setText(info.getModule());
        // The visibility is set on every bind, so a reused cell does not keep an earlier module's
        // GONE or VISIBLE state.
        title2.setVisibility(info.getModule().isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
