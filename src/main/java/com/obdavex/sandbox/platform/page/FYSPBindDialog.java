/*
 * Runs the account-binding page as a dialog fragment. It lists bind rows for phone, QQ and WeChat,
 * or for FaceBook and GP when the game_issued extra is "2", and labels each row bound or not bound
 * from the shared FYSPBindUserInfo statuses. onCreateView inflates the page and builds ten
 * full-screen popups up front, one bind and one unbind confirmation per platform. onClick shows
 * one of them at the bottom of the page, picking by whether the platform's stored status is "1".
 * Confirming a popup sends the FYSPLoginUserInfo token through UserApi, and the response rewrites
 * the stored status, the row label and a toast, and in most outcomes reports an
 * FYSPBindCallbackInfo to the listener held by FYSPListenerHolder.
 */
package com.obdavex.sandbox.platform.page;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.sandbox.platform.bean.FYSPBindCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPBindUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.widget.FYSPToast;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.realname.ListenerHolder;
import com.obdavex.sandbox.platform.remote.UserApi;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * All clicks on the back controls and the platform rows go to the single onClick below. It tells
 * the views apart by comparing their ids with ids resolved by name through FYResUtils at click
 * time.
 */
public class FYSPBindDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Status put into FYSPBindCallbackInfo for every non-success report to the bind listener:
     * refusals, transport failures, unparsable bodies and cancelled bind popups. A successful bind
     * or unbind is reported with status 0.
     */
    private static final int FY_SP_BIND_ERROR = 320506;

    /**
     * Assigned at the very end of onCreateView, after all popups and handlers are built. onClick
     * needs it as the parent view for showAtLocation, so a row tap before onCreateView returns
     * would have no anchor.
     */
    private View bindLayoutView; // 主页面
    private ImageView backButton;
    private RelativeLayout backRelayout;
    /**
     * One clickable row per platform. onCreateView makes either the phone/QQ/WeChat trio or the
     * FaceBook/GP pair visible and sets the rest to GONE.
     */
    private RelativeLayout phonePlatformLayout;
    private RelativeLayout qqPlatformLayout;
    private RelativeLayout weChatPlatformLayout;
    private RelativeLayout gpPlatformLayout;
    private RelativeLayout faceBookPlatformLayout;

    /**
     * Row labels that read bound or not bound. Besides being set in onCreateView, the asynchronous
     * response handlers write to them through these fields, so they must hold the views of the
     * page that is currently inflated.
     */
    TextView phoneStatusText;
    TextView qqStatusText;
    TextView weChatStatusText;
    TextView gpStatusText;
    TextView faceBookStatusText;

    /**
     * Ten popups built once per onCreateView, a bind and an unbind popup for each platform.
     * onClick chooses between a pair by the stored status, so the status written back by a
     * response decides which popup the next tap opens.
     */
    PopupWindow phoneBindPopup;
    PopupWindow qqBindPopup;
    PopupWindow weChatBindPopup;
    PopupWindow faceBookBindPopup;
    PopupWindow gpBindPopup;
    PopupWindow phoneUnbindPopup;
    PopupWindow qqUnbindPopup;
    PopupWindow weChatUnbindPopup;
    PopupWindow faceBookUnbindPopup;
    PopupWindow gpUnbindPopup;


    /**
     * Starts from the framework's default dialog, drops the title bar, disables cancel on an
     * outside touch and installs a back-key filter before returning it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //取消应用本身的标题
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's ACTION_DOWN means the dialog never starts tracking that
                // press, so the ACTION_UP that falls through does not cancel it. Together with
                // setCanceledOnTouchOutside(false), this leaves the page through the back controls
                // handled in onClick.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Inflates the page, fills the visible row labels from FYSPBindUserInfo and wires the row
     * listeners. It then builds every bind and unbind popup with its confirm and cancel handlers.
     * The handlers reach labels and popups through fields, so those fields are filled here before
     * any popup can be shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The default layout is fysp_bind_pro_layuout. Only an orientation string exactly equal to
        // "0" switches to fysp_bind_layout; null or any other value keeps the default.
        int id = FYResUtils.getLayoutId("fysp_bind_pro_layuout");
        if("0".equals(FYSPPlatConfig.getInstance().getOrientation())){
            id = FYResUtils.getLayoutId("fysp_bind_layout");
        }
        // Inflated against the container without attaching, as a DialogFragment view must be; the
        // fragment attaches the returned view itself.
        View view = inflater.inflate(
                id, container, false);
        // Every id is resolved by name at run time, so a layout missing one of these names gives a
        // view that the later setOnClickListener or setText calls would dereference.
        backButton = view.findViewById(FYResUtils.getId("iv_back"));
        backRelayout = view.findViewById(FYResUtils.getId("iv_back_relayout"));
        phonePlatformLayout = view.findViewById(FYResUtils.getId("bind_phone_platform"));
        qqPlatformLayout = view.findViewById(FYResUtils.getId("qq_bind_platform"));
        weChatPlatformLayout = view.findViewById(FYResUtils.getId("bind_wetcat_platform"));
        faceBookPlatformLayout = view.findViewById(FYResUtils.getId("fb_bind_platform"));
        gpPlatformLayout = view.findViewById(FYResUtils.getId("gp_bind_platform"));

        phoneStatusText = view.findViewById(FYResUtils.getId("bind_phone_platform_status"));
        qqStatusText = view.findViewById(FYResUtils.getId("qq_account_status"));
        weChatStatusText = view.findViewById(FYResUtils.getId("wetcat_status"));
        gpStatusText = view.findViewById(FYResUtils.getId("gp_account_status"));
        faceBookStatusText = view.findViewById(FYResUtils.getId("fb_account_status"));
        // An extra of exactly "2" shows only the FaceBook and GP rows; any other value, or no
        // extra, shows phone, QQ and WeChat. Only the visible rows get a label here, so hidden
        // labels keep whatever text the layout gives them.
        if ("2".equals(
                FYCoreConfigManager.getInstance().getGameExtra("game_issued"))) {
            qqPlatformLayout.setVisibility(View.GONE);
            weChatPlatformLayout.setVisibility(View.GONE);
            phonePlatformLayout.setVisibility(View.GONE);
            faceBookPlatformLayout.setVisibility(View.VISIBLE);
            gpPlatformLayout.setVisibility(View.VISIBLE);
            // Statuses are strings compared against "1". "0", null or any other text reads as not
            // bound, so a null FbStatus shows 未绑定.
            if ("1".equals(FYSPBindUserInfo.getInstence().getFbStatus())) {
                faceBookStatusText.setText("已绑定");
            } else {
                faceBookStatusText.setText("未绑定");
            }
            if ("1".equals(FYSPBindUserInfo.getInstence().getGpStatus())) {
                gpStatusText.setText("已绑定");
            } else {
                gpStatusText.setText("未绑定");
            }
        } else {
            qqPlatformLayout.setVisibility(View.VISIBLE);
            weChatPlatformLayout.setVisibility(View.VISIBLE);
            phonePlatformLayout.setVisibility(View.VISIBLE);
            faceBookPlatformLayout.setVisibility(View.GONE);
            gpPlatformLayout.setVisibility(View.GONE);
            // Same "1"-or-not rule as the FaceBook and GP branch, applied to phone, WeChat and QQ.
            if ("1".equals(FYSPBindUserInfo.getInstence().getPhoneStatus())) {
                phoneStatusText.setText("已绑定");
            } else {
                phoneStatusText.setText("未绑定");
            }
            if ("1".equals(FYSPBindUserInfo.getInstence().getWetChatStatus())) {
                weChatStatusText.setText("已绑定");
            } else {
                weChatStatusText.setText("未绑定");
            }
            if ("1".equals(FYSPBindUserInfo.getInstence().getQqStatus())) {
                qqStatusText.setText("已绑定");
            } else {
                qqStatusText.setText("未绑定");
            }
        }

        // Listeners go on all rows, visible or not; a GONE row takes no touches, so only the shown
        // platforms can open popups.
        backButton.setOnClickListener(this);
        backRelayout.setOnClickListener(this);
        phonePlatformLayout.setOnClickListener(this);
        gpPlatformLayout.setOnClickListener(this);
        faceBookPlatformLayout.setOnClickListener(this);
        weChatPlatformLayout.setOnClickListener(this);
        qqPlatformLayout.setOnClickListener(this);

        // 第三方账号已绑定解绑
        View phoneUnbindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bind_tip"), null, false);
        // Each popup inflates its own copy of a tip layout from the top activity's inflater with
        // no parent and takes MATCH_PARENT in both directions, so it covers the window it is shown
        // in. fysp_bind_tip gives the confirm view fysp_bind_status and the cancel view.
        phoneUnbindPopup = new PopupWindow(phoneUnbindView, MATCH_PARENT, MATCH_PARENT);
        TextView phoneUnbindConfirmView = phoneUnbindView.findViewById(FYResUtils.getId("fysp_bind_status"));
        TextView phoneUnbindCancelView = phoneUnbindView.findViewById(FYResUtils.getId("cancel"));
        // The isShowing check makes a tap start work only while this popup is visible. Dismissing
        // before the request makes any later tap on the same view fall through the check.
        phoneUnbindConfirmView.setOnClickListener(view2 -> {
            if (phoneUnbindPopup != null && phoneUnbindPopup.isShowing()) {
                if (phoneUnbindPopup != null && phoneUnbindPopup.isShowing()) {
                    phoneUnbindPopup.dismiss();
                    String token = FYSPLoginUserInfo.getInstence().getToken();
                    // Phone unbind reports success to the user only: the handler below shows
                    // toasts and updates label and status, but calls the bind listener solely when
                    // the body cannot be parsed.
                    UserApi.getInstance().unBindPhone(token, new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String response, Map headers) {
                            if (success) {
                                JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                                // A body that FYJSONUtils cannot turn into an object is reported
                                // to the listener as FY_SP_BIND_ERROR without a message, and
                                // leaves label and stored status as they were.
                                if (null == data) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(FY_SP_BIND_ERROR);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    return;
                                }
                                // org.json's optInt gives 0 when "status" is missing or not
                                // numeric, so a parsed body without a usable status also takes the
                                // success branch. For example {"status":0} succeeds and
                                // {"status":1} goes to the refusal branch.
                                if ("0".equals(String.valueOf(data.optInt("status")))) {
                                    phoneStatusText.setText("未绑定");
                                    FYSPToast.show("已解绑");
                                    // Storing "0" makes the next tap on the phone row open
                                    // phoneBindPopup instead of this unbind popup.
                                    FYSPBindUserInfo.getInstence().setPhoneStatus("0");
                                } else {
                                    // On a refusal the server's message is shown in brackets, and
                                    // the phone label and stored status stay unchanged, so the row
                                    // still opens the unbind popup.
                                    FYSPToast.show("解绑失败(" + data.optString("message") + ")");
                                }
                            } else {
                                // When the transport reports failure there is no body to read; the
                                // bracketed text comes from an FYNetErrorResponse built from the
                                // response headers.
                                FYSPToast.show("解绑失败(" + new FYNetErrorResponse(headers, false).getDataValue() + ")");
                            }
                        }
                    });
                }
            }
        });

        // Cancelling an unbind only closes the popup: no request and no listener callback.
        phoneUnbindCancelView.setOnClickListener(view2 -> {
            if (phoneUnbindPopup != null && phoneUnbindPopup.isShowing()) {
                phoneUnbindPopup.dismiss();
            }
        });


        // 三方账号未绑定
        View phoneBindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bindplatform_tip"), null, false);
        // fysp_bindplatform_tip supplies fysp_sbind_su as the confirm view and fysp_sbind_cancel
        // as the cancel view. The five bind popups each inflate their own copy, so their handlers
        // do not share views.
        phoneBindPopup = new PopupWindow(phoneBindView, MATCH_PARENT, MATCH_PARENT);
        TextView phoneBindConfirmView = phoneBindView.findViewById(FYResUtils.getId("fysp_sbind_su"));
        TextView phoneBindCancelView = phoneBindView.findViewById(FYResUtils.getId("fysp_sbind_cancel"));
        // Unlike the unbind popups, the bind popups send the request first and dismiss afterwards;
        // either way the popup closes from the click, not from the response.
        phoneBindConfirmView.setOnClickListener(view2 -> {
            if (phoneBindPopup != null && phoneBindPopup.isShowing()) {
                String token = FYSPLoginUserInfo.getInstence().getToken();
                UserApi.getInstance().bindPhone(token, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String response, Map headers) {
                        if (success) {
                            JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                            // Unparsable body: FY_SP_BIND_ERROR goes to the listener with no
                            // message, and the stored phone status is not touched.
                            if (null == data) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                return;
                            }
                            // Success reports status 0 to the listener and stores "1", so the
                            // label reads bound and the next tap on the row opens
                            // phoneUnbindPopup.
                            if ("0".equals(String.valueOf(data.optInt("status")))) {
                                FYSPToast.show("已触发绑定成功回调");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(0);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setPhoneStatus("1");
                                phoneStatusText.setText("已绑定");
                            } else {
                                // A refusal forwards the server message to the listener and stores
                                // "0". For example {"status":3,"message":"m"} yields a callback
                                // with FY_SP_BIND_ERROR and message "m", and the row keeps opening
                                // the bind popup.
                                String message = data.optString("message");
                                FYSPToast.show("已触发绑定失败回调(" + message + ")");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                info.setMessage(message);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setPhoneStatus("0");
                            }
                        } else {
                            // Transport failure reports FY_SP_BIND_ERROR without a message, stores
                            // "0", and shows the header-derived error text through FYBaseToast.
                            FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                            info.setStatus(FY_SP_BIND_ERROR);
                            FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                            FYSPBindUserInfo.getInstence().setPhoneStatus("0");
                            FYBaseToast.show("已触发绑定失败回调" + "("
                                    + new FYNetErrorResponse(headers, false).getDataValue() + ")");
                        }
                    }
                });
                // Dismissal follows the request call in the same click, so it does not wait for
                // onResponse.
                phoneBindPopup.dismiss();
            }
        });
        // Cancelling a bind is reported to the listener as a failed bind with FY_SP_BIND_ERROR, so
        // the caller hears back whether the user confirms or cancels.
        phoneBindCancelView.setOnClickListener(view2 -> {
            FYBaseToast.show("已触发绑定失败回调");
            if (phoneBindPopup != null && phoneBindPopup.isShowing()) {
                phoneBindPopup.dismiss();
                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                info.setStatus(FY_SP_BIND_ERROR);
                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
            }
        });
        // qq 绑定
        View qqBindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bindplatform_tip"), null, false);
        // The QQ bind popup follows the phone bind flow. In addition, its handler writes 未绑定 to
        // qqStatusText on a refusal and on a transport failure, not only the stored status.
        qqBindPopup = new PopupWindow(qqBindView, MATCH_PARENT, MATCH_PARENT);
        TextView qqBindConfirmView = qqBindView.findViewById(FYResUtils.getId("fysp_sbind_su"));
        TextView qqBindCancelView = qqBindView.findViewById(FYResUtils.getId("fysp_sbind_cancel"));
        qqBindConfirmView.setOnClickListener(view2 -> {
            if (qqBindPopup != null && qqBindPopup.isShowing()) {
                String token = FYSPLoginUserInfo.getInstence().getToken();
                UserApi.getInstance().bindQQ(token, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String response, Map headers) {
                        // Built before the success check, from the headers; its data value is read
                        // only on the transport-failure branch below.
                        FYNetErrorResponse errorResponse = new FYNetErrorResponse(headers, false);
                        if (success) {
                            JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                            if (null == data) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                return;
                            }
                            // Success: callback with status 0, stored QQ status "1", label bound,
                            // so the next QQ tap opens qqUnbindPopup.
                            if ("0".equals(String.valueOf(data.optInt("status")))) {
                                FYSPToast.show("已触发绑定成功回调");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(0);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setQqStatus("1");
                                qqStatusText.setText("已绑定");
                            } else {
                                // A refusal carries the server message both in the toast and in
                                // the callback, then stores "0" so the bind popup stays the one
                                // opened.
                                String message = data.optString("message");
                                FYSPToast.show("已触发绑定失败回调" + "(" + message + ")");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                info.setMessage(message);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setQqStatus("0");
                                qqStatusText.setText("未绑定");
                            }
                        } else {
                            // Transport failure: error callback without a message, stored "0",
                            // label reset, and the header-derived text in the toast.
                            FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                            info.setStatus(FY_SP_BIND_ERROR);
                            FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                            FYSPBindUserInfo.getInstence().setQqStatus("0");
                            qqStatusText.setText("未绑定");
                            FYSPToast.show("已触发绑定失败回调" + "(" + errorResponse.getDataValue() + ")");
                        }
                    }
                });
                qqBindPopup.dismiss();
            }
        });
        // The toast and failure callback come only when the popup was actually showing, so a stray
        // tap after dismissal reports nothing.
        qqBindCancelView.setOnClickListener(view2 -> {
            if (qqBindPopup != null && qqBindPopup.isShowing()) {
                qqBindPopup.dismiss();
                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                info.setStatus(FY_SP_BIND_ERROR);
                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                FYBaseToast.show("已触发绑定失败回调");
            }
        });

        // facebook 绑定
        View faceBookBindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bindplatform_tip"), null, false);
        // FaceBook bind uses the same confirm and cancel flow as QQ, storing its result through
        // setFbStatus and faceBookStatusText.
        faceBookBindPopup = new PopupWindow(faceBookBindView, MATCH_PARENT, MATCH_PARENT);
        TextView faceBookBindConfirmView = faceBookBindView.findViewById(FYResUtils.getId("fysp_sbind_su"));
        TextView faceBookBindCancelView = faceBookBindView.findViewById(FYResUtils.getId("fysp_sbind_cancel"));
        faceBookBindConfirmView.setOnClickListener(view2 -> {
            if (faceBookBindPopup != null && faceBookBindPopup.isShowing()) {
                String token = FYSPLoginUserInfo.getInstence().getToken();
                // On success the listener gets status 0 and FbStatus becomes "1"; on a refusal or
                // transport failure it gets FY_SP_BIND_ERROR and FbStatus becomes "0". An
                // unparsable body leaves FbStatus as it was.
                UserApi.getInstance().bindFaceBook(token, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String response, Map headers) {
                        if (success) {
                            JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                            if (null == data) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                return;
                            }
                            if ("0".equals(String.valueOf(data.optInt("status")))) {
                                FYSPToast.show("已触发绑定成功回调");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(0);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setFbStatus("1");
                                faceBookStatusText.setText("已绑定");
                            } else {
                                String message = data.optString("message");
                                FYSPToast.show("已触发绑定失败回调" + "(" + message + ")");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                info.setMessage(message);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setFbStatus("0");
                                faceBookStatusText.setText("未绑定");
                            }
                        } else {
                            FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                            info.setStatus(FY_SP_BIND_ERROR);
                            FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                            FYSPBindUserInfo.getInstence().setFbStatus("0");
                            faceBookStatusText.setText("未绑定");
                            FYSPToast.show("已触发绑定失败回调" + "(" +
                                    new FYNetErrorResponse(headers, false).getDataValue() + ")");
                        }
                    }
                });
                faceBookBindPopup.dismiss();
            }
        });
        // Cancel: toast, dismiss and an FY_SP_BIND_ERROR callback, all guarded by isShowing.
        faceBookBindCancelView.setOnClickListener(view2 -> {
            if (faceBookBindPopup != null && faceBookBindPopup.isShowing()) {
                FYSPToast.show("已触发绑定失败回调");
                faceBookBindPopup.dismiss();
                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                info.setStatus(FY_SP_BIND_ERROR);
                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
            }
        });
        // google play 绑定
        View gpBindPopupView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bindplatform_tip"), null, false);
        // GP bind follows the same pattern, writing setGpStatus and gpStatusText. Its row is only
        // visible when game_issued is "2".
        gpBindPopup = new PopupWindow(gpBindPopupView, MATCH_PARENT, MATCH_PARENT);
        TextView gpBindConfirmView = gpBindPopupView.findViewById(FYResUtils.getId("fysp_sbind_su"));
        TextView gpBindCancelView = gpBindPopupView.findViewById(FYResUtils.getId("fysp_sbind_cancel"));
        gpBindConfirmView.setOnClickListener(view2 -> {
            if (gpBindPopup != null && gpBindPopup.isShowing()) {
                String token = FYSPLoginUserInfo.getInstence().getToken();
                // Outcomes: status 0 callback with GpStatus "1" on success; FY_SP_BIND_ERROR with
                // GpStatus "0" on a refusal (with the server message) or transport failure
                // (without one).
                UserApi.getInstance().bindGP(token, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String response, Map headers) {
                        if (success) {
                            JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                            if (null == data) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                return;
                            }
                            if ("0".equals(String.valueOf(data.optInt("status")))) {
                                FYSPToast.show("已触发绑定成功回调");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(0);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setGpStatus("1");
                                gpStatusText.setText("已绑定");
                            } else {
                                String message = data.optString("message");
                                FYSPToast.show("已触发绑定失败回调" + "(" + message + ")");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                info.setMessage(message);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setGpStatus("0");
                                gpStatusText.setText("未绑定");
                            }
                        } else {
                            FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                            info.setStatus(FY_SP_BIND_ERROR);
                            FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                            FYSPBindUserInfo.getInstence().setGpStatus("0");
                            gpStatusText.setText("未绑定");
                            FYSPToast.show("已触发绑定失败回调" + "(" +
                                    new FYNetErrorResponse(headers, false).getDataValue() + ")");
                        }
                    }
                });
                gpBindPopup.dismiss();
            }
        });
        // Cancel reports FY_SP_BIND_ERROR without touching GpStatus, so the row keeps opening the
        // bind popup.
        gpBindCancelView.setOnClickListener(view2 -> {
            if (gpBindPopup != null && gpBindPopup.isShowing()) {
                FYSPToast.show("已触发绑定失败回调");
                gpBindPopup.dismiss();
                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                info.setStatus(FY_SP_BIND_ERROR);
                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
            }
        });
        // 微信 账号绑定
        View weChatBindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bindplatform_tip"), null, false);
        // WeChat bind follows the same pattern through setWetChatStatus and weChatStatusText. Its
        // row is only visible when game_issued is not "2".
        weChatBindPopup = new PopupWindow(weChatBindView, MATCH_PARENT, MATCH_PARENT);
        TextView weChatBindConfirmView = weChatBindView.findViewById(FYResUtils.getId("fysp_sbind_su"));
        TextView weChatBindCancelView = weChatBindView.findViewById(FYResUtils.getId("fysp_sbind_cancel"));
        weChatBindConfirmView.setOnClickListener(view2 -> {
            if (weChatBindPopup != null && weChatBindPopup.isShowing()) {
                String token = FYSPLoginUserInfo.getInstence().getToken();
                // As with the other platforms, the stored WetChatStatus is what onClick reads
                // next, so "1" after success turns the next tap into an unbind prompt.
                UserApi.getInstance().bindWeChat(token, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String response, Map headers) {
                        if (success) {
                            JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                            if (null == data) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                return;
                            }
                            if ("0".equals(String.valueOf(data.optInt("status")))) {
                                FYSPToast.show("已触发绑定成功回调");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(0);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setWetChatStatus("1");
                                weChatStatusText.setText("已绑定");
                            } else {
                                String message = data.optString("message");
                                FYSPToast.show("已触发绑定失败回调" + "(" + message + ")");
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                info.setMessage(message);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                FYSPBindUserInfo.getInstence().setWetChatStatus("0");
                                weChatStatusText.setText("未绑定");
                            }
                        } else {
                            FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                            info.setStatus(FY_SP_BIND_ERROR);
                            FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                            FYSPBindUserInfo.getInstence().setWetChatStatus("0");
                            weChatStatusText.setText("未绑定");
                            FYSPToast.show("已触发绑定失败回调" + "(" +
                                    new FYNetErrorResponse(headers, false).getDataValue() + ")");
                        }
                    }
                });
                weChatBindPopup.dismiss();
            }
        });
        // Cancel reports FY_SP_BIND_ERROR and leaves the stored status and label alone.
        weChatBindCancelView.setOnClickListener(view2 -> {
            if (weChatBindPopup != null && weChatBindPopup.isShowing()) {
                FYSPToast.show("已触发绑定失败回调");
                weChatBindPopup.dismiss();
                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                info.setStatus(FY_SP_BIND_ERROR);
                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
            }
        });
        // qq 解绑
        View qqUnbindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bind_tip"), null, false);
        // QQ unbind differs from phone unbind in two ways. It reports success to the listener with
        // status 0, and it writes "1" back on a refusal or transport failure, keeping the row on
        // the unbind popup.
        qqUnbindPopup = new PopupWindow(qqUnbindView, MATCH_PARENT, MATCH_PARENT);
        TextView qqUnbindConfirmView = qqUnbindView.findViewById(FYResUtils.getId("fysp_bind_status"));
        TextView qqUnbindCancelView = qqUnbindView.findViewById(FYResUtils.getId("cancel"));
        qqUnbindConfirmView.setOnClickListener(view2 -> {
            if (qqUnbindPopup != null && qqUnbindPopup.isShowing()) {
                if (qqUnbindPopup != null && qqUnbindPopup.isShowing()) {
                    qqUnbindPopup.dismiss();
                    String token = FYSPLoginUserInfo.getInstence().getToken();
                    // The request goes out after dismissal; the handler is the only place that
                    // changes the QQ status for an unbind.
                    UserApi.getInstance().unBindQQ(token, new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String response, Map headers) {
                            if (success) {
                                JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                                if (null == data) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(FY_SP_BIND_ERROR);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    return;
                                }
                                // Success: listener gets status 0, label turns not bound, and
                                // QqStatus "0" makes the next tap open qqBindPopup.
                                if ("0".equals(String.valueOf(data.optInt("status")))) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(0);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    qqStatusText.setText("未绑定");
                                    FYSPToast.show("已解绑");
                                    FYSPBindUserInfo.getInstence().setQqStatus("0");
                                } else {
                                    // A refusal shows the server message in brackets and re-stores
                                    // "1"; the label is not changed.
                                    FYSPToast.show("解绑失败(" + data.optString("message") + ")");
                                    FYSPBindUserInfo.getInstence().setQqStatus("1");
                                }
                            } else {
                                FYSPToast.show("解绑失败(" +
                                        new FYNetErrorResponse(headers, false).getDataValue() + ")");
                                // A transport failure also re-stores "1", so a failed unbind
                                // leaves the row as bound for the next tap.
                                FYSPBindUserInfo.getInstence().setQqStatus("1");
                            }
                        }
                    });
                }
            }
        });
        // Cancel only closes the popup; nothing is reported.
        qqUnbindCancelView.setOnClickListener(view2 -> {
            if (qqUnbindPopup != null && qqUnbindPopup.isShowing()) {
                qqUnbindPopup.dismiss();
            }
        });
        // weChatUnbindPopup
        View weChatUnbindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bind_tip"), null, false);
        // WeChat unbind repeats the QQ unbind flow, writing through setWetChatStatus and
        // weChatStatusText.
        weChatUnbindPopup = new PopupWindow(weChatUnbindView, MATCH_PARENT, MATCH_PARENT);
        TextView weChatUnbindConfirmView = weChatUnbindView.findViewById(FYResUtils.getId("fysp_bind_status"));
        TextView weChatUnbindCancelView = weChatUnbindView.findViewById(FYResUtils.getId("cancel"));
        weChatUnbindConfirmView.setOnClickListener(view2 -> {
            if (weChatUnbindPopup != null && weChatUnbindPopup.isShowing()) {
                if (weChatUnbindPopup != null && weChatUnbindPopup.isShowing()) {
                    weChatUnbindPopup.dismiss();
                    String token = FYSPLoginUserInfo.getInstence().getToken();
                    // Outcomes: status 0 callback and WetChatStatus "0" on success; WetChatStatus
                    // "1" with a failure toast on a refusal or transport failure; an
                    // FY_SP_BIND_ERROR callback only for an unparsable body.
                    UserApi.getInstance().unBindWeChat(token, new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String response, Map headers) {
                            if (success) {
                                JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                                if (null == data) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(FY_SP_BIND_ERROR);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    return;
                                }
                                if ("0".equals(String.valueOf(data.optInt("status")))) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(0);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    weChatStatusText.setText("未绑定");
                                    FYSPToast.show("已解绑");
                                    FYSPBindUserInfo.getInstence().setWetChatStatus("0");
                                } else {
                                    FYSPToast.show("解绑失败(" + data.optString("message") + ")");
                                    FYSPBindUserInfo.getInstence().setWetChatStatus("1");
                                }
                            } else {
                                FYSPToast.show("解绑失败(" +
                                        new FYNetErrorResponse(headers, false).getDataValue() + ")");
                                FYSPBindUserInfo.getInstence().setWetChatStatus("1");
                            }
                        }
                    });
                }
            }
        });
        weChatUnbindCancelView.setOnClickListener(view2 -> {
            if (weChatUnbindPopup != null && weChatUnbindPopup.isShowing()) {
                weChatUnbindPopup.dismiss();
            }
        });
        // faceBook 解绑
        View faceBookUnbindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bind_tip"), null, false);
        // FaceBook unbind follows the QQ unbind flow with a single isShowing check before
        // dismissing and sending the request.
        faceBookUnbindPopup = new PopupWindow(faceBookUnbindView, MATCH_PARENT, MATCH_PARENT);
        TextView faceBookUnbindConfirmView = faceBookUnbindView.findViewById(FYResUtils.getId("fysp_bind_status"));
        TextView faceBookUnbindCancelView = faceBookUnbindView.findViewById(FYResUtils.getId("cancel"));
        faceBookUnbindConfirmView.setOnClickListener(view2 -> {
            if (faceBookUnbindPopup != null && faceBookUnbindPopup.isShowing()) {
                faceBookUnbindPopup.dismiss();
                String token = FYSPLoginUserInfo.getInstence().getToken();
                // Success reports status 0 and stores FbStatus "0". A refusal or transport failure
                // stores "1" and shows the failure toast without calling the listener.
                UserApi.getInstance().unBindFaceBook(token, new FYVolley.FYVolleyResponse() {
                    @Override
                    public void onResponse(boolean success, String response, Map headers) {
                        if (success) {
                            JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                            if (null == data) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(FY_SP_BIND_ERROR);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                return;
                            }
                            if ("0".equals(String.valueOf(data.optInt("status")))) {
                                FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                info.setStatus(0);
                                FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                faceBookStatusText.setText("未绑定");
                                FYSPToast.show("已解绑");
                                FYSPBindUserInfo.getInstence().setFbStatus("0");
                            } else {
                                FYSPToast.show("解绑失败(" + data.optString("message") + ")");
                                FYSPBindUserInfo.getInstence().setFbStatus("1");
                            }
                        } else {
                            FYSPToast.show("解绑失败(" +
                                    new FYNetErrorResponse(headers, false).getDataValue() + ")");
                            FYSPBindUserInfo.getInstence().setFbStatus("1");
                        }
                    }
                });

            }
        });
        // Cancel only closes the popup.
        faceBookUnbindCancelView.setOnClickListener(view2 -> {
            if (faceBookUnbindPopup != null && faceBookUnbindPopup.isShowing()) {
                faceBookUnbindPopup.dismiss();
            }
        });
        // gp unbind
        View gpUnbindView = LayoutInflater.from(FYAPP.getInstance().getTopActivity()).
                inflate(FYResUtils.getLayoutId("fysp_bind_tip"), null, false);
        // GP unbind follows the QQ unbind flow through setGpStatus and gpStatusText.
        gpUnbindPopup = new PopupWindow(gpUnbindView, MATCH_PARENT, MATCH_PARENT);
        TextView gpUnbindConfirmView = gpUnbindView.findViewById(FYResUtils.getId("fysp_bind_status"));
        TextView gpUnbindCancelView = gpUnbindView.findViewById(FYResUtils.getId("cancel"));
        gpUnbindConfirmView.setOnClickListener(view2 -> {
            if (gpUnbindPopup != null && gpUnbindPopup.isShowing()) {
                if (gpUnbindPopup != null && gpUnbindPopup.isShowing()) {
                    gpUnbindPopup.dismiss();
                    String token = FYSPLoginUserInfo.getInstence().getToken();
                    // Success reports status 0, clears the label and stores "0". A refusal or
                    // transport failure stores "1" so the next tap offers the unbind popup again.
                    UserApi.getInstance().unBindGP(token, new FYVolley.FYVolleyResponse() {
                        @Override
                        public void onResponse(boolean success, String response, Map headers) {
                            if (success) {
                                JSONObject data = FYJSONUtils.jsonToJSONObject(response);
                                if (null == data) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(FY_SP_BIND_ERROR);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    return;
                                }
                                if ("0".equals(String.valueOf(data.optInt("status")))) {
                                    FYSPBindCallbackInfo info = new FYSPBindCallbackInfo();
                                    info.setStatus(0);
                                    FYSPListenerHolder.getInstence().getListener().bindCallBack(info);
                                    gpStatusText.setText("未绑定");
                                    FYSPToast.show("已解绑");
                                    FYSPBindUserInfo.getInstence().setGpStatus("0");
                                } else {
                                    FYSPToast.show("解绑失败(" + data.optString("message") + ")");
                                    FYSPBindUserInfo.getInstence().setGpStatus("1");
                                }
                            } else {
                                FYSPToast.show("解绑失败(" +
                                        new FYNetErrorResponse(headers, false).getDataValue() + ")");
                                FYSPBindUserInfo.getInstence().setGpStatus("1");
                            }
                        }
                    });
                }
            }
        });
        // Cancel only closes the popup.
        gpUnbindCancelView.setOnClickListener(view2 -> {
            if (gpUnbindPopup != null && gpUnbindPopup.isShowing()) {
                gpUnbindPopup.dismiss();
            }
        });

        // The page itself, attached to the dialog's window once shown, is the parent argument of
        // showAtLocation in onClick.
        bindLayoutView = view;
        // The framework attaches this view to the dialog's window; the popups shown later use it
        // as their anchor.
        return view;
    }

    /**
     * Matches the clicked view's id against ids resolved by name. Both back ids hand a bundle to
     * the ListenerHolder listener, and each platform row opens its unbind popup when its stored
     * status is "1" and its bind popup otherwise. For example, QqStatus "1" shows qqUnbindPopup,
     * while "0" or null shows qqBindPopup.
     */
    @Override
    public void onClick(View view) {
        if (FYResUtils.getId("iv_back") == view.getId()
                || FYResUtils.getId("iv_back_relayout") == view.getId()) {
            // The bundle carries bindType "RealBackPortraitCenter" to the ListenerHolder listener;
            // this method does not dismiss the dialog itself.
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "RealBackPortraitCenter");
            ListenerHolder.getInstance().listener.onBundle(bundle);
        }
        else if (FYResUtils.getId("bind_phone_platform") == view.getId()) {
            if ("1".equals(FYSPBindUserInfo.getInstence().getPhoneStatus())) {
                // Gravity.BOTTOM with zero offsets places the full-size popup at the bottom of the
                // window that holds bindLayoutView, above the page.
                phoneUnbindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            } else {
                phoneBindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            }
        }
        else if (FYResUtils.getId("qq_bind_platform") == view.getId()) {
            // The status is read at tap time rather than from the label text, so a response that
            // changed the stored status decides which popup appears even if the label was not
            // updated.
            if ("1".equals(FYSPBindUserInfo.getInstence().getQqStatus())) {
                qqUnbindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            } else {
                qqBindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            }
        }
        else if (FYResUtils.getId("bind_wetcat_platform") == view.getId()) {
            if ("1".equals(FYSPBindUserInfo.getInstence().getWetChatStatus())) {
                weChatUnbindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            } else {
                weChatBindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            }
        } else if (FYResUtils.getId("fb_bind_platform") == view.getId()) {
            if ("1".equals(FYSPBindUserInfo.getInstence().getFbStatus())) {
                faceBookUnbindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            } else {
                faceBookBindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            }
        } else if (FYResUtils.getId("gp_bind_platform") == view.getId()) {
            if ("1".equals(FYSPBindUserInfo.getInstence().getGpStatus())) {
                gpUnbindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            } else {
                gpBindPopup.showAtLocation(bindLayoutView, Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
