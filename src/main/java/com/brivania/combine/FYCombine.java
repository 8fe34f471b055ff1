/*
 * Connects the game to a channel container loaded by reflection from a fixed class name. Game
 * calls arrive through bridgeCallFunc as a function name plus JSON and go to the container. The
 * container's results come back through one shared callback that relays each as an event name and
 * response JSON to the game's bridge callback. bridgeDoInit must run first to set that callback,
 * or events are dropped. Payments first create an order on the combine backend, then hand the pay
 * info and the order to the container.
 */
package com.brivania.combine;

import android.content.Context;
import android.content.Intent;

import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The combine SDK: loads the channel container by name and hands it the game's calls; the
 * container's answers reach the game through the bridge callback as (event, response JSON).
 */
public class FYCombine {

    public static final String NAME = "FYCombine";
    public static final String VERSION = "3.3.39";

    private static FYCombine instance;
    /**
     * Null when the container class is missing or fails to load; each entry point then does
     * nothing.
     */
    private FYCombineContainerProtocol mContainer;
    /**
     * Set by bridgeDoInit; until then send drops container events.
     */
    private FYCombineBridgeCallback mBridgeCallback;
    /**
     * Used here only by doPay to create orders.
     */
    private final FYVolley volley = new FYVolley(1);

    /**
     * Maps each container result to a fixed event name; doPay also uses it to report order
     * failures as pay events.
     */
    private final FYCombineContainerCallback mContainerCallback = new FYCombineContainerCallback() {
        @Override
        public void initCallback(FYCombineResponse response) {
            send("FYCombineInitCallback", response);
        }

        @Override
        public void loginCallback(FYCombineResponse response) {
            send("FYCombineLoginCallback", response);
        }

        @Override
        public void logoutCallback(FYCombineResponse response) {
            send("FYCombineLogoutCallback", response);
        }

        @Override
        public void realNameCallback(FYCombineResponse response) {
            send("FYCombineRealNameCallback", response);
        }

        @Override
        public void payCallback(FYCombineResponse response) {
            send("FYCombinePayCallback", response);
        }

        @Override
        public void bindCallback(FYCombineResponse response) {
            send("FYCombineBindCallback", response);
        }

        @Override
        public void exitGameCallback(FYCombineResponse response) {
            send("FYCombineExitGameCallback", response);
        }

        @Override
        public void queryLocalProductsCallback(FYCombineResponse response) {
            send("FYCombineQueryLocalProductsCallback", response);
        }
    };

    private FYCombine() {
        try {
            // Needs the class on the classpath with an accessible no-arg constructor; any failure,
            // including a wrong type, is caught and only logged, leaving mContainer null.
            mContainer = (FYCombineContainerProtocol) Class.forName("com.brivania.combine.third.FYCombineContainer").newInstance();
            mContainer.setCallback(mContainerCallback);
        } catch (Exception e) {
            FYLog.e("FYCombineContainer not found");
        }
    }

    public static FYCombine getInstance() {
        if (instance == null) {
            instance = new FYCombine();
        }
        return instance;
    }

    public String version() {
        return VERSION;
    }

    /**
     * Events are dropped, not queued, when no bridge callback is set.
     */
    private void send(String event, FYCombineResponse response) {
        if (mBridgeCallback != null) {
            mBridgeCallback.callback(event, response.toJSON());
        }
    }

    /**
     * infoJson is not read; the container gets a new FYCombineInitInfo. Answers empty whether it
     * proceeds or gives up.
     */
    public String bridgeDoInit(String infoJson, FYCombineBridgeCallback bridgeCallback) {
        if (bridgeCallback == null || mContainer == null) {
            FYLog.d("FYCombine bridgeDoInit: no callback or container");
            return "";
        }
        // Set before doInit so an init result reported during doInit still reaches the game.
        mBridgeCallback = bridgeCallback;
        mContainer.doInit(new FYCombineInitInfo());
        return "";
    }

    /**
     * funcName is the container operation; data is its JSON. Only getLoginSpecialParams and
     * handleLoginResponse answer with text.
     */
    public String bridgeCallFunc(String funcName, String infoJson) {
        // Without a container every function answers empty, including the two that normally return
        // text.
        if (FYStringUtils.isEmpty(funcName) || mContainer == null) {
            return "";
        }
        // Bad or missing JSON becomes an empty object, so functions without data, such as doLogin,
        // still run.
        JSONObject json = FYJSONUtils.jsonToJSONObject(infoJson);
        if (json == null) {
            json = new JSONObject();
        }
        switch (funcName) {
            case "doLogin":
                mContainer.doLogin();
                break;
            case "doLogout":
                mContainer.doLogout();
                break;
            case "doSwitchAccount":
                mContainer.doSwitchAccount();
                break;
            case "doPay":
                doPay(new FYCombinePayInfo(json));
                break;
            case "doUserCenter":
                mContainer.doUserCenter(new FYCombineUserCenterInfo(json));
                break;
            case "doExitGame":
                mContainer.doExitGame();
                break;
            case "queryLocalProducts":
                List<String> ids = new ArrayList<>();
                JSONArray array = json.optJSONArray("product_ids");
                // A missing product_ids array sends an empty list; each entry is read as a string,
                // so numbers become their text.
                for (int i = 0; array != null && i < array.length(); i++) {
                    ids.add(array.optString(i));
                }
                mContainer.queryLocalProducts(ids);
                break;
            case "getLoginSpecialParams":
                // One of only two functions that answer directly; the rest answer through
                // callbacks.
                return FYStringUtils.clearNull(mContainer.getLoginSpecialParams());
            case "handleLoginResponse":
                // Only status is copied from the game's JSON into a fresh response; the
                // container's answer goes back as JSON, or empty when null.
                FYCombineResponse login = new FYCombineResponse();
                login.setStatus(json.optInt("status"));
                FYCombineResponse handled = mContainer.handleLoginResponse(login);
                return handled == null ? "" : handled.toJSON();
            default:
                FYLog.d("FYCombine bridgeCallFunc: unknown " + funcName);
        }
        return "";
    }

