/*
 * Fetches an OAID from an identifier library reached entirely through reflection, so the app runs
 * whether or not the library is present. getOAID resolves the library classes and returns a cached
 * OAID at once. Otherwise it schedules InitSdk on the top activity's UI thread, passing a dynamic
 * proxy for the listener interface. Results arrive asynchronously through the
 * FYOAIDReflectInterface callback, and the returned string is "" unless cached. The singleton
 * shares the latest callback and the isDelay flag between the proxy and the delayed timeout.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brivania.core.api.FYOAIDReflectInterface;
import com.brivania.core.base.FYAPP;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FYOAIDHelper {
    //错误码 单独解析
    private final int INIT_ERROR_RESULT_DELAY = 1008614;
    private static FYOAIDHelper instance;
    private boolean isDelay;

    /**
     * Filled by initInvokeListener; jLibrary is set only for the two older class layouts and stays
     * null otherwise.
     */
    private static Class<?> mIdentifyListener, mMidSDKHelper, mIdSupplier,jLibrary;

    /**
     * Last OAID delivered by OnSupport; once non-empty, getOAID answers from it without calling
     * into the library.
     */
    private static String mOAID = "";

    private FYOAIDHelper() {

    }

    private FYOAIDReflectInterface reflectInterface;


    public static FYOAIDHelper getInstance() {
        if (instance == null) {
            instance = new FYOAIDHelper();
        }
        return instance;
    }

    public String getOAID(final Context context, FYOAIDReflectInterface reflectInterface) {
        // Overwrites the callback held by the singleton, so with overlapping requests every later
        // result goes to the newest caller.
        this.reflectInterface = reflectInterface;
        try {
            // Class lookup runs on every call; if any required class is missing, the caller gets
            // an error callback and "" at once.
            initInvokeListener();
            if (mMidSDKHelper == null || mIdentifyListener == null || mIdSupplier == null) {
                FYLog.d("反射失败");
                reflectInterface.onOAIDReflectError("反射失败");
                return "";
            }

            if (!TextUtils.isEmpty(mOAID)) {
                reflectInterface.onOAIDReflect(FYStringUtils.clearNull(mOAID));
                return FYStringUtils.clearNull(mOAID);
            }


            // If getTopActivity yields null, the resulting exception lands in the catch below and
            // becomes an error callback.
            FYAPP.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getOAIDReflect(context);
                }
            });
        } catch (Exception e) {
            reflectInterface.onOAIDReflectError("反射失败");
            FYLog.d(e.toString());
        }
        return "";
    }

    private void getOAIDReflect(Context context) {
        try {
            if (jLibrary != null) {
                // The older layouts need JLibrary.InitEntry called with the context before
                // InitSdk.
                jLibrary.getDeclaredMethod("InitEntry", Context.class).invoke(null, context);
            }
            FYLog.d("MdidSdkHelper ErrorCode : 1");
            IdentifyListenerHandler handler = new IdentifyListenerHandler();
            // The listener argument is a proxy built with the app's class loader, so every
            // listener call the library makes is routed to IdentifyListenerHandler.
            int errorCode = (int) mMidSDKHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, mIdentifyListener).
                    invoke(null, context, true, Proxy.newProxyInstance(context.getClassLoader(),
                            new Class[]{mIdentifyListener}, handler));
            FYLog.d("MdidSdkHelper ErrorCode : " + errorCode);
            if (errorCode == INIT_ERROR_RESULT_DELAY) {
                // new Handler() binds to the current thread's looper, the UI thread here because
                // of runOnUiThread. After 2000 ms it reports an error unless OnSupport has already
                // set isDelay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDelay) {
                            reflectInterface.onOAIDReflectError("反射失败");
                        }
                    }
                }, 2 * 1000);
            } else if (!isDelay) {
                // Any other code: OnSupport has not delivered an OAID and will not, so the error
                // is reported now.
                reflectInterface.onOAIDReflectError("反射失败");
            }
        } catch (Exception e) {
            FYLog.d(e.toString());
            reflectInterface.onOAIDReflectError("反射失败");
        }

    }

    /**
     * Handles every method of the proxied listener. OnSupport with args[0] true reads the OAID
     * from the supplier object in args[1] and delivers it, while OnSupport with false does nothing
     * and leaves the timer to report the error. Any other method clears isDelay and reports an
     * error, and "" is returned for every call.
     */
    class IdentifyListenerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if ("OnSupport".equals(method.getName())) {
                    if ((Boolean) args[0]) {
                        isDelay = true;
                        FYLog.d("OnSupport:" + mOAID);
                        mOAID = (String) mIdSupplier.getDeclaredMethod("getOAID").invoke(args[1]);
                        reflectInterface.onOAIDReflect(mOAID);
                    }
                } else {
                    isDelay = false;
                    reflectInterface.onOAIDReflectError("反射失败");
                }
            } catch (Exception e) {
                reflectInterface.onOAIDReflectError("反射失败");
            }
            return "";
        }
    }


    /**
     * Tries three package layouts in turn, and each later attempt runs only if the previous one
     * threw. If all fail, the listener and supplier classes stay null unless an earlier call set
     * them, and getOAID then reports the failure.
     */
    private static void initInvokeListener() {
        try {
            mMidSDKHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            FYLog.d(e.toString());
            return;
        }
        try {
            FYLog.d(" 尝试 1.0.22 版本");
            mIdentifyListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            mIdSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
        } catch (Exception e) {
            try {
                FYLog.d("尝试 1.0.13 - 1.0.21 版本");
                mIdentifyListener = Class.forName("com.bun.supplier.IIdentifierListener");
                mIdSupplier = Class.forName("com.bun.supplier.IdSupplier");
                jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Exception ignored) {
                try {
                    FYLog.d("尝试 1.0.5 - 1.0.13 版本");
                    mIdentifyListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    mIdSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
                } catch (Exception ex) {
                }
            }
        }
    }


}
