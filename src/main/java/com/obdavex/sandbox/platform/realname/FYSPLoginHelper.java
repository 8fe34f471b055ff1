/*
 * Singleton that turns login-screen actions (login, fast login, register, user detail) into
 * UserApi calls, passing the caller's view control to a new callback object on each call.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.remote.UserApi;

public final class FYSPLoginHelper {
    private static FYSPLoginHelper instance;

    private FYSPLoginHelper() {
    }

    public static FYSPLoginHelper getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new FYSPLoginHelper();
        }
        return instance;
    }

    public void login(String userName, String password, FYSPLoginViewControl viewControl) {
        UserApi.getInstance().userLogin(userName, password, new LoginCallback(viewControl));
    }

    public void fastLogin(FYSPLoginViewControl viewControl) {
        UserApi.getInstance().userFastLogin(new FastLoginCallback(viewControl));
    }

    public void register(String userName, String password, FYSPLoginViewControl viewControl) {
        UserApi.getInstance().userRegister(userName, password, new RegisterCallback(viewControl));
    }

    public void detail(FYSPLoginViewControl viewControl) {
        // Reads the token held in the login-user singleton at call time.
        UserApi.getInstance().userDetail(FYSPLoginUserInfo.getInstence().getToken(), new UserDetailCallback(viewControl));
    }
}
