/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The sign-in screen: "Sign in" answers OK with an account, "Cancel" answers with nothing.
 */
public class SignInActivity extends Activity {

    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_CLIENT_ID = "client_id";
    public static final String ACCOUNT_NAME = "player@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, ACCOUNT_NAME)
                    .putExtra(EXTRA_CLIENT_ID, getIntent().getStringExtra(EXTRA_CLIENT_ID)));
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);
    }
}
