/*
 * Shows a 60 dp square icon that floats over the top activity as a single shared PopupWindow.
 * While the icon is dragged, a touch interceptor moves it with the finger and keeps it inside the
 * screen vertically. On release it snaps to the nearer side edge, and a short press is passed to
 * the registered OnClickListener. show() waits 3000 ms on the UI thread before attaching the
 * popup. release() dismisses it and clears the shared instance, so the next getInstance builds a
 * new one.
 */
package com.brivania.debuger.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;

public class FloatPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Shared instance, created lazily by getInstance and cleared by release. The delayed task in
     * show re-reads it, so a release during the delay stops the popup from appearing.
     */
    private static FloatPopup floatPopup;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Field initializers
     * such as size and the screen metrics run before this body, so the width and height set here
     * are already known.
     */
    private FloatPopup(Context context) {
        this.context = (Activity) context;
        View contentView = View.inflate(FYAPP.getInstance().getApplication(), FYResUtils.getLayoutId("fydebuger_en_floating_view"), null);
        ImageView imageView = contentView.findViewById(FYResUtils.getId("icon"));
        this.setContentView(contentView);
        this.setWidth(size);
        this.setHeight(size);
        this.setFocusable(false);
        // Color 0 is fully transparent, so only the inflated icon is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        //点击外部不隐藏PopWindow
        this.setOutsideTouchable(false);
        imageView.setOnClickListener(this);
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are saved for every action, so the UP branch picks the
                // side from where the finger was lifted.
                curX = event.getRawX();
                curY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // The press time is the only value isOnClickEvent compares against.
                        mLastTouchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 做边界判断， 不要让按钮滑出界.
                        if (curY < size / 2) {
                            // The popup stays centred under the finger, but near the top y is
                            // pinned to 0 and near the bottom to screenHeight - size; x is not
                            // clamped. With size 180 and screenHeight 2000, finger y 50 gives 0, y
                            // 1950 gives 1820, and y 1000 gives 910.
                            update((int) event.getRawX() - size / 2 , 0);
                        } else if (curY > screenHeight - size / 2) {
                            update((int) event.getRawX() - size / 2, screenHeight - size);
                        } else {
                            update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    default:
                        break;
                    case MotionEvent.ACTION_UP:
                        // 判断按钮的位置在屏幕哪边.
                        if (curX < screenWidth / 2) {
                            // A release in the left half snaps to x 0, otherwise to screenWidth -
                            // size; y centres on the finger without the vertical clamp. With
                            // screenWidth 1080 and size 180, lifting at x 600 places the popup at
                            // x 900.
                            showLeft = true;
                            showX = 0;
                            showY = event.getRawY() - size / 2;
                        } else {
                            showLeft = false;
                            showX = screenWidth - size;
                            showY = event.getRawY() - size / 2;
                        }
                        update((int) showX, (int) showY);
                        // Any release within TOUCH_TIME_THRESHOLD of the press counts as a click,
                        // however far the finger moved. The click fires after the snap.
                        if (isOnClickEvent()) {
                            dealClickEvent();
                        }
                        break;
                }
                // Every touch is reported as consumed.
                return true;
            }
        });
    }

    /**
     * Builds the popup from Util.getContext() on the first call, and again on the first call after
     * release.
     */
    public static FloatPopup getInstance() {
        if (floatPopup == null)
            floatPopup = new FloatPopup(Util.getContext());
        return floatPopup;
    }


    public interface OnClickListener {
        void onClick();
    }

    /**
     * Side length of the square popup in pixels; every update call reapplies it.
     */
    private int size = Util.dp2px(60);
    private float curX = 0, curY = 0;

    /**
     * Screen size is read once, when the instance is built, from the system display metrics.
     */
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    private int touchSlop = 200;
    private int statusBarHeight;
    private boolean showMenu = false;
    private float lastX, lastY;
    private boolean showLeft = true;
    private float showX, showY;
    private Activity context;

    private OnClickListener onClickListener;

    private long mLastTouchDownTime;
    /**
     * Milliseconds from press to release below which the release is treated as a click.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;

    /**
     * Reads the status bar dimension through reflection on the platform's internal resource class
     * and caches it once it is nonzero. If anything fails, it prints the stack trace, returns 0
     * and tries again on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                int x = (Integer) c.getField("status_bar_height").get(o);
                statusBarHeight = FYAPP.getInstance().getTopActivity().getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    protected void dealClickEvent() {
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }

    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    public boolean isShow() {
        return this.isShowing();
    }


    /**
     * The icon's own click handler only logs the view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        FYLog.d("showMenu" + id);
        if (id == FYResUtils.getId("icon")) {
            FYLog.d("111");
        }
    }

    /**
     * Clearing the static field lets the next getInstance build a fresh popup with current screen
     * metrics.
     */
    public void release() {
        dismiss();
        floatPopup = null;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Switches to the top activity's UI thread, then waits 3000 ms before showing the popup at 0,0
     * over the decor view of Util.getContext(). The Handler is created on that thread, so the
     * delayed task runs there too.
     */
    public void show() {

        FYAPP.getInstance().getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips if release ran during the delay or the popup is already visible,
                        // so repeated calls show it only once.
                        if (floatPopup == null || floatPopup.isShowing()) {
                            return;
                        }
                        floatPopup.showAtLocation(Util.getContext().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    }
                }, 3000);
            }
        });
    }


    @Override
    public void update(int x, int y) {
        update(x, y, size, size);
    }

    /**
     * The two-argument update always routes here with size as both width and height.
     */
    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }


}