    /**
     * Asks the backend for an order (order_id, notify_url) for the game's order, then the
     * container pays it. A failed order is reported as CREATE_ORDER_FAILURE.
     */
    public void doPay(final FYCombinePayInfo payInfo) {
        // Order request params: app id, channel id, the game's order id, goods id and amount, then
        // an md5 sign over all of them with the app key.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("game_order_id", payInfo.getGameOrderId());
        params.put("goods_id", payInfo.getGoodsId());
        params.put("pay_amount", payInfo.getPayAmount());
        params.put("sign_type", "md5");
        // The sign is computed after every other key is in, so it covers sign_type but not itself.
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        volley.request(orderUrl(), params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String body, Map headers) {
                // A failed request and an unparseable body end the same way: data stays null.
                JSONObject answer = success ? FYJSONUtils.jsonToJSONObject(body) : null;
                JSONObject data = answer == null ? null : answer.optJSONObject("data");
                // Needs both a data object and status 0, and a missing status reads as -1, which
                // fails. On failure the game gets a pay event with CREATE_ORDER_FAILURE and its
                // game order id, and the container is not asked to pay.
                if (data == null || answer.optInt("status", -1) != 0) {
                    FYCombineResponse failure = new FYCombineResponse();
                    failure.setStatus(FYCombineResponse.CREATE_ORDER_FAILURE);
                    failure.setDataValue("game_order_id", payInfo.getGameOrderId());
                    mContainerCallback.payCallback(failure);
                    return;
                }
                // No status is set, so the container sees the response's default status together
                // with order_id, notify_url and the whole data object.
                FYCombineResponse order = new FYCombineResponse();
                order.setDataValue("order_id", data.optString("order_id"));
                order.setDataValue("notify_url", data.optString("notify_url"));
                order.setDataValue("data", data);
                mContainer.doPay(payInfo, order);
            }
        });
    }

    /**
     * In "dev" the dev URL map's FY_COMBINE_URL, else the environment's order address.
     */
    private static String orderUrl() {
        return FYCUrlService.getInstance().getUrl("FY_COMBINE_URL", "http://dev-gate.combine.example/order/create",
                "https://sit-gate.combine.example/order/create", "https://gate.combine.example/order/create");
    }

    /**
     * Each lifecycle method does nothing when the container failed to load.
     */
    public void onCreate() {
        if (mContainer != null) mContainer.onCreate();
    }

    public void onStart() {
        if (mContainer != null) mContainer.onStart();
    }

    public void onRestart() {
        if (mContainer != null) mContainer.onRestart();
    }

    public void onResumed() {
        if (mContainer != null) mContainer.onResumed();
    }

    public void onPaused() {
        if (mContainer != null) mContainer.onPaused();
    }

    public void onStop() {
        if (mContainer != null) mContainer.onStop();
    }

    public void onDestroy() {
        if (mContainer != null) mContainer.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (mContainer != null) mContainer.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mContainer != null) mContainer.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mContainer != null) mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The game side, which receives (event name, response JSON).
     */
    public interface FYCombineBridgeCallback {
        void callback(String method, String data);
    }

    /**
     * Implemented by FYCombine; the container calls these to report results.
     */
    public interface FYCombineContainerCallback {
        void initCallback(FYCombineResponse response);

        void loginCallback(FYCombineResponse response);

        void logoutCallback(FYCombineResponse response);

        void realNameCallback(FYCombineResponse response);

        void payCallback(FYCombineResponse response);

        void bindCallback(FYCombineResponse response);

        void exitGameCallback(FYCombineResponse response);

        void queryLocalProductsCallback(FYCombineResponse response);
    }

    /**
     * What the loaded container class must implement; FYCombine itself calls only part of it, for
     * example never setDev or doCollectInfo.
     */
    public interface FYCombineContainerProtocol {
        void setDev(boolean dev);

        void setDevURLMap(Map map);

        void doSetting(boolean isLandscape);

        void doApplicationOnCreate();

        void doApplicationAttachBaseContext(Context base);

        void setCallback(FYCombineContainerCallback callback);

        void doCollectInfo(Map infoMap);

        String getLoginSpecialParams();

        String getPaySpecialParams(FYCombinePayInfo payInfo);

        void doInit(FYCombineInitInfo initInfo);

        void doLogin();

        void doLogout();

        void doSwitchAccount();

        void doPause();

        void doPay(FYCombinePayInfo payInfo, FYCombineResponse payResponse);

        void doUserCenter(FYCombineUserCenterInfo userCenterInfo);

        void doExitGame();

        void onStart();

        void onRestart();

        void onStop();

        void onResumed();

        void onPaused();

        void onDestroy();

        void onCreate();

        void onNewIntent(Intent intent);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        FYCombineResponse handleLoginResponse(FYCombineResponse loginResponse);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void checkLoginCallback(FYCombineResponse loginResponse);

        void queryLocalProducts(List<String> productIds);
    }
}
