/*
 * Stand-in for the Unity engine's host activity (not rebuilt here): it sets
 * UnityPlayer.currentActivity and shows a plain view where the game would render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        TextView view = new TextView(this);
        view.setText("Unity player");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 60, 90));
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }
}
