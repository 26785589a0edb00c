// Stand-in for JCore's data-collection switch (cn.jiguang.api.utils, not served): keeps whether the
// user allowed collection.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
