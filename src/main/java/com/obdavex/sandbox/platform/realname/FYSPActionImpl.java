/*
 * Implements the platform action interface (init, login, logout, account switch, user center, pay
 * and real-name checks) by handing each action to dialogs, an activity, or account and API
 * singletons. doInit must run first. It builds the request queue, gives it to the task manager,
 * and stores the listener that logout, pay and init call back into. Init fetches server config
 * through UserApi and copies it into the server-config singleton. When that request does not
 * succeed, a signed retry for the same path is stored in the queue, and initListener parses its
 * reply into the same config fields.
 */
package com.obdavex.sandbox.platform.realname;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.queue.RequestQueue;
import com.obdavex.sandbox.platform.task.FYSPTaskManager;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.remote.UserApi;
import com.obdavex.sandbox.platform.session.FYSPLoginCache;
import com.obdavex.sandbox.platform.session.FYSPPreferenceHolder;
import com.brivania.core.base.FYAPP;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FYSPActionImpl implements IFYSPAction {
    /**
     * The queue built by doInit; addRequestTask does nothing until it exists.
     */
    private RequestQueue requestQueue;
    /**
     * Result handler for the queue, which receives the retried config request. It acts only on a
     * successful reply whose status reads "0" and that carries a data object. Anything else is
     * dropped without a listener call, because doInit has already answered the listener before it
     * queues the retry.
     */
    private RequestQueue.ResultCallback initListener = new RequestQueue.ResultCallback() {
        @Override
        public final void onResult(boolean success, final String result) {
            if (!success) {
                return;
            }
            final JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(result);
            if (jsonObj == null) {
                return;
            }
            String status = jsonObj.optString("status", "");
            String message = jsonObj.optString("message", "");
            JSONObject jsonObj2 = jsonObj.optJSONObject("data");
            if ("0".equals(status)) {
                if (jsonObj2 != null) {
                    // Numeric fields are stored as strings, and a missing key reads as 0, so an
                    // absent trial_time is stored as "0".
                    FYSPInitServerConfig.getInstance().setTrialTime(String.valueOf(jsonObj2.optInt("trial_time")));;
                    FYSPInitServerConfig.getInstance().setGameSection(jsonObj2.optJSONArray("game_section"));;
                    FYSPInitServerConfig.getInstance().setEnableRegister(String.valueOf(jsonObj2.optInt("enable_regist")));;
                    FYSPInitServerConfig.getInstance().setAppIssued(String.valueOf(jsonObj2.optInt("app_issued")));;
                    // When absent, online_report_interval defaults to 60 and enable_bind_debug to
                    // 0, the same defaults doInit uses.
                    FYSPInitServerConfig.getInstance().setOnlineReportInterval(String.valueOf(jsonObj2.optInt("online_report_interval",60)));;
                    FYSPInitServerConfig.getInstance().setEnableBindDebug(String.valueOf(jsonObj2.optInt("enable_bind_debug",0)));;
                    FYLogTraceInfo data = new FYLogTraceInfo();
                    data.setId("13004");
                    data.setProject("sandbox");
                    data.setProjectVersion("3.3.29");
                    data.setDesc("init_result");
                    // Here the trace extra is the plain text "0," followed by the raw reply, not
                    // the JSON object that doInit builds.
                    data.setExtra("0,"+result);
                    data.setLevel("1");
                    FYLogTrace.getInstance().report(data);
                }
            }
        }
    };

    @Override
    public final void doInit(FYSPInitInfo info, final FYSPPlatformListener listener) {

        final FYSPInitCallbackInfo callbackInfo = new FYSPInitCallbackInfo();
        // Each call creates a new queue, replacing any earlier one in this field and in the task
        // manager; the queue reports results to initListener.
        this.requestQueue = new RequestQueue("FYSPIntiRequestServer",this.initListener);
        // Registering the queue with the task manager is what lets logout clear its pending tasks.
        FYSPTaskManager.getInstance().taskQueue = this.requestQueue;
        this.requestQueue.start();
        // The listener is stored even when null, but the config request below is sent only for a
        // non-null listener, so a null listener means no config is fetched.
        FYSPListenerHolder.getInstence().setListener(listener);
        if (listener != null) {
            UserApi.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isOK, String data, Map timeHeader) {
                    if (isOK) {
                        final JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(data);
                        if (jsonObj == null) {
                            // A reply that does not parse as JSON still completes init with status
                            // 0.
                            callbackInfo.setStatus(0);
                            listener.initCallback(callbackInfo);
                            return;
                        }
                        final String message = jsonObj.optString("message");
                        // status is read with optInt, so a numeric 0 and the string "0" both match
                        // "0". A missing status also reads as 0 and takes the success branch.
                        final String status = String.valueOf(jsonObj.optInt("status"));
                        if ("0".equals(status)) {
                            JSONObject jsonObj2 = jsonObj.optJSONObject("data");
                            if (jsonObj2 != null) {
                                // Only enable_bind_debug is stored before initCallback. The other
                                // config fields are written after the listener returns, so code
                                // run inside initCallback still sees their earlier values.
                                FYSPInitServerConfig.getInstance().setEnableBindDebug(String.valueOf(jsonObj2.optInt("enable_bind_debug",0)));;
                                callbackInfo.setStatus(0);
                                listener.initCallback(callbackInfo);
                                FYSPInitServerConfig.getInstance().setTrialTime(String.valueOf(jsonObj2.optInt("trial_time")));;
                                FYSPInitServerConfig.getInstance().setGameSection(jsonObj2.optJSONArray("game_section"));;
                                FYSPInitServerConfig.getInstance().setEnableRegister(String.valueOf(jsonObj2.optInt("enable_regist")));;
                                FYSPInitServerConfig.getInstance().setAppIssued(String.valueOf(jsonObj2.optInt("app_issued")));;
                                FYSPInitServerConfig.getInstance().setOnlineReportInterval(String.valueOf(jsonObj2.optInt("online_report_interval",60)));;
                                FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                                traceInfo.setId("13004");
                                traceInfo.setProject("sandbox");
                                traceInfo.setProjectVersion("3.3.29");
                                traceInfo.setDesc("init_result");
                                Map<String,String> extraMap = new HashMap<>();
                                extraMap.put("message","初始化配置");
                                extraMap.put("code","0");
                                extraMap.put("extraMessage",data);
                                JSONObject extraJson = new JSONObject(extraMap);
                                traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraJson));
                                traceInfo.setLevel("1");
                                FYLogTrace.getInstance().report(traceInfo);
                            }else{
                                callbackInfo.setStatus(0);
                                listener.initCallback(callbackInfo);
                            }
                        }else{
                            // A non-zero status is traced with code "1" and the raw reply, and the
                            // listener is then given status 0 as in the other branches.
                            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                            traceInfo.setId("13004");
                            traceInfo.setProject("sandbox");
                            traceInfo.setProjectVersion("3.3.29");
                            traceInfo.setDesc("init_result");
                            Map<String,String> extraMap = new HashMap<>();
                            extraMap.put("message","初始化配置失败");
                            extraMap.put("code","1");
                            extraMap.put("extraMessage",data);
                            JSONObject extraJson = new JSONObject(extraMap);
                            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraJson));
                            traceInfo.setLevel("1");
                            FYLogTrace.getInstance().report(traceInfo);

                            callbackInfo.setStatus(0);
                            listener.initCallback(callbackInfo);
                        }
                    }else{
                        // isOK is false, so there is no reply body to log and a fixed text goes
                        // into the trace instead.
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("13004");
                        traceInfo.setProject("sandbox");
                        traceInfo.setProjectVersion("3.3.29");
                        traceInfo.setDesc("init_result");
                        Map<String,String> extraMap = new HashMap<>();
                        extraMap.put("message","初始化配置失败");
                        extraMap.put("code","1");
                        extraMap.put("extraMessage","没有网络");
                        JSONObject extraJson = new JSONObject(extraMap);
                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extraJson));
                        traceInfo.setLevel("1");
                        FYLogTrace.getInstance().report(traceInfo);

                        // requestQueue was set at the top of doInit, so the null guard in
                        // addRequestTask passes. The retry's outcome goes to initListener, not to
                        // the listener.
                        addRequestTask("/user/config");

                        callbackInfo.setStatus(0);
                        listener.initCallback(callbackInfo);
                    }
                }
            });
        }
    }

    /**
     * Shows the auto-login dialog when a cached auto-login user exists, and the normal login
     * dialog otherwise. A dialog that cannot be shown is reported as a failed login (310201).
     */
    @Override
    public final void login() {
        if (FYSPLoginCache.getInstance().isExistAutoLoginUser()) {//若存在，自动登录
            try {
                FYSPAutoLoginDialog dialog = new FYSPAutoLoginDialog();
                if (!dialog.isAdded()) {
                    dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            } catch (Exception e) {
                FYSPAccountManager.onLoginFailed(310201);
            }
        } else {
            try {
                FYSPLoginDialog dialog = new FYSPLoginDialog();
                if (!dialog.isAdded()) {
                    dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            } catch (Exception e) {
                FYSPAccountManager.onLoginFailed(310201);
            }
        }
    }

    @Override
    public final void logout() {
        // Nothing happens unless doInit has stored a non-null listener, so logout before init does
        // nothing.
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginUserInfo.getInstence().clearUserInfo();
            // Blanking this preference drops the saved user data as well as the in-memory user
            // info cleared above.
            FYSPPreferenceHolder.getInstance().preferences.setString("FY_SANDBOX_PLATFORM_USER_DATA","");
            FYSPTaskManager taskManager = FYSPTaskManager.getInstance();
            // The timer is stopped and the field nulled, so the task manager keeps no reference to
            // a stopped timer.
            if (taskManager.timer != null) {
                taskManager.timer.stop();
                taskManager.timer = null;
            }
            if (taskManager.taskQueue != null) {
                // Removes pending queued tasks, including a stored /user/config retry.
                taskManager.taskQueue.removeAllTask();
            }
            FYSPLogoutCallbackInfo info = new FYSPLogoutCallbackInfo();
            info.setStatus(0);
            // Logout always reports status 0.
            FYSPListenerHolder.getInstence().getListener().logoutCallback(info);
        }
    }

    @Override
    public final void switchAccount() {
        FYSPAccountManager.switchAccount();
    }

    @Override
    public final void userCenter(FYSPUsercenterData data) {
        // Without a logged-in user, the account switch flow opens instead of the user center.
        if (FYSPLoginUserInfo.getInstence().isLogin()) {
            Intent intent = new Intent(FYAPP.getInstance().getTopActivity(), FYSPUserCenterActivity.class);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        } else {
            switchAccount();
        }
    }

    @Override
    public final void pay(FYSPPayInfo info) {
        // The five pay fields are copied into the dialog arguments without checks; a null field is
        // stored as a null string under its key.
        String amount = info.getPayAmount();
        String productName = info.getProductName();
        String productId = info.getProductId();
        String orderId = info.getOrderId();
        String notifyUrl = info.getNotifyUrl();
        FYSPPayDialog dialog = new FYSPPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("productName", productName);
        bundle.putString("productId", productId);
        bundle.putString("orderId", orderId);
        bundle.putString("notifyUrl", notifyUrl);
        dialog.setArguments(bundle);
        try {
            if (!dialog.isAdded()) {
                dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e) {
            // the pay dialog cannot show: the payment failed
            FYSPPayCallbackInfo failed = new FYSPPayCallbackInfo();
            failed.setStatus(-1);
            failed.setMessage("支付弹窗展示失败");
            FYSPListenerHolder.getInstence().getListener().payCallback(failed);
        }
    }

    @Override
    public final void realName() {
        // Real-name verification needs a logged-in user; otherwise the account switch flow runs.
        if (!FYSPLoginUserInfo.getInstence().isLogin()) {
            switchAccount();
        } else {
            FYSPAccountManager.verifyRealName();
        }
    }

    @Override
    public final boolean isRealName() {
        // Only the exact value "-1" counts as not verified; any other value, including null or "",
        // returns true. For example, "0" gives true and "-1" gives false.
        if (!"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
            return true;
        } else {
            return false;
        }
    }

    // Queues a signed request for the given action and starts the queue.
    private void addRequestTask(String action) {
        // Without a queue from doInit, the request is dropped and only logged.
        if (requestQueue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(action)) {
            FYLog.d("action is null");
            return;
        }
        String deviceId = FYDeviceInfo.getDeviceUUID();
        // Device ids longer than 32 characters are replaced by their MD5 hash; an id of 32
        // characters or fewer is sent unchanged.
        if (deviceId.length() > 32) {
            deviceId = FYMD5Utils.md5(deviceId);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        params.put("device_id", deviceId);
        params.put("os", "1");
        params.put("sdk_version", "3.3.29");
        params.put("sign_type", "md5");
        String taskId = FYStringUtils.getRandomUUID();
        String url = SandboxUrlConfig.getInstance().getBaseUrl() + action;
        // The signature is computed with the app key over the five params above. sign is added
        // afterwards, so it is not part of its own input.
        params.put("sign", FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey()));
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);
        RequestQueue queue = requestQueue;
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
        } else if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
        } else {
            // keep the task in memory and in storage, encrypted when a key is set
            synchronized (queue) {
                // The same buildKey of the task id keys the in-memory entry and the stored map,
                // and it is also added to the stored list kept under
                // buildKey("REQUEST_QUEUE_LIST").
                String key = queue.buildKey(task.getTaskId());
                queue.cacheList.add(key);
                queue.cacheMap.put(key, task);
                String storeKey = queue.buildKey(task.getTaskId());
                queue.storage.setListItem(queue.buildKey("REQUEST_QUEUE_LIST"), storeKey);
                Map taskParams = task.getMap();
                if (FYStringUtils.isEmpty(queue.cryptKey)) {
                    queue.storage.setMap(storeKey, taskParams);
                } else {
                    queue.storage.setEncryptMap(storeKey, taskParams, queue.cryptKey);
                }
            }
        }
        // start is called even when the task was rejected above for an empty id or url.
        requestQueue.start();
    }
}
