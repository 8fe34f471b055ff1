/*
 * Shows the debugger's main panel as a dialog fragment with two grids. The first holds a fixed set
 * of tool entries: debug console, self-check report and device info. The second holds the SDK
 * modules registered with FYDRegisteMoudleManager. onCreateView inflates the layout and binds the
 * views, then fills both backing lists before wiring adapters and click listeners. Tapping a cell
 * reads its label text to decide what to open, and swaps a detail fragment into the activity's
 * "content" container on the back stack. The exit button asks for confirmation before finishing
 * the host activity and hiding the debug button.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.adapter.FYDebugerActionSheetAdapter;
import com.brivania.debuger.adapter.FYDebugerCombineAdapter;
import com.brivania.antiaddiction.widget.FYANAlertView;
import com.brivania.debuger.listview.AllShowGridView;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;

import java.util.ArrayList;
import java.util.List;

public class FYDebuggerInfoFragment extends DialogFragment implements View.OnClickListener {
    private ArrayList<FYDRegistModuleInfo> mDataList = new ArrayList();
    /**
     * Fixed tool entries for the first grid, rebuilt by getHistoryUsers; the order of this list is
     * the order of the cells.
     */
    private List<FYDRegistModuleInfo> mModels;
    private XListView listView;
    private FYDebugerCombineAdapter mAdapter;
    private AllShowGridView mGridView;
    private AllShowGridView mGridView2;
    private Button mExit;
    private TextView mTv;
    private TextView mTitle;
    /**
     * Registered SDK modules for the second grid; getSDKList refills this one instance, which the
     * grid's adapter also holds.
     */
    private ArrayList<FYDRegistModuleInfo> methodInfoArrayList;
    /**
     * These detail fragments are created on first tap and reused on later taps, with fresh
     * arguments set each time.
     */
    private FYDebuggerCombineFragement mCombineFragement;
    private FYDebuggerDetailedFragment detailedFragment;
    private FYDebuggerDeviceInfoFragment deviceInfoFragment;

    @Override
    public void onClick(View view) {
        // Exit does not leave at once; it opens a confirmation tip, passing the title and content
        // strings as the tip's arguments.
        if (view.getId() == FYResUtils.getId("fydebugerexit")){
            Bundle bundle = new Bundle();
            bundle.putString("title","提示消息");
            bundle.putString("content","确定退出调试模式？");
            FYDebugerSwtichAccountTip tip = new FYDebugerSwtichAccountTip();
            tip.setOnContinueCancelClick(new FYDebugerSwtichAccountTip.OnContinueCancelClick() {
                @Override
                public void onContinueClicked() {
                    // Confirming finishes the host activity, if it is still attached, and then
                    // hides the debug button, so leaving debug mode takes both steps.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    FYDebugger.getInstance().hideDebugButton();
                }

                @Override
                public void onCancelClicked() {

                }
            });
            try {
                // The isAdded check keeps the same tip from being shown twice; an
                // IllegalStateException from show, such as after the fragment manager has saved
                // its state, is ignored, so the tap just does nothing.
                if (!tip.isAdded()) {
                    tip.setArguments(bundle);
                    tip.show(getFragmentManager(), "");
                }
            }catch (IllegalStateException e) {

            }
        }else if (view.getId() == FYResUtils.getId("fydebugerHeaderViewText2")){
            // Tapping the header text closes the panel by finishing the activity, with no
            // confirmation step.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fydebuger_log_sdk_view_layout"), container, false);
        // initView must run first, because initData configures the grids that initView looks up.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击窗口外区域不可关闭
        dialog.setCanceledOnTouchOutside(false);
        // Consumes the back key's down event so the back key does not close the panel; together
        // with the outside-touch setting, this leaves the panel's own buttons as the way out.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }
    private void initView(View rootView) {
        listView = (XListView) rootView.findViewById(FYResUtils.getId("listview"));
        mGridView = (AllShowGridView) rootView.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid"));
        mGridView2 = (AllShowGridView) rootView.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid2"));
        mExit = rootView.findViewById(FYResUtils.getId("fydebugerexit"));
        mExit.setOnClickListener(this);
        mTv = rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mTv.setOnClickListener(this);
        mTitle = rootView.findViewById(FYResUtils.getId("mTitle"));
        // In game debug mode ("1") the exit button is hidden and the title asks the user to pick
        // an SDK to debug; otherwise the title reads as internal debugging.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)){
            mExit.setVisibility(View.GONE);
            mTitle.setText("请选择需要对接调试的SDK");
        }else {
            mTitle.setText("内部调试");
        }

    }
    private void initData() {
        // Both lists must be filled before the adapters below are created, since each adapter is
        // handed the list instance itself.
        getSDKList();
        getHistoryUsers();

        // One LayoutParams instance is shared by both grids, and both fill their parent.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(param);
        // 设置grid的padding属性，使得使祥和屏幕有一定的间距
        mGridView.setPadding(40, 0, 40, 10);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setNumColumns(2);
        mGridView.setAdapter(new FYDebugerActionSheetAdapter(FYAPP.getInstance().getApplication(),mModels,FYResUtils.getLayoutId("fy_debuger_item_layout")));

        mGridView2.setLayoutParams(param);
        // 设置grid的padding属性，使得使祥和屏幕有一定的间距
        mGridView2.setPadding(40, 0, 40, 10);
        mGridView2.setGravity(Gravity.CENTER);
        mGridView2.setNumColumns(2);
        mGridView2.setAdapter(new FYDebugerActionSheetAdapter(FYAPP.getInstance().getApplication(),methodInfoArrayList,FYResUtils.getLayoutId("fy_debuger_item_layout")));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is chosen by the tapped cell's button text, so these strings must
                // match the names set in getHistoryUsers exactly; renaming one there quietly
                // disables its branch here.
                Button tv = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
                final String str = tv.getText().toString();
                FYLog.d("str:"+str);
                if ("生成自检报告".equals(str)){
                    // When FYDSelfcheck reports the check has already run, only a toast saying it
                    // can be triggered once per game launch is shown. Otherwise the explanation
                    // dialog appears only while self-check is not yet enabled, so repeated taps
                    // before the check runs enable it again without another dialog.
                    if (FYDSelfcheck.getInstance().isCheck()){
                        FYBaseToast.show("每次启动游戏仅可触发一次");
                    }else {
                        if (!FYDSelfcheck.getInstance().isEnable()){
                            showSelfCheckDialog();
                        }
                        FYDSelfcheck.getInstance().setEnable(true);
                    }
                }else if ("调试控制台".equals(str)){
                    // Reuses the cached fragment; "allList" selects the full list, and the key and
                    // method names are left empty.
                    if (detailedFragment == null) {
                        detailedFragment = new FYDebuggerDetailedFragment();
                    }
                    Bundle data = new Bundle();
                    //传递名称
                    data.putString("keyString", "");
                    data.putString("methodmodle","allList");
                    data.putString("methodename","");
                    // After the fresh arguments are set, the fragment replaces the activity's
                    // "content" container through the activity's own fragment manager, not a child
                    // manager. The back stack entry is named with the application's class name,
                    // and commitAllowingStateLoss lets the commit go through even after state has
                    // been saved.
                    detailedFragment.setArguments(data);
                    //获取FragmentTransaction
                    android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    //添加进栈
                    fragmentTransaction.replace(FYResUtils.getId("content"), detailedFragment)
                            .addToBackStack(FYAPP.getInstance().getApplication().getClass().getName())
                            .commitAllowingStateLoss();
                }else if ("设备信息查看".equals(str)){
                    // Same flow as the console, but the key and method name carry the tapped label
                    // and the mode is "deviceInfolist".
                    if (deviceInfoFragment == null) {
                        deviceInfoFragment = new FYDebuggerDeviceInfoFragment();
                    }
                    Bundle data = new Bundle();
                    //传递名称
                    data.putString("keyString", str);
                    data.putString("methodmodle","deviceInfolist");
                    data.putString("methodename","设备信息查看");
                    deviceInfoFragment.setArguments(data);
                    //获取FragmentTransaction
                    android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    //添加进栈
                    fragmentTransaction.replace(FYResUtils.getId("content"), deviceInfoFragment)
                            .addToBackStack(FYAPP.getInstance().getApplication().getClass().getName())
                            .commitAllowingStateLoss();
                }
            }
        });
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each SDK cell carries two labels: the SDK name in the first title and the module
                // name in the second. The module name is passed under both modelkeyString and
                // modelName.
                Button tv = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
                final String sdkName = tv.getText().toString();

                Button tv2 = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title2"));
                final String moudleName = tv2.getText().toString();
                FYLog.d("sdkName1->"+sdkName+"moudleName1->"+moudleName);

                // Same cached-fragment and back-stack pattern as the tool grid above.
                if (mCombineFragement == null) {
                    mCombineFragement = new FYDebuggerCombineFragement();
                }
                Bundle data = new Bundle();
                //传递名称
                data.putString("modelkeyString", moudleName);
                data.putString("modelName", moudleName);
                data.putString("sdkName", sdkName);
                mCombineFragement.setArguments(data);
                //获取FragmentTransaction
                android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                //添加进栈
                fragmentTransaction.replace(FYResUtils.getId("content"), mCombineFragement)
                        .addToBackStack(FYAPP.getInstance().getApplication().getClass().getName())
                        .commitAllowingStateLoss();
            }
        });
    }
    public void getHistoryUsers() {
        // Builds a new list on every call, holding three fixed entries whose names drive the click
        // branches in initData. Calling it again replaces the instance, so an adapter built
        // earlier keeps the old list.
        mModels = new ArrayList<>();
        FYDRegistModuleInfo modle = new FYDRegistModuleInfo();
        modle.setModuleName("调试控制台");
        FYDRegistModuleInfo modle2 = new FYDRegistModuleInfo();
        modle2.setModuleName("生成自检报告");
        FYDRegistModuleInfo modle3 = new FYDRegistModuleInfo();
        modle3.setModuleName("设备信息查看");
        List<FYDRegistModuleInfo> tempList = new ArrayList<>();
        tempList.add(modle);
        tempList.add(modle2);
        tempList.add(modle3);
        mModels.addAll(tempList);
    }

    public List<FYDRegistModuleInfo> getSDKList() {
        // Refills the existing list in place rather than replacing it, so the second grid's
        // adapter, which holds this instance, sees the registry's current contents; the returned
        // value is that same list.
        if (methodInfoArrayList == null) {
            methodInfoArrayList = new ArrayList<>();
        } else {
            methodInfoArrayList.clear();
        }
        ArrayList<FYDRegistModuleInfo> list = FYDRegisteMoudleManager.getInstance().getModuleInfoArrayList();
        methodInfoArrayList.addAll(list);
        return methodInfoArrayList;
    }
    private void showSelfCheckDialog(){
        // Shown on the top activity's fragment manager rather than this fragment's, it tells the
        // user where on the platform the self-check report can be viewed.
        FYANAlertView anAlertView = new FYANAlertView();
        Bundle data = new Bundle();
        data.putString("title","请到示例平台查看报告");
        data.putString("content","报告位置：平台对接中心->SDK对接->游戏自检");
        data.putString("isVisable","1");
        anAlertView.setArguments(data);
        anAlertView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }
}
