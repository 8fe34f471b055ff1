/*
 * Adapts the mediation container protocol to FYVAReward so that only rewarded ads do real work.
 * Banner and interstitial methods do nothing and report "0" for loaded. doInit creates the reward
 * object and reports its status through mCallback. loadReward then looks up the placement in
 * FYAMServerConfigManager's map, points the reward object at that entry's "ap_id" and loads it.
 * The reward callbacks turn each ad event into a status response tagged with a placement id. Calls
 * must come in the order setCallback, doInit, then loadReward, and the server config must already
 * hold the placement.
 */
package com.brivania.admediation.third;

import android.content.Context;
import android.content.Intent;

import com.brivania.admediation.FYADMediation;
import com.brivania.admediation.bean.FYAMInfo;
import com.brivania.admediation.bean.FYAMInitInfo;
import com.brivania.admediation.bean.FYAMLoadBannerInfo;
import com.brivania.admediation.bean.FYAMResponse;
import com.brivania.admediation.manager.FYAMServerConfigManager;
import com.brivania.advirtual.FYVAReward;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYADMediationContainer implements FYADMediation.FYADMediationContainerProtocol {

    /**
     * Every response goes through this, so it must be set before doInit or any load or show call.
     */
    private FYADMediation.FYADMediationContainerCallback mCallback;
    @Override
    public void setCallback(FYADMediation.FYADMediationContainerCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void setDev(boolean dev) {

    }

    @Override
    public void setDevURLMap(Map urlMap) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void doApplicationAttachBaseContext(Context base) {

    }

    @Override
    public void doApplicationOnCreate() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void doInit(FYAMInitInfo data) {
        // loadReward uses reward directly, so doInit must run before loadReward.
        reward = new FYVAReward();
        FYAMResponse response = new FYAMResponse();
        response.setStatus(210101);
        mCallback.fyamInitCallback(response);
    }

    /**
     * A single instance serves all placements. Each loadReward calls doInit on it again with that
     * placement's ap_id and callback.
     */
    private FYVAReward reward;
    @Override
    public void loadBanner(FYAMLoadBannerInfo data) {
    }

    @Override
    public void loadInterstitial(FYAMInfo data) {
    }

    /**
     * Set by showReward. The rewarded, closed, showed and clicked callbacks report this id rather
     * than the id given to the load.
     */
    private String placementId;
    /**
     * Maps a placement id to "1" while an ad for it is loaded. Read by isRewardLoad.
     */
    private Map reWard = new HashMap<>();
    @Override
    public void loadReward(final FYAMInfo initInfo) {
        // Finds the config entry that FYAMServerConfigManager stored under the same id as its
        // gp_id.
        JSONObject object = (JSONObject) FYAMServerConfigManager.getInstance().getMap().get(initInfo.getPlacementId());
        if (object==null){
            FYAMResponse response = new FYAMResponse();
            response.setDataValue("placement_id", initInfo.getPlacementId());
            // The placement is not in the server config, so nothing is loaded.
            response.setStatus(210305);
            mCallback.fyamRewardCallback(response);
            return;
        }
        // optString gives "" when the entry has no "ap_id".
        String ap_id = object.optString("ap_id");
        reward.doInit(ap_id, new FYVAReward.FYVARewardCallback() {
            @Override
            public void onRewarded() {
                FYAMResponse response = new FYAMResponse();
                response.setDataValue("placement_id", placementId);
                response.setStatus(210201);
                mCallback.fyamRewardCallback(response);
            }

            @Override
            public void onClosed() {
                FYAMResponse response = new FYAMResponse();
                response.setDataValue("placement_id", placementId);
                response.setStatus(210203);
                mCallback.fyamRewardCallback(response);
            }

            @Override
            public void onShowed() {
                // A shown ad is used up: isRewardLoad answers "0" until the next load.
                reWard.remove(initInfo.getPlacementId());
                FYAMResponse response = new FYAMResponse();
                response.setDataValue("placement_id", placementId);
                response.setStatus(210205);
                mCallback.fyamRewardCallback(response);
            }

            @Override
            public void onClicked() {
                FYAMResponse response = new FYAMResponse();
                response.setDataValue("placement_id", placementId);
                response.setStatus(210303);
                mCallback.fyamRewardCallback(response);
            }

            @Override
            public void onFailed() {
                FYAMResponse response = new FYAMResponse();
                // If showReward has not run yet, the failure is reported for the placement that
                // was being loaded.
                if (FYStringUtils.isEmpty(placementId)){
                    placementId = initInfo.getPlacementId();
                }
                response.setDataValue("placement_id", placementId);
                response.setStatus(210202);
                mCallback.fyamRewardCallback(response);
            }

            @Override
            public void onLoaded() {
                // Marks this placement as loaded for isRewardLoad, until it is shown.
                reWard.put(initInfo.getPlacementId(),"1");
                FYAMResponse response = new FYAMResponse();
                // Reports the load's own placement id, because showReward may not have set
                // placementId yet.
                response.setDataValue("placement_id", initInfo.getPlacementId());
                response.setStatus(210207);
                mCallback.fyamRewardCallback(response);
            }
        });
        // Load is called only after doInit has registered this placement's callback.
        reward.load();
    }

    @Override
    public void showBanner(FYAMInfo data) {

    }

    @Override
    public void showInterstitial(FYAMInfo data) {

    }

    @Override
    public void showReward(FYAMInfo data) {
        // Recorded before the null check, so both the failure response and the later reward
        // callbacks carry this id.
        placementId =data.getPlacementId();
        if(reward==null){
            FYAMResponse response = new FYAMResponse();
            response.setDataValue("placement_id", placementId);
            response.setMessage("reward 为 null");
            response.setStatus(210202);
            mCallback.fyamRewardCallback(response);
            return;
        }
        reward.show();
    }

    @Override
    public String isBannerLoad(FYAMInfo data) {
        return "0";
    }

    @Override
    public String isInterstitialLoad(FYAMInfo data) {
        return "0";
    }

    @Override
    public String isRewardLoad(FYAMInfo data) {
        // String.valueOf turns a missing entry into "null", so an unknown or already shown
        // placement returns "0".
        String tmp = String.valueOf(reWard.get(data.getPlacementId()));
        if (!"1".equals(tmp)){
            tmp = "0";
        }
        return tmp;
    }
}
