// Stand-in for the Facebook SDK (a sign-in and share service): it keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        sdkInitialize(context);
        callback.onInitialized();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
