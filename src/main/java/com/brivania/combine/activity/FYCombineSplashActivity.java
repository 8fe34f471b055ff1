/*
 * Shows a full-screen splash that fades an image in and then opens the platform activity named in
 * the combine config. onCreate first sets cutout handling and orientation, then inflates the
 * layout, keeps splashView and builds the fade in setupSplashAnimation. The end of that fade is
 * what calls jumpToPlatformActivity. Separately, onPostCreate queues jumpRunnable on the shared
 * handler, and that runnable queues hideUiRunnable to apply immersive flags to splashView.
 * splashView must therefore be found in onCreate before either runnable runs.
 */
package com.brivania.combine.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * splashActivity
 */
public class FYCombineSplashActivity extends Activity {

    /**
     * Both runnables are posted here; the no-argument Handler binds to the looper of the thread
     * that constructs the activity.
     */
    private final Handler handler = new Handler();
    private int splashDuration; // 闪屏时长
    private String splashTime; // 闪屏时长 string
    private View splashView; // 闪屏 view

    /**
     * Hides the status and navigation bars in sticky immersive mode; it dereferences splashView,
     * which is only set in onCreate.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            //设置界面全屏
            splashView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * Runs 100 ms after onPostCreate and only posts hideUiRunnable, so the bars are hidden about
     * 100 + 300 = 400 ms after onPostCreate; leaving the splash happens at the end of the fade
     * instead.
     */
    private final Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleHideUi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the window may draw into the short-edge display cutout, so the splash
            // also covers that area.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //设置刘海区域也可以显示内容
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Only the exact string "0" selects sensor landscape (either landscape direction); any
        // other value, null included, gives fixed portrait.
        if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout is looked up by name at runtime, so the host app must ship a layout called
        // fysdk_splash.
        setContentView(getResources().getIdentifier("fysdk_splash", "layout", getPackageName()));
        splashView = findViewById(FYResUtils.getId("fy_splash_layout"));
        setupSplashAnimation();
    }

    // 初始化 动画
    private void setupSplashAnimation() {
        // The duration is a millisecond string: "2000" gives a 2000 ms fade, while an empty value
        // or one Integer.valueOf rejects, such as "2s", falls back to 1000 ms.
        splashTime = FYCombineConfigManager.getInstance().FY_PLATFORM_SPLASH_TIME;
        if (!FYStringUtils.isEmpty(splashTime)) {
            try {
                splashDuration = Integer.valueOf(splashTime);
            } catch (Exception e) {
                FYLog.d(e.toString());
                splashDuration = 1000;
            }
        } else {
            splashDuration = 1000;
        }
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatMode(Animation.REVERSE);
        // A repeat count of 0 plays the fade once, so the REVERSE repeat mode set above never
        // takes effect.
        animation.setRepeatCount(0);
        animation.setDuration(splashDuration);
        animation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the single fade is the only place that leaves the splash.
                jumpToPlatformActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The image id is resolved by name too, so the layout must contain a view with id
        // fysdk_splash_image_view.
        int image_id = getResources().getIdentifier("fysdk_splash_image_view", "id", getPackageName());
        //开始动画
        ImageView imageView = findViewById(image_id);
        // The animation is attached before the first draw rather than started directly, so it
        // begins when the image view is first drawn.
        imageView.setAnimation(animation);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The 100 ms delay lets the window finish its setup before the system UI flags are
        // touched.
        scheduleJump(100);
    }

    private void jumpToPlatformActivity() {
        try {
            // The target class comes from a fully qualified name in the combine config; finishing
            // right after startActivity keeps the splash out of the back stack. On
            // ClassNotFoundException only a stack trace is printed and the splash stays on screen.
            Class<?> clazz = Class.forName(FYCombineConfigManager.getInstance().FY_PLATFORM_ACTIVITY);
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void scheduleHideUi() {
        handler.postDelayed(hideUiRunnable, 300);
    }

    private void scheduleJump(int delay) {
        // Removing any pending run first keeps repeated calls from stacking, and the delay
        // restarts from the latest call.
        handler.removeCallbacks(jumpRunnable);
        handler.postDelayed(jumpRunnable, delay);
    }

}
