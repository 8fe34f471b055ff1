/*
 * Handles the backend's answer for one payment check. It walks the config's pay sections, and in
 * each one whose age range holds the user's age it compares the amount with the per-payment and
 * monthly limits. The first limit hit shows a notice or the handler's limit dialog and stops the
 * walk. It ends by telling the handler -1 when limited or 0 to let the payment go on, which
 * includes failed requests.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LimitPayResponseCallback implements FYVolley.FYVolleyResponse {
    final LimitPayHandler handler;
    final FYANLimitPayInfo payInfo;
    
    public LimitPayResponseCallback(LimitPayHandler handler, FYANLimitPayInfo payInfo) {
        this.handler = handler;
        this.payInfo = payInfo;
    }
    
    @Override
    public final void onResponse(boolean success, String response, Map params) {
        // Set only when a limit was hit; it alone picks between -1 and 0 at the end.
        boolean hasPay = false;
        if (success) {
            if (!FYStringUtils.isEmpty(response)) {
                JSONObject responseJson = FYJSONUtils.jsonToJSONObject(response);
                if (responseJson != null) {
                    JSONObject data = null;
                    // A missing status reads as 0 through optInt, so it counts as success.
                    String status = String.valueOf(responseJson.optInt("status"));
                    //请求成功
                    //Request succeeded
                    if ("0".equals(status)) {
                        data = responseJson.optJSONObject("data");
                        // A missing month_pay_amount counts as 0.
                        int month_pay_amount = data.optInt("month_pay_amount");
                        // Integer.valueOf throws on an empty or non-numeric amount, so the amount
                        // must be a whole-number string such as "600".
                        int amount = Integer.valueOf(this.payInfo.getAmount());
                        int age = this.handler.controller.user.getAge();
                        JSONArray paySections = FYANServerConfigManager.getInstance().getPaySection();
                        int j = 0;
                        while (true) {
                            JSONObject section;
                            if (j < paySections.length()) {
                                section = paySections.optJSONObject(j);
                                // A section's age range is its first and last entries, and an age
                                // matches when start <= age < end; for example, [8, 16] holds ages
                                // 8 to 15 but not 16.
                                JSONArray lengths = section.optJSONArray("section");
                                int start = lengths.optInt(0);
                                int end = lengths.optInt(lengths.length() - 1);
                                if (age < start || age >= end) {
                                    //不在区间内
                                    //Not in the interval
                                    ++j;
                                } 
                                else {
                                    // 在区间内
                                    // within interval
                                    final int every_time = section.optInt("every_time");
                                    int every_month = section.optInt("every_month");
                                    String every_time_msg = section.optString("every_time_msg");
                                    String every_month_msg = section.optString("every_month_msg");
                                    String disabled_msg = section.optString("disabled_msg");
                                    // An every_time of 0 means the age group may not pay at all:
                                    // the disabled message is shown and the walk stops.
                                    if (every_time == 0) {
                                        FYANAntiPayDialog dialog = new FYANAntiPayDialog();
                                        dialog.title = "健康提示";
                                        dialog.listener = new LimitPayDialogListener();
                                        dialog.content = disabled_msg;
                                        // The dialog was just created, so isAdded is false here
                                        // and it goes onto the top activity's fragment manager.
                                        if (!dialog.isAdded()) {
                                            dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                                        }
                                        hasPay = true;
                                        break;
                                    } 
                                    //单笔支付额度 single pay amount
                                    else if (amount > every_time) {
                                        // Per-payment check: with every_time 5000 and amount 6000
                                        // the dialog gets 5000 and true, while the monthly check
                                        // below passes false.
                                        this.handler.showLimitDialog(every_time, every_time_msg, true);
                                        hasPay = true;
                                        break;
                                    } 
                                    //当月支付额度 month pay amount
                                    else if (amount + month_pay_amount > every_month) {
                                        // The monthly check includes this payment: with 30000
                                        // already paid, an amount of 6000 and every_month 32000,
                                        // 36000 > 32000 blocks it even though each part fits
                                        // alone.
                                        this.handler.showLimitDialog(every_month, every_month_msg, false);
                                        hasPay = true;
                                        break;
                                    }
                                    else {
                                        //正常--无需提示，继续检查下一个区间
                                        //normal - no need to prompt, check the next interval
                                        ++j;
                                    }
                                }
                            }
                            else {
                                // Reached when no section blocked; ranges may overlap, so a
                                // section that passes still lets later matching sections check the
                                // amount.
                                break;
                            }
                        }
                        // Reports the request as successful whatever the limit outcome, with the
                        // raw response text.
                        LimitPayHandler.reportLimitPayRequest(true, FYStringUtils.clearNull(response));
                    }
                    else {
                        LimitPayHandler.reportLimitPayRequest(false, FYStringUtils.clearNull(response));
                    }
                } 
                else {
                    // Unparseable JSON skips reporting and lets the payment continue.
                    LimitPayHandler.notifyLimitPayResult(this.payInfo, 0);
                    return;
                }
            }
        } 
        else {
            //失败--继续支付
            //fail - continue payment
            LimitPayHandler.reportLimitPayRequest(false, FYStringUtils.clearNull(response));
        }
        // A failed or non-zero-status request, or an empty successful body, leaves hasPay false,
        // so the payment continues.
        if (hasPay) {
            // 限额
            //Limited amount
            LimitPayHandler.notifyLimitPayResult(this.payInfo, -1);
            return;
        }
        //无限额--继续支付
        //Unlimited - Continue to pay
        LimitPayHandler.notifyLimitPayResult(this.payInfo, 0);
    }
}
