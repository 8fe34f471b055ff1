/*
 * Applies the user-detail reply to FYSPUserPortraitDialog, writing its package-private views and
 * certificateStatus. On status 0 it stores the five binding flags in the shared FYSPBindUserInfo.
 * It then picks one of three real-name displays from isCertificate: "0" verified, "-1" unverified,
 * anything else pending. On any other status it falls back to the name cached in
 * FYSPLoginUserInfo. It changes views directly, so it must run on the main thread after
 * onCreateView has assigned them.
 */
package com.obdavex.sandbox.platform.page;

import android.graphics.Color;
import android.view.View;

import com.obdavex.sandbox.platform.bean.FYSPBindUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

final class FYSPUserPortraitCallback implements FYSPLoginViewControl {
    final FYSPUserPortraitDialog dialog;

    FYSPUserPortraitCallback(FYSPUserPortraitDialog dialog) {
        this.dialog = dialog;
    }

    public final void loginCallBack(FYSPResponse response) {
        if ("0".equals(String.valueOf(response.getStatus()))) {
            // String.valueOf turns a null value into the text "null", so the age and these flags
            // can hold "null" rather than an empty string.
            String age = String.valueOf(response.getDataValue("age"));
            // Kept on the dialog because its onClick uses it to decide whether the real-name row
            // opens verification.
            dialog.certificateStatus = String.valueOf(response.getDataValue("isCertificate"));
            String qqStatus = String.valueOf(response.getDataValue("is_qq_bind"));
            String wetChatStatus = String.valueOf(response.getDataValue("is_wechat_bind"));
            String mobileBindStaus = String.valueOf(response.getDataValue("is_mobile_bind"));
            String gpStaus = String.valueOf(response.getDataValue("is_google_bind"));
            String fbStaus = String.valueOf(response.getDataValue("is_facebook_bind"));
            FYLog.d("mobileBindStaus:" + mobileBindStaus);
            FYSPBindUserInfo.getInstence().setPhoneStatus(mobileBindStaus);
            FYSPBindUserInfo.getInstence().setQqStatus(qqStatus);
            FYSPBindUserInfo.getInstence().setWetChatStatus(wetChatStatus);
            FYSPBindUserInfo.getInstence().setGpStatus(gpStaus);
            FYSPBindUserInfo.getInstence().setFbStatus(fbStaus);
            String idNoUserName = String.valueOf(response.getDataValue("idNoUserName"));
            if ("0".equals(dialog.certificateStatus)) {
                if (!FYStringUtils.isEmpty(idNoUserName)) {
                    if (idNoUserName.length() > 2) {
                        // Longer names keep only their last character: "abcd" shows as "*d".
                        idNoUserName = "*" + idNoUserName.substring(idNoUserName.length() - 1, idNoUserName.length());
                        dialog.realnameStatusText.setText(idNoUserName);
                    } else {
                        // For one or two characters, the text after the first is kept: "ab" shows
                        // "*b", and "a" shows just "*".
                        idNoUserName = "*" + idNoUserName.substring(1, idNoUserName.length());
                        dialog.realnameStatusText.setText(idNoUserName);
                    }
                    dialog.realnameStatusText.setTextColor(Color.parseColor("#333333"));
                    FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                }
                // The age row is filled only in the verified case; the other branches hide it.
                dialog.ageStatusText.setText(age + "岁");
                dialog.ageStatusText.setTextColor(Color.parseColor("#333333"));
                // A disabled row no longer fires its click listener, so a verified user cannot
                // reopen verification.
                dialog.realnameBindLayout.setEnabled(false);
                dialog.realnameBackImage.setVisibility(View.GONE);
            } else if ("-1".equals(dialog.certificateStatus)) {
                dialog.realnameStatusText.setText("未认证");
                dialog.realnameStatusText.setTextColor(Color.parseColor("#999999"));
                dialog.ageBindLayout.setVisibility(View.GONE);
                dialog.realnameBindLayout.setEnabled(true);
                dialog.realnameBackImage.setVisibility(View.VISIBLE);
            } else {
                dialog.realnameStatusText.setText("认证中");
                dialog.realnameStatusText.setTextColor(Color.parseColor("#fff77e23"));
                dialog.ageBindLayout.setVisibility(View.GONE);
                dialog.realnameBindLayout.setEnabled(false);
                dialog.realnameBackImage.setVisibility(View.GONE);
            }
        } else {
            // After a failed request, the cached name decides the display. A non-empty name is
            // masked the same way and the method returns early, leaving the age row untouched.
            // With no cached name, the unverified display is shown.
            String idNoUserName = FYSPLoginUserInfo.getInstence().getIdNoUserName();
            if (!FYStringUtils.isEmpty(idNoUserName)) {
                if (idNoUserName.length() > 2) {
                    idNoUserName = "*" + idNoUserName.substring(idNoUserName.length() - 1, idNoUserName.length());
                    dialog.realnameStatusText.setText(idNoUserName);
                } else {
                    idNoUserName = "*" + idNoUserName.substring(1, idNoUserName.length());
                    dialog.realnameStatusText.setText(idNoUserName);
                }
                dialog.realnameStatusText.setTextColor(Color.parseColor("#333333"));
                FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                return;
            }
            dialog.realnameStatusText.setText("未认证");
            dialog.realnameStatusText.setTextColor(Color.parseColor("#999999"));
            dialog.ageBindLayout.setVisibility(View.GONE);
            dialog.realnameBindLayout.setEnabled(true);
            dialog.realnameBackImage.setVisibility(View.VISIBLE);
        }
    }
}
