package com.youzan.androidsdk;

import android.content.Context;

/**
 * Stand-in for the Youzan shop SDK (not served here). The shop is never initialised on this
 * host, so the SDK reports not ready and logging out has no session to end.
 */
public final class YouzanSDK {
    private YouzanSDK() {
    }

    public static boolean isReady() {
        return false;
    }

    public static void userLogout(Context context) {
    }
}
