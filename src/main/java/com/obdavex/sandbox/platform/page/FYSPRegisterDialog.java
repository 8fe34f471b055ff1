/*
 * Registers a new account from a username and password and passes the result to the host. onClick
 * checks the password length and sends both fields to UserApi.userRegister. A status of 0 closes
 * the dialog; any other status reports 310201 to the host listener and leaves the dialog open. The
 * two watcher classes keep the submit button in step with the fields. Touches outside the dialog
 * and the back key never close it.
 */
package com.obdavex.sandbox.platform.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.remote.UserApi;
import com.obdavex.sandbox.platform.widget.FYSPToast;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.realname.RegisterCallback;
import com.brivania.core.utils.FYResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FYSPRegisterDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Package-private so the two watchers can read the fields and toggle the button. All three are
	 * assigned in onCreateView before the watchers are attached.
	 */
	EditText usernameField;
	EditText passwordField;
	Button loginButton;
	
	private ImageView  closeImage ;
	private RelativeLayout closeLayout ;
	private TextView  loginBackText ;
	
	/**
	 * Drops every character that is not an ASCII letter or digit, so "ab_c-1" becomes "abc1".
	 * Accented letters and other scripts are removed too. The pattern is compiled again on each
	 * call.
	 */
	public static String filterNonAlphanumeric(String input) {  
        // 定义正则表达式来匹配非字母数字的字符  
        String regex = "[^a-zA-Z0-9]";  
        Pattern pattern = Pattern.compile(regex);  

        // 使用匹配器来替换所有非字母数字的字符为空字符串   
        Matcher matcher = pattern.matcher(input);  
        String result = matcher.replaceAll("");  

        return result;  
    } 

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id ==  FYResUtils.getId("zoom_login")) {
			final String username = usernameField.getText().toString().trim();
			final String password = passwordField.getText().toString().trim();
			// Only the trimmed length is checked: "abcdefgh" (8) passes, while "abc" or 17
			// characters shows the toast and returns before any request is sent.
			if(password.length() < 8 || password.length() > 16 ){
				FYSPToast.show("密码要求为8~16位同时包含字母、数字和特殊符号的字符串，请重输");
				return;
			}
			// Disabled while the request is in flight so a second tap cannot send a duplicate
			// registration. loginCallBack re-enables it for both outcomes.
			loginButton.setEnabled(false);
			FYSPLoginViewControl control = new FYSPLoginViewControl() {
				@Override
				public void loginCallBack(FYSPResponse response) {
					loginButton.setEnabled(true);
					// Comparing the String.valueOf form accepts a status of 0 whether it arrives
					// as a number or as the string "0".
					if ("0".equals(String.valueOf(response.getStatus()))) {
						FYSPAccountManager.onDialogDismissed();
						dismissAllowingStateLoss();
						return ;
					} else {
						FYSPLoginCallbackInfo info = new FYSPLoginCallbackInfo();
			            info.setStatus(310201);
			            if (FYSPListenerHolder.getInstence().getListener() != null) {
			            	FYSPListenerHolder.getInstence().getListener().loginCallback(info);
			            }
					}
				}
			};

			// Both values are captured as final locals before the call, so edits made while the
			// request runs do not change what is sent.
			UserApi.getInstance().userRegister(username, password, new RegisterCallback(control));
			
		}else if (id ==  FYResUtils.getId("fysp_frist_close") || id ==  FYResUtils.getId("fysp_login_close_relayout") ) {
			// The close image and its surrounding layout share this branch. Both close the dialog
			// without sending anything to the host listener.
			dismissAllowingStateLoss();
			FYSPAccountManager.onDialogDismissed();
		}else if (id ==  FYResUtils.getId("loginBack")) {
			dismissAllowingStateLoss();
			FYSPAccountManager.onDialogDismissed();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before content is set, which is why this happens in
		// onCreateDialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the down event of the back key is consumed. Every other key and event falls
				// through to normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					return true; // 禁用返回键
				} else {
					return false;
				}
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(FYResUtils.getLayoutId("fysp_phone_register"), container, false);
		usernameField = view.findViewById(FYResUtils.getId("et_username"));
		passwordField = view.findViewById(FYResUtils.getId("et_password"));

		loginButton = view.findViewById(FYResUtils.getId("zoom_login"));
		
		closeImage = view.findViewById(FYResUtils.getId("fysp_frist_close"));
		loginBackText = view.findViewById(FYResUtils.getId("loginBack"));
		loginBackText.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		closeLayout = view.findViewById(FYResUtils.getId("fysp_login_close_relayout"));
		loginButton.setOnClickListener(this);
		closeLayout.setOnClickListener(this);	
		
		// Each watcher re-checks both fields when its own field changes. Together they keep the
		// button enabled only while neither field is empty.
		usernameField.addTextChangedListener(new FYSPRegisterDialogUsernameWatcher(this));
		passwordField.addTextChangedListener(new FYSPRegisterDialogPasswordWatcher(this));
		return view;
	}
}
