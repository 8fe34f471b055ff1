/*
 * Builds the consent dialog from FYPRInitInfo. Each protocol title becomes an HTML link whose URL
 * comes from a string template and the title's position. The links are joined into a localised
 * sentence, and the permission list becomes one text block. A tap on either button first dismisses
 * the dialog, then builds an FYPRResponse and passes it through FYPRAuthCallBackListenerHodler to
 * the game. Subclasses can swap the leading sentence through protocolTextName and the button
 * handling through onClick.
 */
package com.brivania.privacy.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRPermissionInfo;
import com.brivania.privacy.bean.FYPRResponse;
import com.brivania.privacy.bean.FYPRTitleInfo;
import com.brivania.privacy.link.PrivacyLinkUtils;
import com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler;
import com.brivania.privacy.state.PrivacyUserDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The consent page: the protocol titles as links and the permissions the game asks for. Agreeing
 * stores the agreement and its version and reports status 1; refusing reports status 0.
 */
public class FYPRAuthPrivatePage extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested here, before the dialog's content is set, so the
        // dialog shows no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the page, so the user must pick one of the
        // two buttons.
        setCancelable(false);
        View view = inflater.inflate(FYResUtils.getLayoutId("fypr_auth_private_page"), container, false);
        List<String> links = new ArrayList<>();
        for (FYPRTitleInfo title : getTitleInfos()) {
            // The link text is the title inside 《》, and the href is the URL built in
            // getTitleInfos.
            links.add("<a href=\"" + title.getUrl() + "\">《" + title.getTitle() + "》</a>");
        }
        // The string resource named by protocolTextName needs one format argument, which the links
        // fill, joined by 、. Two titles give "<a…>《A》</a>、<a…>《B》</a>" in that slot.
        String content = getString(FYResUtils.getStringId(protocolTextName()), TextUtils.join("、", links));
        TextView contentView = view.findViewById(FYResUtils.getId("fypr_content"));
        // The whole string, from 0 to its length, is passed so every anchor becomes a tappable
        // link.
        PrivacyLinkUtils.applyHtmlLinks(content, contentView, 0, content.length());
        StringBuilder permissions = new StringBuilder();
        for (FYPRPermissionInfo info : FYPRInitInfo.getInstance().getmPermissionInfos()) {
            permissions.append(info.getType()).append(": ").append(info.getDesc()).append('\n');
        }
        ((TextView) view.findViewById(FYResUtils.getId("fypr_permissions"))).setText(permissions.toString().trim());
        view.findViewById(FYResUtils.getId("fypr_agree")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("fypr_refuse")).setOnClickListener(this);
        return view;
    }

    /** The line that leads the protocol titles. */
    String protocolTextName() {
        return "fypr_protocol_text";
    }

    /**
     * The game's protocol titles, each with its page's URL (its type is its place, from 1).
     */
    List<FYPRTitleInfo> getTitleInfos() {
        List<FYPRTitleInfo> list = new ArrayList<>();
        List<String> titles = FYPRInitInfo.getInstance().getProtocolTitles();
        // A null title list yields an empty list instead of an error.
        for (int i = 0; titles != null && i < titles.size(); i++) {
            FYPRTitleInfo info = new FYPRTitleInfo();
            info.setTitle(titles.get(i));
            info.setType(String.valueOf(i + 1));
            // The type fills the fypr_protocol_url format, so the second title gets that URL built
            // with "2".
            info.setUrl(getString(FYResUtils.getStringId("fypr_protocol_url"), info.getType()));
            list.add(info);
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        // Dismissing with state loss allowed lets the tap close the page even after the activity
        // has saved its state.
        dismissAllowingStateLoss();
        FYPRResponse response = new FYPRResponse();
        if (view.getId() == FYResUtils.getId("fypr_agree")) {
            PrivacyUserDataStore store = PrivacyUserDataStore.getInstance();
            // Stores the agreement flag and sets the agreed version to the store's current
            // version, so the two match after agreeing.
            store.setUserData("1");
            store.setAgreeVersion(store.getVersion());
            response.setStatus(1);
            response.setMessage("用户已同意授权");
        } else {
            response.setStatus(0);
            response.setMessage("用户拒绝授权");
        }
        FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
    }
}
