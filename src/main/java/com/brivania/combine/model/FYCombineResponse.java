/*
 * Extends the shared response type with combine status codes and supplies a default Chinese
 * message for each code when none was set. The codes are grouped by thousands: network 8001,
 * parameters 9001, login 10001 and 10002, login state and payment 11001 to 11005, init 12001, real
 * name 13001 and 13002, and binding 14001 and 14002.
 */
package com.brivania.combine.model;

import com.brivania.core.model.FYResponse;
import com.brivania.core.utils.FYStringUtils;

/**
 * 通用回调对象
 */
public class FYCombineResponse extends FYResponse {

    // 网络异常
    public static final int NET_ERROR = 8001;
    // 参数异常
    public static final int PARAM_ERROR = 9001;
    // 初始化失败
    public static final int INIT_FAILURE = 12001;
    // 登录失败
    public static final int LOGIN_FAILURE = 10001;
    // 登录取消
    public static final int LOGIN_CANCEL = 10002;

    // 未登陆异常
    public static final int NO_LOGIN = 11001;
    // 创建支付订单 失败
    public static final int CREATE_ORDER_FAILURE = 11002;
    // 支付取消
    public static final int PAY_CANCEL = 11003;
    // 支付失败
    public static final int PAY_FAILURE = 11004;
    // 支付未知
    public static final int PAY_UNKNOWN = 11005;

    // 未实名
    public static final int NO_REAL_NAME = 13001;
    // 实名取消
    public static final int REAL_NAME_CANCEL = 13002;
    // 绑定取消
    public static final int BIND_CANCEL = 14002;
    // 绑定失败
    public static final int BIND_FAILURE = 14001;

    @Override
    public String getMessage() {
        // An explicit message always wins; the code table is consulted only when the parent's
        // message is empty according to FYStringUtils.isEmpty. For example, status 11003 with no
        // message returns "支付取消", but with "[sandbox]支付取消" set, that text is returned instead.
        if (FYStringUtils.isEmpty(super.getMessage())) {
            int status = getStatus();
            if (status == NET_ERROR) {
                return "网络异常";
            } else if (status == PARAM_ERROR) {
                return "参数异常";
            } else if (status == INIT_FAILURE) {
                return "初始化失败";
            } else if (status == LOGIN_FAILURE) {
                return "登录失败";
            } else if (status == LOGIN_CANCEL) {
                return "登录取消";
            } else if (status == NO_LOGIN) {
                return "未登录";
            } else if (status == CREATE_ORDER_FAILURE) {
                return "创建订单失败";
            } else if (status == PAY_CANCEL) {
                return "支付取消";
            } else if (status == PAY_FAILURE) {
                return "支付失败";
            } else if (status == PAY_UNKNOWN) {
                return "支付状态未知";
            } else if (status == NO_REAL_NAME) {
                return "未实名游客时间";
            } else if (status == REAL_NAME_CANCEL) {
                return "实名认证取消";
            } else if (status == BIND_FAILURE) {
                return "绑定失败";
            } else if (status == BIND_CANCEL) {
                return "绑定取消";
            }
        }

        // Reached when a message was set, and also for codes outside the table, such as success
        // status 0; in that case the parent's empty value comes back unchanged.
        return super.getMessage();
    }
}
