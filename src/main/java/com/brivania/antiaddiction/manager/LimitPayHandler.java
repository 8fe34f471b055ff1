/*
 * Handles the payment-limit side of anti-addiction. It sends a payment's open id and amount to the
 * backend, shows a health-tip dialog with a limit amount filled into its text, and passes the
 * continue or stop decision to the game's listener. request gives the reply, together with the
 * original payment info, to LimitPayResponseCallback. showLimitDialog, notifyLimitPayResult and
 * reportLimitPayRequest supply the dialog, the listener callback and the request trace. Each
 * listener callback is mirrored into the debugger log and a trace report.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.dialog.FYANAntiPayDialog;
import com.brivania.antiaddiction.dialog.FYANAntiTimeDialog;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LimitPayHandler {
    public AntiAddictionController controller;
    public static LimitPayHandler instance;
    
    public static LimitPayHandler getInstance() {
        // The first call creates the handler, and later calls return that same object. Because the
        // constructor is public, other instances can still be made, each bound to the same
        // controller.
        if (instance == null) {
            instance = new LimitPayHandler();
        }
        return instance;
    }

    /**
     * Asks the backend for this month's payments; LimitPayResponseCallback checks the pay sections.
     */
    public void request(FYANLimitPayInfo payInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", payInfo.getOpenId());
        params.put("amount", payInfo.getAmount());
        FYANServerConfigManager config = FYANServerConfigManager.getInstance();
        // The request goes to the "/anti/limitPay" path with signed parameters. The callback
        // receives both this handler and payInfo, so the reply can be matched to its payment.
        new FYVolley(1).request(config.getUrl("/anti/limitPay"), config.signedParams(params), new LimitPayResponseCallback(this, payInfo));
    }

    public LimitPayHandler() {
        super();
        this.controller = AntiAddictionController.getInstance();
    }
    
    final void showLimitDialog(int amount, String msg, boolean token) {
        //显示支付限额对话框
        //Show Payment Limit Dialog
        final int anti_money = (int)(amount / 100);
        FYLog.d(msg);
        // The token flag chooses which of the two placeholders is replaced. The other placeholder,
        // if present, stays in the text unchanged.
        String targetChar = token ? "{单笔限额}" : "{月付限额}";
        msg = msg.replace(targetChar, String.valueOf(anti_money));
        
        FYANAntiPayDialog dialog = new FYANAntiPayDialog();
        dialog.title = "健康提示";
        dialog.listener = new LimitPayDialogListener();
        dialog.content = msg;
        if (!dialog.isAdded()) {
            // This needs a top activity to be available, because the fragment manager is read from
            // it.
            dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }
    
    public static void notifyLimitPayResult(FYANLimitPayInfo payInfo, int status) {
        //通知限制支付结果
        //Notice limit payment result
        FYANResponse response = new FYANResponse();
        response.setDataValue("player_id", payInfo.getPlayerId());
        response.setDataValue("server_id", payInfo.getServerId());
        response.setDataValue("open_id", payInfo.getOpenId());
        response.setDataValue("amount", payInfo.getAmount());
        response.setDataValue("extra", payInfo.getExtra());
        
        // Only statuses 0 and -1 set a message, so any other status leaves the message unset.
        response.setStatus(status);
        if (status == 0) {
            response.setMessage("继续支付");//continue pay
        }
        else if (status == -1) {
            response.setMessage("结束支付");//end pay
        }
        
        // With no listener registered, nothing is delivered, logged or traced.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanLimitPayCallback(response);
            String method = "FYANLimitPayCallback";
            String params = response.toJSON();
            String url = "";
            String message = response.getMessage();
            
            //调试信息记录
            //Debugging Information Record
            FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
            logInfo.setModule("antiaddiction");
            logInfo.setMethod(method);
            logInfo.setMessage(url);
            logInfo.setStatus(message);
            logInfo.setParams(params);
            logInfo.setTime(FYTimeUtils.getDate());
            FYDebugger.getInstance().log(logInfo);
            
            FYLog.d(new StringBuilder().append("SDK:").append("FYAntiAddiction").append(">>antiaddiction >>method:").append(method).append(">>message:").append(url).toString());
            
            //调试信息返回结果
            //Debugging message returns results
            FYDebuggerInfo info = new FYDebuggerInfo();
            info.setSdk("combine");
            info.setModule("antiaddiction");
            info.setMethod(method);
            info.setParams(params);
            info.setUrl(url);
            info.setMessage("");
            info.setStatus("success");
            info.setStatusText(message);
            FYDebugger.getInstance().send(info);
            
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setLevel("1");
            traceInfo.setId("11007");
            traceInfo.setDesc("limit_pay_callback");
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setProject("anti");
            
            // The trace extra is JSON with code "0" for status 0 and code "1" for any other
            // status, and the payment's params string goes in as the message.
            if (response.getStatus() == 0) {
                Map<String, String> map = new HashMap<>();
                map.put("code", "0");
                map.put("message", FYStringUtils.clearNull(payInfo.getParams()));
                JSONObject json = new JSONObject(map);
                traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(json));
            }
            
            else {
                Map<String, String> map = new HashMap<>();
                map.put("code", "1");
                map.put("message", FYStringUtils.clearNull(payInfo.getParams()));
                JSONObject json = new JSONObject(map);
                traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(json));
            }
            
            FYLogTrace.getInstance().report(traceInfo);
        }
    }
    
    //上报限制支付请求结果
    //Report the limit payment request result
    static void reportLimitPayRequest(boolean success, String response) {
        FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
        fyLogTraceInfo.setId("11012");
        fyLogTraceInfo.setDesc("req_limit_pay");
        fyLogTraceInfo.setProjectVersion("3.3.39");
        fyLogTraceInfo.setProject("anti");
        fyLogTraceInfo.setLevel("1");
        // Success writes a plain "code:0,extra:..." string, while failure writes a JSON object
        // with code "1". Readers of this trace must handle both formats.
        if (success) {
            fyLogTraceInfo.setExtra(new StringBuilder().append("code:0").append(",extra:").append(FYStringUtils.clearNull(response)).toString());
        }
        else {
            Map<String, String> map = new HashMap<>();
            map.put("code", "1");
            map.put("message", FYStringUtils.clearNull(response));
            JSONObject json = new JSONObject(map);
            fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(json));
        }
        FYLogTrace.getInstance().report(fyLogTraceInfo);
    }
}
