/*
 * Declares the platform's server requests. Each takes its inputs plus an FYVolley.FYVolleyResponse
 * for the reply, and none returns a value.
 */
package com.obdavex.sandbox.platform.api;

import com.brivania.core.volley.FYVolley;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;

public interface ISPAPI {
    void userConfig(FYVolley.FYVolleyResponse response);

    void userRegister(String phoneNum, String pwd, FYVolley.FYVolleyResponse response);

    void userLogin(String phoneNum, String pwd, FYVolley.FYVolleyResponse response);

    /**
     * Fast login sends no phone number or password, only the response callback.
     */
    void userFastLogin(FYVolley.FYVolleyResponse response);

    /**
     * Needs the token of a logged-in user.
     */
    void userDetail(String token, FYVolley.FYVolleyResponse response);

    void pay(FYSPUserPayInfo data, FYVolley.FYVolleyResponse response);

    void userSetCertificate(String realName, String identityNo, FYVolley.FYVolleyResponse response);

    /**
     * Bind and unbind come in matching pairs, each taking one account string for the kind named in
     * the method.
     */
    void bindPhone(String phone, FYVolley.FYVolleyResponse response);

    void bindQQ(String qq, FYVolley.FYVolleyResponse response);

    void bindWeChat(String wechat, FYVolley.FYVolleyResponse response);

    void bindGP(String gp, FYVolley.FYVolleyResponse response);

    void bindFaceBook(String fb, FYVolley.FYVolleyResponse response);

    void unBindPhone(String phone, FYVolley.FYVolleyResponse response);

    void unBindQQ(String qq, FYVolley.FYVolleyResponse response);

    void unBindWeChat(String wechat, FYVolley.FYVolleyResponse response);

    void unBindGP(String gp, FYVolley.FYVolleyResponse response);

    void unBindFaceBook(String fb, FYVolley.FYVolleyResponse response);
}
