/*
 * Adapts the sandbox platform SDK to the combine container protocol. Combine calls are forwarded
 * to the FYSandboxPlatform singleton. Results come back through one listener registered in doInit,
 * which turns each platform result into a FYCombineResponse with combine status codes and passes
 * it to the callback given by setCallback. doPay stores the SDK and game order ids in fields that
 * the later pay callback reads. Most setup and lifecycle hooks are empty; only onStart and onStop
 * reach the platform.
 */
package com.brivania.combine.third;

import android.content.Context;
import android.content.Intent;

import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPBindCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沙盒平台
 */
public class FYCombineContainer implements FYCombine.FYCombineContainerProtocol {

    /**
     * Receives every result and is dereferenced without a null check, so setCallback must run
     * before any platform or local callback fires.
     */
    private FYCombine.FYCombineContainerCallback mCallback;
    /**
     * Both config singletons are captured once, when the container is constructed.
     */
    private FYCoreConfigManager mCoreConfig = FYCoreConfigManager.getInstance();
    private FYCombineConfigManager mCombineConfig = FYCombineConfigManager.getInstance();

    /**
     * Written by doPay and read by payCallback. A second doPay before the first payment reports
     * back overwrites both ids, so the earlier callback would carry the newer ids.
     */
    private String mOderId;         // SDK 的订单号
    private String mGameOderId;     // 游戏的订单号
    /*******************
        通用的方法
     *************************/
    @Override
    public void setDev(boolean dev) {

    }

    @Override
    public void setDevURLMap(Map map) {

    }

    @Override
    public void doSetting(boolean is_landscape) {

    }

    @Override
    public void doApplicationOnCreate() {

    }

    @Override
    public void doApplicationAttachBaseContext(Context base) {

    }

