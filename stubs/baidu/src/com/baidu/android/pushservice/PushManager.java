/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * Push without the service. Each call is answered on the main looper by calling the app's push
 * receiver: the receiver declared in the app's manifest whose class extends
 * {@link PushMessageReceiver}, a new instance each time, like a broadcast. startWork binds at
 * once (errorCode 0, with user and channel ids generated once per process), stopWork unbinds,
 * and {@link #deliverMessage} hands the receiver a pushed message.
 */
public class PushManager {

    private static final Random RANDOM = new Random();
    private static final String APP_ID = numericId();
    private static final String USER_ID = numericId();
    private static final String CHANNEL_ID = numericId();

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        post(context, new Call() {
            @Override
            void call(PushMessageReceiver receiver, Context appContext) {
                receiver.onBind(appContext, 0, APP_ID, USER_ID, CHANNEL_ID, numericId());
            }
        });
    }

    public static void stopWork(Context context) {
        post(context, new Call() {
            @Override
            void call(PushMessageReceiver receiver, Context appContext) {
                receiver.onUnbind(appContext, 0, numericId());
            }
        });
    }

    /** For tests: delivers a pushed (pass-through) message to the app's receiver's onMessage. */
    public static void deliverMessage(Context context, final String message) {
        post(context, new Call() {
            @Override
            void call(PushMessageReceiver receiver, Context appContext) {
                receiver.onMessage(appContext, message, null);
            }
        });
    }

    private abstract static class Call {
        abstract void call(PushMessageReceiver receiver, Context appContext);
    }

    private static void post(Context context, final Call call) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushMessageReceiver receiver = receiver(appContext);
                if (receiver != null) {
                    call.call(receiver, appContext);
                }
            }
        });
    }

    private static PushMessageReceiver receiver(Context context) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers != null) {
                for (ActivityInfo info : receivers) {
                    Class<?> type = context.getClassLoader().loadClass(info.name);
                    if (PushMessageReceiver.class.isAssignableFrom(type)) {
                        return (PushMessageReceiver) type.newInstance();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized String numericId() {
        return String.valueOf(1000000000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 8000000000000000000L);
    }
}
