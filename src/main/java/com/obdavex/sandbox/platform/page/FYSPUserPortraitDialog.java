/*
 * Shows the account page with the user's name, version labels and rows for real-name verification
 * and account binding. onCreateView hides rows according to FYSPInitServerConfig. It then starts a
 * user-detail request whose FYSPUserPortraitCallback later fills the real-name and age rows.
 * onClick either finishes an activity or hands a Bundle carrying a bindType to the listener in
 * ListenerHolder. Touches outside the dialog and the back key do not close it.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.remote.UserApi;
import com.obdavex.sandbox.platform.realname.ListenerHolder;
import com.obdavex.sandbox.platform.realname.UserDetailCallback;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSPUserPortraitDialog extends DialogFragment implements View.OnClickListener {

	private ImageView  backImage ;
	private RelativeLayout backLayout ;
	private TextView  switchAccountText ;
	private TextView switchTextView;
	/**
	 * These package-private views and certificateStatus are written by FYSPUserPortraitCallback
	 * when the reply arrives.
	 */
	RelativeLayout ageBindLayout ;
	RelativeLayout realnameBindLayout;
	ImageView realnameBackImage ;
	TextView  realnameStatusText ;
	TextView  ageStatusText ;
	private RelativeLayout accountBindLayout ;
	private TextView combineVersionText;
	private TextView sdkVersionText;
	/**
	 * Starts empty, so until the reply arrives only an empty cached name lets the real-name row
	 * open verification.
	 */
	String  certificateStatus ="";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					return true; // 禁用返回键
				}else {
					return false;
				}
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		int fysp_login_view_id = FYResUtils.getLayoutId("fysp_usercenter_view");
		View view = inflater.inflate(fysp_login_view_id, container, false);
		backImage = view.findViewById(FYResUtils.getId("iv_back"));
		backLayout = view.findViewById(FYResUtils.getId("iv_back_relayout"));
		switchAccountText = view.findViewById(FYResUtils.getId("tv_switch_account"));
		switchTextView = view.findViewById(FYResUtils.getId("swtichBtn"));
		ageBindLayout = view.findViewById(FYResUtils.getId("age_bind_platform"));
		realnameStatusText = view.findViewById(FYResUtils.getId("realname_status"));
		realnameBindLayout = view.findViewById(FYResUtils.getId("realname_bind_platform"));
		realnameBackImage = view.findViewById(FYResUtils.getId("realname_back"));
		accountBindLayout = view.findViewById(FYResUtils.getId("account_bind_platform"));
		ageStatusText = view.findViewById(FYResUtils.getId("age_status"));
		combineVersionText = view.findViewById(FYResUtils.getId("fysp_combine_sdkversion"));
		sdkVersionText = view.findViewById(FYResUtils.getId("fysp_sdkversion"));
		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		switchTextView.setOnClickListener(this);
		realnameBindLayout.setOnClickListener(this);
		accountBindLayout.setOnClickListener(this);
		
		// With "2", both rows are hidden. The callback only ever hides the age row and never
		// changes the real-name row's visibility, so neither row reappears.
		if("2".equals(FYSPInitServerConfig.getInstance().getAppIssued())){
			ageBindLayout.setVisibility(View.GONE);
			realnameBindLayout.setVisibility(View.GONE);
		}
		
		//开关获取账号绑定功能
		if("1".equals(FYSPInitServerConfig.getInstance().getEnableBindDebug())){
			accountBindLayout.setVisibility(View.VISIBLE);
		}else{
			accountBindLayout.setVisibility(View.GONE);
		}
		
		combineVersionText.setText("聚合渠道模块版本号:" + FYSPPlatConfig.getInstance().getCombineSDKVersion());
		sdkVersionText.setText("母包测试通行证版本号:3.3.29");
		switchAccountText.setText(FYSPLoginUserInfo.getInstence().getUserName());
		String  token = FYSPLoginUserInfo.getInstence().getToken() ;
		
		// A request is sent each time the view is created. Its reply updates this dialog's rows
		// later, through the callback.
		FYSPUserPortraitCallback control = new FYSPUserPortraitCallback(this);
		UserApi.getInstance().userDetail(token, new UserDetailCallback(control));
		
		return view;
	}

	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == FYResUtils.getId("iv_back") 
				|| viewId == FYResUtils.getId("iv_back_relayout")) {
			// Back finishes the activity FYAPP reports on top, while the switch branch finishes
			// the host activity from getActivity.
			FYAPP.getInstance().getTopActivity().finish();
		}else if(viewId == FYResUtils.getId("swtichBtn")){
			getActivity().finish();
			FYSandboxPlatform.getInstance().logout();
		}else if(viewId == FYResUtils.getId("realname_bind_platform")){
			// With a cached name present and a status other than "-1", tapping this row does
			// nothing.
			if(FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getIdNoUserName()) || "-1".equals(certificateStatus)){
				Bundle bun = new Bundle();
				bun.putString("bindType", "portraitRealName");
				// The listener is used without a null check, so one must be registered in
				// ListenerHolder before either row is tapped.
				ListenerHolder.getInstance().listener.onBundle(bun);
			}
		}else if(viewId == FYResUtils.getId("account_bind_platform")){
			Bundle bun = new Bundle();
			// Differs from the real-name request only in its bindType value.
			bun.putString("bindType", "portraitBind");
			ListenerHolder.getInstance().listener.onBundle(bun);
		}
	}
}