    @Override
    public void setCallback(FYCombine.FYCombineContainerCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void doCollectInfo(Map info_map) {

    }

    @Override
    public String getLoginSpecialParams() {
        //渠道自定义参数，json
        JSONObject json = new JSONObject();
        try {
            // The channel-specific login parameters are a JSON object with the single entry
            // sandbox = "1", serialized by FYJSONUtils.
            json.put("sandbox", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FYJSONUtils.jsonObjectToJSON(json);
    }

    @Override
    public String getPaySpecialParams(FYCombinePayInfo pay_info) {
        // The sandbox adds no extra pay parameters and returns null rather than an empty string.
        return null;
    }

    @Override
    public void doInit(FYCombineInitInfo init_info) {
        // The init info is built from core config (orientation, channel id, app key, app id), plus
        // the combine SDK version.
        FYSPInitInfo sp_init_info = new FYSPInitInfo();
        sp_init_info.setOrientation(mCoreConfig.FY_GAME_ORIENTATION);
        // 先设置了 CombineSDK 的版本
        sp_init_info.setCombineSDKVersion(FYCombine.getInstance().version());
        sp_init_info.setChannelId(mCoreConfig.FY_GAME_CHANNELID);
        sp_init_info.setAppKey(mCoreConfig.FY_GAME_APPKEY);
        sp_init_info.setAppId(mCoreConfig.FY_GAME_APPID);
        // 兼容回调
        FYSandboxPlatform.getInstance().doInit(sp_init_info, new FYSPPlatformListener() {
            //初始化游戏
            @Override
            public void initCallback(FYSPInitCallbackInfo info) {
                // Init is always reported as status 0; the platform's callback info is not
                // inspected.
                FYCombineResponse response = new FYCombineResponse();
                response.setStatus(0);
                response.setMessage("[sandbox]初始化成功");
                mCallback.initCallback(response);
            }

            // 登录
            @Override
            public void loginCallback(FYSPLoginCallbackInfo info) {
                FYCombineResponse response = new FYCombineResponse();
                // Platform status 0 means success: user id and token are copied as strings, the
                // age comes from the platform, and the birthday is left empty at login.
                if (info.getStatus() == 0) {
                    response.setStatus(0);
                    response.setDataValue("user_id", String.valueOf(info.getUserId()));
                    response.setDataValue("token", String.valueOf(info.getToken()));
                    // 实名信息
                    response.setDataValue("identity_birthday", "");
                    response.setDataValue("identity_age", info.getAge());
                    response.setMessage("sandbox登录成功");
                    mCallback.loginCallback(response);
                } else if (info.getStatus() == 310202) {
                    response.setMessage("[sandbox]登录取消");
                    response.setStatus(FYCombineResponse.LOGIN_CANCEL);
                    mCallback.loginCallback(response);
                } else {
                    response.setMessage("[sandbox]登录失败,message:" + info.getMessage());
                    response.setStatus(FYCombineResponse.LOGIN_FAILURE);
                    mCallback.loginCallback(response);
                }
            }

            @Override
            public void logoutCallback(FYSPLogoutCallbackInfo info) {
                FYCombineResponse response = new FYCombineResponse();
                // Logout is always reported as success, whatever the info says.
                response.setStatus(0);
                response.setMessage("[sandbox]登出成功");
                mCallback.logoutCallback(response);
            }

            @Override
            public void realnameCallback(FYSPRealnameCallbackInfo info) {
                FYCombineResponse response = new FYCombineResponse();
                // Success passes the birthday through clearNull and sets no message. Since
                // FYCombineResponse has no text for status 0, the parent's message is returned.
                if (info.getStatus() == 0) {
                    response.setDataValue("identity_birthday", FYStringUtils.clearNull(info.getBirthday()));
                    response.setDataValue("identity_age", info.getAge());
                    response.setStatus(0);
                    mCallback.realNameCallback(response);
                } else if (info.getStatus() == 310403) {
                    response.setDataValue("play_time", "");
                    response.setDataValue("count_down", "");
                    response.setDataValue("total_time", String.valueOf(info.getTotalTime()));
                    response.setDataValue("remain_time", String.valueOf(info.getRemainTime()));
                    response.setStatus(FYCombineResponse.NO_REAL_NAME);
                    response.setMessage("sandbox未实名");
                    mCallback.realNameCallback(response);
                } else if (info.getStatus() == 310402) {
                    response.setStatus(FYCombineResponse.REAL_NAME_CANCEL);
                    response.setMessage("[sandbox]实名取消");
                    mCallback.realNameCallback(response);
                } else {
                    response.setMessage("[sandbox]" + info.getMessage());
                    response.setStatus(-1);
                    mCallback.realNameCallback(response);
                }
            }

            @Override
            public void payCallback(FYSPPayCallbackInfo info) {
                FYCombineResponse response = new FYCombineResponse();
                // The ids come from the fields doPay stored. cp_order_id and game_order_id both
                // carry the same game order id.
                response.setDataValue("order_id", mOderId);
                response.setDataValue("cp_order_id", mGameOderId);
                response.setDataValue("game_order_id", mGameOderId);

                if (info.getStatus() == 0) {
                    response.setStatus(0);
                    response.setMessage("[sandbox]支付成功");
                } else if (310405 == info.getStatus()) {
                    response.setMessage("[sandbox]支付取消");
                    response.setStatus(FYCombineResponse.PAY_CANCEL);
                } else {
                    response.setMessage("[sandbox]" + info.getMessage());
                    response.setStatus(-1);
                }
                mCallback.payCallback(response);
            }

            @Override
            public void bindCallBack(FYSPBindCallbackInfo info) {
                FYCombineResponse response = new FYCombineResponse();
                // Bind results carry no message, so a failure's text falls back to
                // FYCombineResponse's default for BIND_FAILURE. Every non-zero status maps to
                // BIND_FAILURE and none to BIND_CANCEL.
                if (info.getStatus() == 0) {
                    response.setStatus(0);
                    mCallback.bindCallback(response);
                } else {
                    response.setStatus(FYCombineResponse.BIND_FAILURE);
                    mCallback.bindCallback(response);
                }
            }
        });
    }

    @Override
    public void doLogin() {
        // Only starts the flow; its result arrives later through loginCallback in the listener
        // registered by doInit.
        FYSandboxPlatform.getInstance().login();
    }

    @Override
    public void doLogout() {
        FYSandboxPlatform.getInstance().logout();
    }

    @Override
    public void doSwitchAccount() {
        FYSandboxPlatform.getInstance().switchAccount();
    }

    @Override
    public void doPause() {

    }

    @Override
    public void doPay(FYCombinePayInfo pay_info, final FYCombineResponse pay_response) {
        FYLog.d("orderId");
        // pay_response carries the SDK order created before this call; order_id and notify_url are
        // read by key and cast to String.
        String orderId = (String) pay_response.getDataValue("order_id");
        String notifyUrl = (String) pay_response.getDataValue("notify_url");

        // The ids are saved before the real-name check, so both the immediate failure below and a
        // later payCallback report the same ids.
        mOderId = orderId;
        mGameOderId = pay_info.getGameOrderId();
        // 判断是否已经实名认证，如果已经实名认证，直接支付
        // 如果没有实名认证，返回支付失败并拉起实名认证
        if (!FYSandboxPlatform.getInstance().isRealName()) {
            // 未实名的时候，需要返回到游戏
            FYCombineResponse response = new FYCombineResponse();
            // Without real-name verification no payment starts. The game gets PAY_FAILURE at once,
            // and because no message is set, FYCombineResponse supplies its default text. Then the
            // real-name flow is launched, and its result arrives through realnameCallback.
            response.setDataValue("order_id", mOderId);
            response.setStatus(FYCombineResponse.PAY_FAILURE);
            response.setDataValue("cp_order_id", mGameOderId);
            response.setDataValue("game_order_id", mGameOderId);
            mCallback.payCallback(response);
            FYSandboxPlatform.getInstance().realName();
        } else {
            JSONObject javaDevCallbackData = (JSONObject) pay_response.getDataValue("data");
            final FYSPPayInfo payInfo = new FYSPPayInfo();
            // The platform pay info takes the SDK order id and notify URL plus the amount, product
            // id and product name from the game's pay info; the outcome returns through
            // payCallback.
            payInfo.setOrderId(orderId);
            payInfo.setNotifyUrl(notifyUrl);
            payInfo.setPayAmount(pay_info.getPayAmount());
            payInfo.setProductId(pay_info.getGoodsId());
            payInfo.setProductName(pay_info.getGoodsName());

            FYSandboxPlatform.getInstance().pay(payInfo);
        }
    }

    @Override
    public void doUserCenter(final FYCombineUserCenterInfo user_center_info) {
        // The user center data is one shared instance from getInstence, so these five fields
        // overwrite the values from any earlier call before it is handed to the platform.
        FYSPUsercenterData fysapi =FYSPUsercenterData.getInstence();
        fysapi.setVipLevel(user_center_info.getVipLevel());
        fysapi.setServerId(user_center_info.getServerId());
        fysapi.setPlayerLevel(user_center_info.getPlayerLevel());
        fysapi.setPlayerName(user_center_info.getPlayerName());
        fysapi.setPlayerId(user_center_info.getPlayerId());
        FYSandboxPlatform.getInstance().userCenter(fysapi);
    }

    @Override
    public void doExitGame() {
        // Exit is answered straight away with status -1, without calling the platform.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(-1);
        mCallback.exitGameCallback(response);
    }

    @Override
    public void onStart() {
        // onStart and onStop are the only lifecycle hooks forwarded to the platform.
        FYSandboxPlatform.getInstance().onStart();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {
        FYSandboxPlatform.getInstance().onStop();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public FYCombineResponse handleLoginResponse(FYCombineResponse login_response) {
        // Returns null; no login response rewriting is done for the sandbox.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void checkLoginCallback(FYCombineResponse login_response) {

    }

    @Override
    public void queryLocalProducts(List<String> p_ids) {
        FYCombineResponse query_local_products_response = new FYCombineResponse();
        // A null or empty id list reports status -1 with no product data.
        if (p_ids == null || p_ids.size() == 0) {
            query_local_products_response.setStatus(-1);
            mCallback.queryLocalProductsCallback(query_local_products_response);
        } else {
            List<Map<String, String>> local_product_infos = new ArrayList<>();
            // Each id gets a made-up entry whose price follows its position. For example, ids
            // ["a", "b"] give "a" with title "Sandbox product0", price "1" and "$1", and "b" with
            // title "Sandbox product1", price "2" and "$2", all in USD.
            for (int i = 0; i < p_ids.size(); i++) {
                String pId = p_ids.get(i);
                Map<String, String> map = new HashMap<>();
                map.put("product_id", FYStringUtils.clearNull(pId));
                map.put("title", "Sandbox product" + i);
                map.put("desc", "This is use to test for sandbox");
                map.put("price", String.valueOf(i + 1));
                map.put("format_price", "$" + String.valueOf(i + 1));
                map.put("currency_code", "USD");
                // Entries keep the input order, and duplicate ids produce duplicate entries.
                local_product_infos.add(map);
            }
            query_local_products_response.setStatus(0);
            query_local_products_response.setDataValue("local_product_infos", local_product_infos);
            mCallback.queryLocalProductsCallback(query_local_products_response);
        }
    }
}
