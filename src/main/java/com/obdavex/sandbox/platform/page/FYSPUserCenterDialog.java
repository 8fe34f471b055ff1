/*
 * Shows an account menu with switch, logout and close actions. Each action first dismisses the
 * dialog. Switch then calls FYSandboxPlatform.switchAccount after a one-second DelayedAction.
 * Logout reports status 0 to the host listener when one is registered. Touches outside the dialog
 * and the back key do not close it.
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
import android.widget.Button;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.util.DelayedAction;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.brivania.core.utils.FYResUtils;

public class FYSPUserCenterDialog extends DialogFragment implements View.OnClickListener {
	private Button switchButton;
	private Button logoutButton;
	private Button exitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Views are found by name strings. These names must match both the layout and the ids that
		// onClick compares against.
		int fysp_login_view_id = FYResUtils.getLayoutId("fysp_usercenter");
		View view = inflater.inflate(fysp_login_view_id, container, false);

		switchButton = view.findViewById(FYResUtils.getId("zoom_switch"));
		logoutButton = view.findViewById(FYResUtils.getId("zoom_logout"));
		exitButton = view.findViewById(FYResUtils.getId("zoom_exit"));

		switchButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the back key's down event is consumed; all other keys behave as usual.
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
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == FYResUtils.getId("zoom_switch")) {
			// The dialog is dismissed before the switch is scheduled. Both callback and
			// delayMillis are set before execute is called.
			dismissAllowingStateLoss();
			DelayedAction action = new DelayedAction();
			action.callback = new DelayedAction.ActionCallback() {
				@Override
				public void onAction() {
					FYSandboxPlatform.getInstance().switchAccount();
				}
			};
			action.delayMillis = 1000;
			action.execute();
		} else if (viewId == FYResUtils.getId("zoom_logout")) {
			dismissAllowingStateLoss();
			// With no listener registered, the logout is not reported anywhere, but the dialog has
			// already closed.
			if (FYSPListenerHolder.getInstence().getListener() != null) {
				FYSPLogoutCallbackInfo info = new FYSPLogoutCallbackInfo();
				info.setStatus(0);
				FYSPListenerHolder.getInstence().getListener().logoutCallback(info);
			}
		} else if (viewId == FYResUtils.getId("zoom_exit")) {
			// Close only hides the menu and sends no callback.
			dismissAllowingStateLoss();
		}

	}
}
