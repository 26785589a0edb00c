// Stand-in for JPush's client (cn.jpush.android.api, not served; its JCore service runs only on
// devices): keeps this process's push state and tags. No message arrives on this host.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean stopped;
    private static final Set<String> tags = new HashSet<>();

    public static void init(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** The push service's id of this device: none, as no device registers with it from this host. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * Ignores sequence; JPush reports each tag result asynchronously by sequence.
     */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }
}
